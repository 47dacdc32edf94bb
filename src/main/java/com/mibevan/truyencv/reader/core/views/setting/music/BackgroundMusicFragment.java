/*
 * Shows the user's background music list and keeps it in a BackgroundMusicAdapter. Rows can be
 * dragged to reorder them or deleted. The add button asks for storage permission, then opens the
 * picker screen. The picked file comes back through onActivityResult and is appended to the list.
 * The adapter's musics list is the shared state: the async load in onViewCreated, the row
 * listeners and onActivityResult all work on it, and onDestroyView writes it to preferences as
 * JSON. onViewCreated must run before onDestroyView, because it creates both the adapter and the
 * disposables that onDestroyView uses.
 */
package com.mibevan.truyencv.reader.core.views.setting.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.SwitchingCallback;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.models.BackgroundMusic;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ItemMoveHelper;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Screen that manages the background music list
 */
public class BackgroundMusicFragment extends Fragment {
    public static final int DEFAULT_POSITION = 0;
    public AppCompatImageView backButton;
    public RecyclerView recyclerView;
    public ExtendedFloatingActionButton addButton;
    public BackgroundMusicAdapter adapter;

    /**
     * Created in onViewCreated and cleared in onDestroyView, so it only lives for the time a view
     * exists.
     */
    public CompositeDisposable disposables;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the request code 1002 counts, the code
        // FragmentClickListener starts the picker with. Nothing is added while the adapter or its
        // list is still null.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002 && adapter != null && adapter.musics != null) {
            String title = data.getStringExtra("book.chap.title");
            String path = data.getStringExtra("book.path");
            // Skips paths that are already listed. The adapter's swipe helper keys rows by path,
            // so a path must appear only once. For example, if "a.mp3" is listed and the picker
            // returns "a.mp3" again, exist becomes true and the list stays unchanged.
            boolean exist = false;
            for (BackgroundMusic item : adapter.musics) {
                if (item.getPath().equals(path)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // New entries go to the end; this order is the one saved in onDestroyView.
                adapter.musics.add(new BackgroundMusic(title, path));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Create the fragment view
     *
     * @param inflater           layout inflater
     * @param container          view container
     * @param savedInstanceState state of app
     * @return fragment view
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_background, container, false);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Disposing the load observer stops its result from being delivered after the view is
        // gone.
        disposables.clear();
        // persist the current list as JSON
        TtsConfigPrefs prefs = TtsConfigPrefs.getInstance();
        if (adapter != null && adapter.musics != null) {
            // commit() writes synchronously under the key "background.music". The saved JSON keeps
            // the list's current order, including drag moves and deletions made on this screen.
            prefs.prefs.edit().putString("background.music", new Gson().toJson(adapter.musics)).commit();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        backButton = view.findViewById(R.id.backButton);
        recyclerView = view.findViewById(R.id.recyclerView);
        addButton = view.findViewById(R.id.addButton);
        disposables = new CompositeDisposable();
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A fresh adapter is made for each view, and its musics list stays null, showing zero
        // rows, until something assigns it.
        recyclerView.setAdapter(this.adapter = new BackgroundMusicAdapter());
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(requireContext());
        builder.color(ContextCompat.getColor(requireContext(), R.color.divider));
        builder.showLastDivider();
        recyclerView.addItemDecoration(builder.build());
        // The adapter is the move callback, so dragging a row swaps entries of adapter.musics in
        // place through onItemMoved.
        ItemMoveHelper itemMoveHelper = new ItemMoveHelper(adapter);
        new ItemTouchHelper(itemMoveHelper).attachToRecyclerView(recyclerView);
        adapter.listener = new BackgroundMusicAdapter.OnMusicListener() {
            @Override
            public void onMusicRemove(BackgroundMusic music) {
                // List.remove(Object) deletes the first entry equal to the row's music object. It
                // does not delete by position, so it still works after rows have been reordered.
                adapter.musics.remove(music);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicAction() {

            }
        };
        // The source runs on an IO thread and its result is handed over on the main thread, where
        // views can be touched.
        Single single = new SingleCreate<>(new ReaderCallbacks(11)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Successful results go to the SwitchingCallback, and the error consumer drops failures
        // silently.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new SwitchingCallback(this, 3),
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // loading errors are ignored
                    }
                });
        single.subscribe(observer);
        // Adding the observer lets onDestroyView cancel a load that is still running.
        disposables.add(observer);
        // Action 0 finishes the activity, and action 1 opens the picker after the permission
        // check.
        backButton.setOnClickListener(new FragmentClickListener(this, 0));
        addButton.setOnClickListener(new FragmentClickListener(this, 1));
    }
}
