/*
 * Handles the font screen's two buttons, chosen by the type given at construction. Type 0 finishes
 * the host activity. Any other type asks for READ_EXTERNAL_STORAGE through Dexter. When the
 * permission is granted, it opens a picker for any openable file under request code 1002, which
 * the fragment's onActivityResult matches. Only the granted callback is overridden, so a denial
 * does nothing here.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

public final class FontOnlineClickListener implements View.OnClickListener {

  public final int type;
  public final FontOnlineFragment fragment;

  public FontOnlineClickListener(FontOnlineFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch(this.type){
      case 0:
        final FontOnlineFragment fontOnlineFragment = this.fragment;
        // Finishes the host activity, not just the fragment.
        fontOnlineFragment.requireActivity().finish();
        break;
      default:
        final FontOnlineFragment context = this.fragment;
        Dexter.withContext(fragment.requireContext())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new BasePermissionListener() {
                  @Override
                  public void onPermissionGranted(final PermissionGrantedResponse response) {
                    super.onPermissionGranted(response);
                    final Intent intent = new Intent().setType("*/*")
                            .setAction(Intent.ACTION_GET_CONTENT)
                            .addCategory(Intent.CATEGORY_OPENABLE);
                    // The request code must stay equal to the one checked in
                    // FontOnlineFragment.onActivityResult, or the picked file is ignored.
                    context.startActivityForResult(intent, 1002);
                  }
                }).check();
        break;
    }
  }
}
