/*
 * Queries Android's MediaStore for images, videos or audio and keeps the results in two shared
 * collections. files holds every item sorted newest first, and folders holds one entry per bucket
 * plus an all-files entry under the empty key. loadMedia rebuilds both from scratch.
 * loadFolderFiles loads only when folders is empty, updates each folder's selected flag and
 * returns one bucket's files. Callers share these collections, so a reload clears a list they may
 * still hold.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaReader {
    public static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE
    };

    public static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION};

    /**
     * For audio, the album column serves as the folder key and the title as the item name.
     */
    public static final String[] AUDIO_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST};
    public final Context context;


    /**
     * Insertion-ordered, so the all-files entry comes first and buckets follow in the order of
     * their newest file.
     */
    public final LinkedHashMap<String, MediaFolder> folders;
    /**
     * Every loaded item, newest first after loadMedia; loadFolderFiles returns this very list for
     * an empty key.
     */
    public final ArrayList<MediaFile> files;
    /**
     * Selector used when loadFolderFiles has to load; the constructor overwrites the initial 2.
     */
    public int mediaType = 2;

    public final ArrayList<MediaFile> loadFolderFiles(String bucketName) {


        // An empty map means nothing has loaded yet or the last load found no items, and in that
        // case every call queries again.
        if (folders.size() == 0) {
            loadMedia(mediaType);
        }
        for (Map.Entry<String, MediaFolder> entry : folders.entrySet()) {
            // Only the folder whose key equals bucketName ends up selected: an empty key selects
            // the all-files entry, and null selects none.
            entry.getValue().selected = entry.getKey().equals(bucketName);
        }
        // Null or empty returns the shared files list itself, not a copy, so changes to it alter
        // the reader's data.
        if (TextUtils.isEmpty(bucketName)) {
            return files;
        }
        ArrayList<MediaFile> result = new ArrayList<>();
        for (MediaFile file : files) {
            if (file.bucketName.equals(bucketName)) {
                result.add(file);
            }
        }
        return result;
    }

    public final void loadMedia(int mediaType) {
        // Old items are dropped first, so an unknown mediaType leaves both files and folders
        // empty.
        files.clear();
        // 1: images and videos, 2: images, 3: videos, 4: audio
        switch (mediaType) {
            case 1:
                files.addAll(queryImages());
                // Images come before videos here, and the sort below interleaves them by date.
                files.addAll(queryVideos());
                break;

            case 2:
                files.addAll(queryImages());
                break;

            case 3:
                files.addAll(queryVideos());
                break;

            case 4:
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION, null, null, null);
                ArrayList<AudioFile> audioFiles = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // A row whose reading throws is skipped, and the loop goes on with the
                        // next row.
                        try {
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
                            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                            AudioFile mediaFile = new AudioFile();
                            mediaFile.uri = uri;
                            // A missing or empty album falls back to the SDCard key, so no file
                            // uses the empty key reserved for all files.
                            mediaFile.bucketName = TextUtils.isEmpty(bucketName) ? "SDCard" : bucketName;

                            mediaFile.title = title;
                            mediaFile.dateAdded = dateAdded;
                            mediaFile.duration = duration;

                            audioFiles.add(mediaFile);
                        } catch (Exception e) {
                        }
                    }
                    cursor.close();
                }
                files.addAll(audioFiles);
                break;
        }

        // Newest first matters below: the first file seen for a bucket is its newest, and its uri
        // becomes the folder cover.
        Collections.sort(files);

        folders.clear();
        for (MediaFile file : files) {
            if (!folders.containsKey(file.bucketName)) {
                MediaFolder f = new MediaFolder();
                f.coverUri = file.uri;
                f.name = "";
                // The all-files entry starts selected, and loadFolderFiles later sets every flag
                // again.
                f.selected = true;
                // The total is known up front because files is already complete here.
                f.count = files.size();
                // Only the first new bucket stores the all-files entry, so it precedes every
                // bucket. Files in buckets Cam, Cam and Dl yield the empty key with 3, Cam with 2
                // and Dl with 1.
                if (folders.size() == 0) {
                    folders.put(f.name, f);
                }

                MediaFolder mf = new MediaFolder();
                mf.coverUri = file.uri;
                mf.name = file.bucketName;
                mf.count = 1;

                folders.put(mf.name, mf);
            } else {
                MediaFolder folder = folders.get(file.bucketName);
                if (folder != null) {
                    folder.count++;
                }
            }
        }
    }

    public final ArrayList<MediaFile> queryImages() {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, null);
        ArrayList<MediaFile> imageFiles = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                // Each item URI is the store's content URI with the row id appended.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                ImageFile mediaFile = new ImageFile();
                mediaFile.uri = uri;
                mediaFile.bucketName = TextUtils.isEmpty(bucketName) ? "SDCard" : bucketName;

                mediaFile.title = title;
                mediaFile.dateAdded = dateAdded;
                imageFiles.add(mediaFile);
            }
            cursor.close();
        }
        return imageFiles;
    }


    /**
     * Mirrors queryImages against the video store and also reads each item's duration.
     */
    public final ArrayList<MediaFile> queryVideos() {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, null);
        ArrayList<MediaFile> videoFiles = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                VideoFile mediaFile = new VideoFile();
                mediaFile.uri = uri;
                mediaFile.bucketName = TextUtils.isEmpty(bucketName) ? "SDCard" : bucketName;

                mediaFile.title = title;
                mediaFile.dateAdded = dateAdded;
                mediaFile.duration = duration;

                videoFiles.add(mediaFile);
            }
            cursor.close();
        }
        return videoFiles;
    }

    /**
     * Starts with empty collections; nothing is queried until loadMedia or loadFolderFiles runs.
     */
    public MediaReader(Context context, int mediaType) {
        this.context = context;
        folders = new LinkedHashMap<>();
        files = new ArrayList<>();
        this.mediaType = mediaType;
    }
}
