/*
 * Packs RxJava callbacks for the media picker presenter into one object, with kind choosing the
 * branch. Subscribing fills the presenter's MediaReader and emits its folders. apply turns a file
 * list into date groups or reloads the full list, and accept hands results to the presenter's
 * view. Every side works on the same presenter.reader.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFile;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaReader;
import com.mibevan.truyencv.reader.core.utils.Collections;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MediaPickerCallback implements Function, SingleOnSubscribe, Consumer {
    public final int kind;
    public final MediaPickerPresenter presenter;

    public MediaPickerCallback(MediaPickerPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object o) {
        // The default label shares case 0, so every kind except 2 groups by date.
        switch (kind) {
            default:
            case 0:
                return MediaPickerPresenter.groupByDate(presenter, (List<MediaFile>) o);
            case 2:
                List<MediaFile> list = (List<MediaFile>) o;
                // Ignores the input: the empty key returns the reader's whole files list and marks
                // only the all-files folder selected.
                return presenter.reader.loadFolderFiles("");
        }
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        // The MediaStore queries run on the subscribing thread; the emitted list is new but holds
        // the reader's own folder objects.
        presenter.reader.loadMedia(presenter.mediaType);
        emitter.onSuccess(new ArrayList<>(presenter.reader.folders.values()));
    }

    @Override
    public void accept(Object o) {

        switch (kind) {
            case 0:
                List<MediaFile> list = (List<MediaFile>) o;
                presenter.view.showMediaList(list);
                break;
            default:
                List<MediaFile> list1 = (List<MediaFile>) o;

                MediaReader mediaReader = presenter.reader;
                Collection<MediaFolder> values = mediaReader.folders.values();

                List<MediaFolder> sortedList = Collections.map(new ArrayList(values), new ReaderCallbacks(2));
                ArrayList<MediaFolder> folders = new ArrayList<>(sortedList);
                // Any kind but 0 sets the title and the folder list before showing the files.
                presenter.view.showTitle(Reader.appContext.getString(2131951650));
                presenter.view.showFolderList(folders);

                presenter.view.showMediaList(list1);
                break;
        }
    }
}
