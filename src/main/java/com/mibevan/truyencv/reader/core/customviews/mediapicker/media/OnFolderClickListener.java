/*
 * Callback for a folder chosen in the picker, receiving that MediaFolder.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

interface OnFolderClickListener {
    void onFolderClick(MediaFolder folder);
}
