/*
 * Loads one folder's files off the main thread through a MediaReader, then notifies its listener
 * on the main thread. The folder's name is the key passed to loadFolderFiles, and an empty key
 * yields every file. After loading, the listener gets onFoldersReady and then onLoadFinished.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MediaReaderTask extends AsyncTask<MediaFolder, Void, List<MediaFile>> {

    public final MediaReader reader = null;

    public final OnMediaLoaderListener listener;

    @Override
    public List<MediaFile> doInBackground(MediaFolder[] params) {
        String bucketName = "";
        // With no folder passed, the key stays empty, which loads the all-files list.
        if (params != null && params.length > 0) {
            bucketName = params[0].name;
        }
        return reader.loadFolderFiles(bucketName);
    }

    @Override
    public void onPostExecute(List<MediaFile> mediaFiles) {
        super.onPostExecute(mediaFiles);
        final OnMediaLoaderListener listener = this.listener;
        if (listener != null) {
            List<MediaFolder> folders = new ArrayList<>(reader.folders.values());
            listener.onFoldersReady();
            listener.onLoadFinished();
        }

    }

    public MediaReaderTask(OnMediaLoaderListener listener) {
        this.listener = listener;
    }

    public interface OnMediaLoaderListener {
        void onFoldersReady();

        void onLoadFinished();
    }
}
