/*
 * Lists the device's audio files so the user can pick one as background music. onViewCreated sets
 * up the list and a MediaReader. It then runs FilePickListener.subscribe on an IO thread to
 * collect the audio files, and delivers the result on the main thread to a SwitchingCallback. A
 * FilePickListener is also the adapter's selection listener, so a picked row sets the activity
 * result and closes the screen. mediaReader must be assigned before the Single is subscribed,
 * because subscribe reads it from this fragment.
 */
package com.mibevan.truyencv.reader.core.views.setting.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.SwitchingCallback;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaReader;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Fragment that lists the audio files on the device to pick a background music from
 */
public class BackgroundMusicPickerFragment extends Fragment {
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView recyclerView;
    public MediaReader mediaReader;
    public ImageView backButton;
    public BackgroundMusicPickerAdapter adapter;

    /**
     * Made in onViewCreated and cleared in onDestroyView, which cancels a load that has not
     * finished.
     */
    public CompositeDisposable disposables;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_music_picker, container, false);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        backButton = view.findViewById(R.id.backButton);
        disposables = new CompositeDisposable();

        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter starts with a null file list, which shows zero rows until the load result
        // arrives.
        recyclerView.setAdapter(this.adapter = new BackgroundMusicPickerAdapter());
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(requireContext());
        builder.color(ContextCompat.getColor(requireContext(), R.color.divider));
        builder.showLastDivider();
        recyclerView.addItemDecoration(builder.build());

        // Selecting a file hands its Uri and name to FilePickListener.onFileSelected.
        adapter.listener = new FilePickListener(this);
        // Must come before the subscription below, because FilePickListener.subscribe reads
        // fragment.mediaReader on the IO thread.
        mediaReader = new MediaReader(requireContext(), 4);

        Single single = new SingleCreate<>(new FilePickListener(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Load results go to SwitchingCallback and load errors go to the TtsMultiHandler.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new SwitchingCallback(this, 4),
                new TtsMultiHandler(2));
        single.subscribe(observer);
        // Registering the observer lets onDestroyView dispose it and stop late delivery.
        disposables.add(observer);

        backButton.setOnClickListener(new ComicClickListener(this, 13));
    }
}
