/*
 * Opens the system file picker for plain-text documents once read permission is granted. The
 * result comes back to TrashFragment.onActivityResult under request code 1001, which must match
 * the check there. A denial does nothing, because only the granted callback is overridden.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

class TrashImportPermissionListener extends BasePermissionListener {
    public final TrashFragment fragment;

    public TrashImportPermissionListener(TrashFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse response) {
        super.onPermissionGranted(response);

        Fragment target = this.fragment;

        // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream, which
        // importFromUri needs for openInputStream.
        Intent intent = new Intent()
                .setType("text/plain")
                .setAction(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE);
        target.startActivityForResult(intent, 1001);


    }
}
