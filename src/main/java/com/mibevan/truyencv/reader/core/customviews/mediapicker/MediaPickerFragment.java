/*
 * Hosts the media picker screen: it builds the presenter from the arguments, wires the buttons,
 * sets up a four-column media grid and a folder list, and starts the first media load. Loaded data
 * reaches the screen through the three View methods, which submit lists to the two adapters. The
 * presenter's view field and disposables follow the view lifecycle: they are set in onViewCreated
 * and cleared in onDestroyView, so loads still pending when the view goes away are disposed.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Image;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Time;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Video;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class MediaPickerFragment extends Fragment implements MediaPickerContract.View {

    // ----------------- Views -----------------
    public View closeButton;
    public View confirmButton;
    public RecyclerView mediaRecycler;
    public RecyclerView folderRecycler;
    public TextView titleText;
    public ImageView expandArrow;
    /**
     * Created in onCreate and kept across view recreation, unlike the views and adapters, which
     * are rebuilt in onViewCreated.
     */
    public MediaPickerPresenter presenter;
    public MediaPickerAdapter mediaAdapter;
    public MediaFolderAdapter folderAdapter;

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void showFolderList(ArrayList folders) {
        folderAdapter.submitList(folders);
    }

    @Override
    public void showMediaList(List items) {
        mediaAdapter.submitList(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be set before creation; without a "media.type" entry the type defaults to
        // 1.
        int mediaType = args.getInt("media.type", 1);

        presenter = new MediaPickerPresenter(mediaType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_picker, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the view and disposing pending loads keeps late results from reaching views
        // that no longer exist; the presenter itself survives for the next onViewCreated.
        presenter.view = null;
        presenter.disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reattaches the presenter to this view after onDestroyView cleared it.
        presenter.view = this;
        mediaRecycler = view.findViewById(R.id.rv_media);
        folderRecycler = view.findViewById(R.id.rv_albums);
        confirmButton = view.findViewById(R.id.btn_done);
        titleText = view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.btn_close);
        expandArrow = view.findViewById(R.id.iv_expand);

        // The action numbers select the behaviour in FragmentClickListener: 0 returns the
        // selection, 1 closes, and 2 and 3 both toggle the folder list.
        confirmButton.setOnClickListener(new FragmentClickListener(this, 0));
        closeButton.setOnClickListener(new FragmentClickListener(this, 1));
        titleText.setOnClickListener(new FragmentClickListener(this, 2));
        expandArrow.setOnClickListener(new FragmentClickListener(this, 3));

        DiffUtil.ItemCallback<Object> mediaCallback = new DiffUtil.ItemCallback<Object>() {

            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Every pair counts as the same item, so DiffUtil relies only on
                // areContentsTheSame to decide whether a row changed.
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

                // Contents match only for two items of the same class with equal URIs, or for two
                // headers with equal labels; a header compared with an image, for example, is
                // always a change.
                if (oldItem instanceof Image && newItem instanceof Image) {

                    Image oldImage = (Image) oldItem;
                    Image newImage = (Image) newItem;
                    return oldImage.uri.equals(newImage.uri);

                } else if (oldItem instanceof Video && newItem instanceof Video) {

                    Video oldVideo = (Video) oldItem;
                    Video newVideo = (Video) newItem;
                    return oldVideo.uri.equals(newVideo.uri);

                } else if (oldItem instanceof Time && newItem instanceof Time) {

                    Time oldTime = (Time) oldItem;
                    Time newTime = (Time) newItem;
                    return oldTime.label.equals(newTime.label);

                } else return false;
            }
        };
        mediaAdapter = new MediaPickerAdapter(mediaCallback);

        GridLayoutManager mediaLayoutManager = new GridLayoutManager(requireContext(), 4);
        mediaLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            private final int spanCount = 4;
            private final MediaPickerFragment fragment = MediaPickerFragment.this;

            // Date headers take the whole row
            @Override
            public int getSpanSize(int position) {
                // Example with four columns: a header followed by five images lays out as the
                // header on its own row, then four images, then one image.
                if (fragment.mediaAdapter.getCurrentList().get(position) instanceof Time) {
                    return spanCount;
                } else return 1;
            }
        });
        folderRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));

        DiffUtil.ItemCallback<MediaFolder> folderCallback = new DiffUtil.ItemCallback<MediaFolder>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaFolder oldItem, @NonNull MediaFolder newItem) {
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaFolder oldItem, @NonNull MediaFolder newItem) {
                // Folders are compared by name only, so a folder whose count or cover changes but
                // whose name does not keeps its old row.
                return oldItem.name.equals(newItem.name);
            }
        };
        folderAdapter = new MediaFolderAdapter(folderCallback);
        folderRecycler.setAdapter(folderAdapter);

        mediaRecycler.setLayoutManager(mediaLayoutManager);
        mediaRecycler.setAdapter(mediaAdapter);

        // One listener serves both adapters: media taps change the selection and folder taps load
        // that folder's media.
        SelectionListener listener = new SelectionListener(this);
        mediaAdapter.selectListener = listener;

        // The first load: the source and the first map are subscribed on the io scheduler, the
        // second map runs on the computation scheduler, and the result is delivered on the main
        // thread to MediaPickerCallback with code 1, with errors going to ReaderCallbacks.
        SingleCreate create = new SingleCreate<>(new MediaPickerCallback(presenter, 1));
        Single loaded = new SingleMap<>(create, new MediaPickerCallback(presenter, 2))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation());
        Single single = new SingleMap<>(loaded, new MediaPickerCallback(presenter, 3))
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new MediaPickerCallback(presenter, 1), new ReaderCallbacks(5));
        single.subscribe(observer);
        // Registering the observer lets onDestroyView dispose this load through clear.
        presenter.disposables.add(observer);

        folderAdapter.itemClickListener = listener;
    }

    public static final int DEFAULT_POSITION = 0;

    /**
     * Hides the folder list if it is visible and otherwise shows it, turning the arrow by 180
     * degrees over 300 ms each way; after two toggles the arrow's net rotation is unchanged.
     */
    public void toggleFolderList() {
        if (folderRecycler.getVisibility() == View.VISIBLE) {
            expandArrow.animate().rotationBy(180).setDuration(300).start();
            folderRecycler.setVisibility(View.GONE);
        } else {
            expandArrow.animate().rotationBy(-180).setDuration(300).start();
            folderRecycler.setVisibility(View.VISIBLE);
        }
    }

}
