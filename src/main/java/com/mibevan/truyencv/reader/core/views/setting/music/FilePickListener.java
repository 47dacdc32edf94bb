/*
 * A single class serves both halves of the picker. As the Single source, it reads the device media
 * on the calling scheduler and emits only the audio entries. As the adapter's selection listener,
 * it returns the chosen file's Uri and name to the activity that opened the picker, then closes
 * the picker.
 */
package com.mibevan.truyencv.reader.core.views.setting.music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.AudioFile;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFile;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the picked file to the caller and loads the audio files of the device
 */
public final class FilePickListener implements BackgroundMusicPickerAdapter.OnFileSelectListener, SingleOnSubscribe<List<AudioFile>> {
    public final BackgroundMusicPickerFragment fragment;


    public FilePickListener(BackgroundMusicPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFileSelected(Uri file, String name) {
        // The extra keys match the ones BackgroundMusicFragment.onActivityResult reads. The Uri's
        // string form becomes the stored path, which that method uses for duplicate checks.
        Intent intent = new Intent();
        intent.putExtra("book.chap.title", name);
        intent.putExtra("book.path", file.toString());
        // The result is set on the activity and then the activity finishes. This delivers it to
        // the caller that used startActivityForResult with code 1002.
        fragment.requireActivity().setResult(Activity.RESULT_OK, intent);
        fragment.requireActivity().finish();
    }

    @Override
    public final void subscribe(SingleEmitter<List<AudioFile>> emitter) {
        try {
            // The media must be loaded for the reader's own media type before the folder listing
            // is read from it.
            fragment.mediaReader.loadMedia(fragment.mediaReader.mediaType);
            ArrayList<MediaFile> allMedia = fragment.mediaReader.loadFolderFiles("");

            ArrayList<AudioFile> audios = new ArrayList<>();
            // Only AudioFile instances are kept, so other media kinds are dropped. If no audio is
            // found, an empty list is emitted rather than an error.
            for (MediaFile file : allMedia) {
                if (file instanceof AudioFile) {
                    audios.add((AudioFile) file);
                }
            }

            // The isDisposed checks keep the emitter from signalling after the fragment has
            // cleared its disposables.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(audios);
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }
}
