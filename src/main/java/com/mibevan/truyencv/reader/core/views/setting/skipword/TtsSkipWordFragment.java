/*
 * Screen for managing text-to-speech skip words: it lists them through SkipWordAdapter, adds and
 * edits them with AddTtsSkipWordDialog, deletes them, and exports or imports them from the more
 * menu. Each background job is a Single run on a worker scheduler, observed on the main thread and
 * added to disposables. Jobs that change the list emit the full list, which
 * TtsSkipWordResultConsumer installs in the adapter. disposables is created in onViewCreated and
 * cleared in onDestroyView, so results still pending when the view goes away are dropped.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.Manifest;
import android.os.Build;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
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
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;
import com.mibevan.truyencv.reader.core.views.setting.trash.MoreTrashPopupWindow;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.karumi.dexter.listener.single.BasePermissionListener;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class TtsSkipWordFragment extends Fragment implements MoreTrashPopupWindow.OnMoreListener, SkipWordAdapter.OnSkipWordActionListener {

    public static final int DEFAULT_ARG = 0;
    /**
     * Request code that links the document picker result in onActivityResult back to onImport.
     */
    private static final int REQ_CODE_IMPORT_SKIP_WORD = 1001;
    public SkipWordAdapter adapter;
    /**
     * Created in onViewCreated; click handlers and permission callbacks add to it, so they rely on
     * the view already existing.
     */
    public CompositeDisposable disposables;
    public ImageView backButton;
    public ImageView moreButton;
    public RecyclerView recyclerView;
    public ExtendedFloatingActionButton addButton;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tts_skip_word, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        // Created first because the initial load below and every click handler add their
        // subscriptions to it.
        this.disposables = new CompositeDisposable();
        this.backButton = view.findViewById(R.id.back_button);
        this.moreButton = view.findViewById(R.id.more_button);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.addButton = view.findViewById(R.id.add_button);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.recyclerView.setAdapter(this.adapter = new SkipWordAdapter());
        this.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireContext())
                .color(ContextCompat.getColor(requireContext(), R.color.colorDivider))
                .showLastDivider()
                .build());
        this.adapter.listener = this;
        this.addButton.setOnClickListener(new TtsSkipWordClickListener(this, 0));

        // Initial load: a ReaderCallbacks built with selector 14 runs on the computation
        // scheduler, and result type 2 installs its list in the adapter.
        this.disposables.add(Single.create(new ReaderCallbacks(14))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TtsSkipWordResultConsumer(this, 2),
                        new TtsMultiHandler(3)));

        this.backButton.setOnClickListener(new TtsSkipWordClickListener(this, 1));
        this.moreButton.setOnClickListener(new TtsSkipWordClickListener(this, 2));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes every pending job and leaves the container usable; the next onViewCreated
        // replaces it anyway.
        this.disposables.clear();
    }

    @Override
    public void onExport() {
        // Below Android Q the export is abandoned unless both storage permissions are granted;
        // from Q on it runs whatever the report says. Inside the anonymous listener, this is the
        // listener and not the fragment, so ExportSkipWordsSubscriber and both ToastResultConsumer
        // instances receive the listener, while disposables resolves to the fragment's field.
        Dexter.withContext(requireContext())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new SkipWordExportPermissionListener(this) {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        super.onPermissionsChecked(report);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !report.areAllPermissionsGranted()) {
                            return;
                        }
                        disposables.add(Single.create(new ExportSkipWordsSubscriber(this))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ToastResultConsumer(this, 0),
                                        new ToastResultConsumer(this, 1)
                                ));
                    }
                }).check();
    }

    @Override
    public void onImport() {
        // Needs only read permission. On grant it opens the system picker for openable plain-text
        // documents, and the result comes back through onActivityResult. A denial does nothing,
        // because only onPermissionGranted is overridden.
        Dexter.withContext(requireContext())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        startActivityForResult(new Intent()
                                .setType("text/plain")
                                .setAction("android.intent.action.GET_CONTENT")
                                .addCategory("android.intent.category.OPENABLE"), REQ_CODE_IMPORT_SKIP_WORD);
                    }
                }).check();
    }

    @Override
    public void onDeleteSkipWord(@NonNull String word) {
        // Runs a ReaderTask built with selector 13 and the word off the main thread; result type 3
        // installs the emitted list.
        this.disposables.add(Single.create(new ReaderTask(13, this, word))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TtsSkipWordResultConsumer(this, 3),
                        new TtsMultiHandler(4)));
    }

    @Override
    public void onEditSkipWord(@NonNull String original, @NonNull String replacement) {
        // Reuses the add dialog prefilled with the current values, and passes the original word to
        // AddSkipWordClickListener alongside the edited values.
        AddTtsSkipWordDialog dialog = new AddTtsSkipWordDialog(requireContext(), original, replacement);
        dialog.showCloseButton();
        dialog.setPositiveAction(new AddSkipWordClickListener(this, dialog, original));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code is ignored. Success and error both go to
        // TtsSkipWordResultConsumer: type 0 installs the list, and type 1 logs the Throwable and
        // shows its message.
        if (requestCode == REQ_CODE_IMPORT_SKIP_WORD && resultCode == Activity.RESULT_OK && data != null) {
            disposables.add(Single.create(new ReaderTask(12, this, data.getData()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TtsSkipWordResultConsumer(this, 0),
                            new TtsSkipWordResultConsumer(this, 1)
                    ));
        }
    }

    /**
     * Parses the chosen document as UTF-8 JSON holding a list of TtsSkipWord and stores it with
     * setSkipWords, replacing the saved list wholesale rather than merging. The reader is closed
     * by try-with-resources before storing. Any failure, such as an unopenable stream or malformed
     * JSON, goes to onError, and nothing is emitted once the subscriber has disposed.
     */
    public static void importFromUri(@NonNull TtsSkipWordFragment fragment, @NonNull Uri uri, @NonNull SingleEmitter<List<TtsSkipWord>> emitter) {
        try {
            final ContentResolver contentResolver = fragment.requireContext().getContentResolver();
            final Gson gson = new Gson();

            final List<TtsSkipWord> skipWords;
            try (InputStreamReader reader = new InputStreamReader(contentResolver.openInputStream(uri), StandardCharsets.UTF_8)) {
                skipWords = gson.fromJson(reader,
                        TypeToken.getParameterized(List.class, TtsSkipWord.class).getType());
            }

            TtsConfigPrefs.getInstance().setSkipWords(skipWords);

            if (!emitter.isDisposed()) {
                emitter.onSuccess(skipWords);
            }
        } catch (Exception exception) {
            if (!emitter.isDisposed()) {
                emitter.onError(exception);
            }
        }
    }
}
