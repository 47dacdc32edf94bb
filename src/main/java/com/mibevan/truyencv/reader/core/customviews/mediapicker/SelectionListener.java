/*
 * Reacts to taps from both adapters. A tapped image or video toggles the media adapter's single
 * selection and shows the confirm button only while something is selected. A tapped folder shows
 * its name as the title and starts loading that folder's media in the background, delivering it on
 * the main thread.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import android.view.View;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Image;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Video;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class SelectionListener implements MediaPickerAdapter.OnItemSelectListener, MediaFolderAdapter.OnItemClickListener {

    //<--- data -->
    public final MediaPickerFragment fragment;

    public SelectionListener(MediaPickerFragment mediaPickerFragment) {
        this.fragment = mediaPickerFragment;
    }

    @Override
    public void onItemSelected(Object selectedItem) {

        if (selectedItem instanceof Image || selectedItem instanceof Video) {

            MediaPickerAdapter adapter = fragment.mediaAdapter;
            // Selecting the selected item again clears the selection
            if (selectedItem instanceof Image) {
                Image image = (Image) selectedItem;
                // Example: with A selected, tapping A sets -1 and hides the confirm button;
                // tapping B instead moves the selection to B's URI hash.
                if (adapter.selectedId == image.uri.hashCode()) {
                    adapter.selectedId = -1L;
                } else {
                    adapter.selectedId = image.uri.hashCode();
                }
                // Every row is notified with a payload because the previous check mark may be
                // anywhere; the adapter's payload bind then updates each row's mark from
                // selectedId.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Boolean.TRUE);
            } else if (selectedItem instanceof Video) {
                Video video = (Video) selectedItem;
                if (adapter.selectedId == video.uri.hashCode()) {
                    adapter.selectedId = -1L;
                } else {
                    adapter.selectedId = video.uri.hashCode();
                }
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Boolean.TRUE);
            }
            fragment.confirmButton.setVisibility(fragment.mediaAdapter.selectedId == -1L ? View.GONE : View.VISIBLE);
        }
    }

    // Lắng nghe sự kiện nhấp vào folder
    @Override
    public void onItemClick(MediaFolder folder) {
        // Uses presenter.view, so this must run while the view is attached, between onViewCreated
        // and onDestroyView.
        MediaPickerPresenter presenter = fragment.presenter;
        String folderName = folder.name;
        String folderId = folder.bucketName;
        presenter.view.showTitle(folderName);

        // The folder's bucketName is passed to the load, which runs on io, is mapped by
        // MediaPickerCallback with code 0 and reaches the main thread, with errors going to
        // ReaderCallbacks. The observer is added to disposables so that leaving the screen cancels
        // it.
        SingleCreate create = new SingleCreate<>(new ReaderTask(4, presenter, folderId));
        Single single = new SingleMap<>(create, new MediaPickerCallback(presenter, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new MediaPickerCallback(presenter, 0), new ReaderCallbacks(4));
        single.subscribe(observer);
        presenter.disposables.add(observer);
    }
}
