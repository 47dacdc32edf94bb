/*
 * Handles the back and add buttons of the music list screen, choosing its action by the code
 * passed in. Action 0 finishes the hosting activity. Any other code first requests storage read
 * permission through Dexter. Once the permission is granted, it starts a BlankActivity that hosts
 * BackgroundMusicPickerFragment and waits for its result.
 */
package com.mibevan.truyencv.reader.core.views.setting.music;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

/**
 * Click listener for the back and add buttons of the background music screen
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final BackgroundMusicFragment fragment;

    public FragmentClickListener(BackgroundMusicFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.requireActivity().finish();
                break;
            // Any action other than 0 ends up here, including 1 from the add button.
            default:
                Dexter.withContext(fragment.requireContext())
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new BasePermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                super.onPermissionGranted(response);
                                ComponentActivity activity = fragment.requireActivity();
                                Intent intent = new Intent(activity, BlankActivity.class);
                                // The picker fragment is named by its canonical class name under
                                // the "fragment.name" extra.
                                intent.putExtra("fragment.name", BackgroundMusicPickerFragment.class.getCanonicalName());
                                // Started from the activity with code 1002, the value
                                // BackgroundMusicFragment.onActivityResult checks.
                                activity.startActivityForResult(intent, 1002);
                            }
                        }).check();
                break;
        }
    }
}
