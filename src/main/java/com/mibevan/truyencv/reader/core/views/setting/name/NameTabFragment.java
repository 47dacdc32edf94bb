/*
 * Hosts the two name tabs, with back and more buttons wired through NameTabClickListener modes 0
 * and 1. A mode 2 task, run in the background when the view is created, produces a value that the
 * same handler class consumes on the main thread. Import and export come from the more menu. They
 * act only on the tab currently shown, and only when it is a NameFragment. Import asks for read
 * permission and opens a document picker on that tab. Export checks storage permissions and then
 * runs the tab's own export task.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.Manifest;
import android.os.Build;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.NonSwipeViewPager;
import com.mibevan.truyencv.reader.core.views.setting.trash.MoreTrashPopupWindow;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.karumi.dexter.listener.single.BasePermissionListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class NameTabFragment extends Fragment implements MoreTrashPopupWindow.OnMoreListener {
    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Null until set elsewhere; onImport and onExport check for that before using currentFragment.
     */
    public NameTabAdapter tabAdapter;
    public AppCompatImageView backButton;
    public TabLayout tabLayout;
    public AppCompatImageView moreButton;
    public CompositeDisposable disposables;
    public NonSwipeViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backButton = view.findViewById(R.id.fragment_name_tab_back_button);
        tabLayout = view.findViewById(R.id.fragment_name_tab_tab_layout);
        moreButton = view.findViewById(R.id.fragment_name_tab_more_button);
        viewPager = view.findViewById(R.id.fragment_name_tab_view_pager);
        disposables = new CompositeDisposable();
        // One handler class plays both roles here: a mode 2 instance does the work, and another
        // mode 2 instance takes the result on the main thread. Errors are dropped.
        disposables.add(Single.create(new NameFragmentTaskHandler(this, 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NameFragmentTaskHandler(this, 2),
                        throwable -> {}));
        backButton.setOnClickListener(new NameTabClickListener(this, 0));
        moreButton.setOnClickListener(new NameTabClickListener(this, 1));
    }

    @Override
    public void onImport() {
        // Nothing happens when no tab is ready or the shown page is not a NameFragment.
        Fragment fragment = tabAdapter == null ? null : tabAdapter.currentFragment;
        if (fragment instanceof NameFragment) {
            NameFragment f = (NameFragment) fragment;
            Dexter.withContext(requireContext())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new BasePermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            super.onPermissionGranted(response);
                            // Starting the picker from f rather than this sends the result, with
                            // REQUEST_CODE_IMPORT, to f's onActivityResult, where it is read. Any
                            // openable document type can be chosen.
                            f.startActivityForResult(new Intent()
                                    .setType("*/*")
                                    .setAction("android.intent.action.GET_CONTENT")
                                    .addCategory("android.intent.category.OPENABLE"), NameFragment.REQUEST_CODE_IMPORT);
                        }

                    })
                    .check();
        }
    }

    @Override
    public void onExport() {
        Fragment fragment = tabAdapter == null ? null : tabAdapter.currentFragment;
        if (fragment instanceof NameFragment) {
            NameFragment f = (NameFragment) fragment;
            Dexter.withContext(requireContext())
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .withListener(new BaseMultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // From Android 10 on the export needs no storage permission, so the
                            // report stops it only before that.
                            super.onPermissionsChecked(report);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !report.areAllPermissionsGranted()) {
                                return;
                            }
                            // The tab's NameFragment is the target. Mode 0 handlers do the
                            // work and take the success; mode 1 takes the error.
                            // The subscription is held by f's disposables.
                            f.disposables.add(Single.create(new NameFragmentTaskHandler(f, 0))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new NameFragmentTaskHandler(f, 0),
                                            new NameFragmentTaskHandler(f, 1)));
                        }
                    })
                    .check();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this fragment's own subscriptions end here. Export work is held by the tab fragment
        // and ends with that fragment's view.
        disposables.dispose();
    }
}
