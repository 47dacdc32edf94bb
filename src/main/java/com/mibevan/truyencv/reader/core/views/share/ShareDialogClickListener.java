/*
 * Either closes the share dialog or turns the currently visible share card into a PNG image saved
 * under the pictures folder. To save, it asks for the storage permission through Dexter and
 * renders the page's background view into a bitmap. It then writes the compressed bytes through
 * FileUtils, asks the media scanner to index the file on older Android versions, and reports the
 * path in a toast.
 */
package com.mibevan.truyencv.reader.core.views.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the close and save buttons of the share dialog; before Android 10 saving happens only
 * after the storage permission is granted.
 */
public final class ShareDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ShareDialogFragment dialog;

    public ShareDialogClickListener(ShareDialogFragment dialog, int action){
        this.action = action;
        this.dialog = dialog;
    }

    // action 0 closes the dialog, otherwise the current page is saved as an image
    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            default:
                // For the current page, instantiateItem returns the fragment the pager already
                // holds, so the image comes from the views the user is looking at.
                Fragment fragment = (Fragment) dialog.shareAdapter.instantiateItem(dialog.viewPager, dialog.viewPager.getCurrentItem());
                // Any page that is not a ShareFragment is ignored. Saving happens inside the
                // permission callbacks after check runs, not right after this call.
                if (fragment instanceof ShareFragment) {
                    // A granted permission leads to saving; from Android 10 on, saving needs no
                    // storage permission, so a denial there saves as well.
                    Dexter.withContext(dialog.requireContext())
                            .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new BasePermissionListener() {
                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    super.onPermissionDenied(response);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // onPermissionGranted uses response only for the base
                                        // call, so null is passed on.
                                        onPermissionGranted(null);
                                    }
                                }

                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    super.onPermissionGranted(response);
                                    ShareFragment shareFragment = (ShareFragment) fragment;
                                    View view = shareFragment.backgroundView;
                                    // The background view's measured size sets the bitmap size. An
                                    // unmeasured view gives 0, and createBitmap throws on a zero
                                    // width or height.
                                    int w = view.getMeasuredWidth();
                                    int h = view.getMeasuredHeight();

                                    // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 card
                                    // takes about 8.3 MB before compression.
                                    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                    Canvas c = new Canvas(b);

                                    // The background drawable is first drawn across the full view
                                    // bounds, and then view.draw paints the view on top. Without a
                                    // background, the canvas is filled white, so the image never
                                    // has transparent gaps behind the text.
                                    if (view.getBackground() != null) {
                                        view.getBackground().setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                        view.getBackground().draw(c);
                                    } else
                                        c.drawColor(Color.WHITE);
                                    view.draw(c);

                                    // The compressed bytes are held in memory and wrapped as a
                                    // stream because FileUtils.saveFile takes an InputStream.
                                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                                    b.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, bao);
                                    byte[] ba = bao.toByteArray();

                                    ByteArrayInputStream bis = new ByteArrayInputStream(ba);
                                    // The timestamp has fourteen digits, from year down to second.
                                    // Two saves of the same title within one second therefore
                                    // produce the same file name.
                                    String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                                    // The book title goes into the file name exactly as given,
                                    // including any spaces or symbols it contains.
                                    String fileName = "Reader_" + shareFragment.share.title + "_" + timestamp + ".png";

                                    FileUtils.saveFile(bis,
                                            fileName,
                                            "image/png",
                                            Environment.DIRECTORY_PICTURES);

                                    //Scan file for show in gallery
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        // Before Android 10, the full external storage path is
                                        // rebuilt here on the basis that saveFile wrote under
                                        // Pictures/Reader, so that the media scanner can add the
                                        // file to the gallery.
                                        File file = new File(Environment.getExternalStorageDirectory() +
                                                File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Reader" + File.separator + fileName);
                                        MediaScannerConnection.scanFile(shareFragment.requireContext(), new String[]{file.getPath()}, new String[]{"image/png"},null);
                                    }
                                    // The path shown to the user is relative to the storage root.
                                    String filePath = Environment.DIRECTORY_PICTURES + File.separator + "Reader" + File.separator + fileName;

                                    if (!TextUtils.isEmpty(filePath)) {
                                        // requireContext throws if the dialog is no longer
                                        // attached when the permission callback arrives.
                                        Toasty.success(dialog.requireContext(), dialog.getString(R.string.msg_reader_has_been_saved_to, filePath)).show();
                                    }

                                }
                            })
                            .check();
                }
                return;
        }
    }
}
