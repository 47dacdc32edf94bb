/*
 * Base screen for one list of names, left to subclasses to store through displayNames. When the
 * view is created, a background task loads the list into names and the adapter. Adding, editing,
 * deleting and importing each run work off the main thread, and each result list replaces both
 * names and adapter.names. The field and adapter always hold the same object after an update. All
 * subscriptions live in disposables. When the view is destroyed they are disposed, and the current
 * list is handed to displayNames.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.utils.ItemMoveHelper;
import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class NameFragment extends Fragment implements NameAdapter.OnNameListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * NameTabFragment starts the file picker from this fragment with this code, so the picked file
     * comes back to onActivityResult here.
     */
    static final int REQUEST_CODE_IMPORT = 1001;
    
    /**
     * The list on screen, shared with the adapter so drag reorders change it too. It stays null
     * until the first load succeeds.
     */
    public List names;

    /**
     * Created in onViewCreated and disposed in onDestroyView. NameTabFragment's export also adds
     * its subscription here, so leaving this view cancels an export in progress.
     */
    public CompositeDisposable disposables;
    //region View
    public RecyclerView recyclerView;

    public ExtendedFloatingActionButton addButton;

    public NameAdapter adapter;
    //endregion


    public abstract ArrayList getDefaultNames();

    /**
     * Opens the URI through the content resolver and reads the whole stream as UTF-8 JSON for a
     * list of Name. The list is emitted as success. Any exception, including a failed open or bad
     * JSON, becomes an error. Either signal is sent only if the subscriber is still there, so a
     * cancelled task stays silent.
     */
    public static void importFromUri(NameFragment f, Uri uri,
                                      SingleEmitter emitter) {
        try {
            ContentResolver cr = f.requireContext().getContentResolver();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<Name>, so Gson builds
            // Name objects instead of generic maps.
            final Type REVIEW_TYPE = new TypeToken<List<Name>>() {
            }.getType();
            List nameList;
            // Try-with-resources closes the stream even when parsing throws.
            try (InputStream inputStream = cr.openInputStream(uri)) {
                nameList = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), REVIEW_TYPE);
            }
            if (!emitter.isDisposed()) {
                emitter.onSuccess(nameList);
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.fragment_name_recycler_view);
        addButton = view.findViewById(R.id.fragment_name_add_button);
        disposables = new CompositeDisposable();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        //set adapter
        recyclerView.setAdapter(adapter = new NameAdapter());
        adapter.listener = NameFragment.this;
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireContext())
                .color(ContextCompat.getColor(requireContext(), R.color.decoration_item_search))
                .showLastDivider()
                .build());
        ItemMoveHelper moveHelper = new ItemMoveHelper(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(moveHelper);
        touchHelper.attachToRecyclerView(recyclerView);
        // Mode 1 handler loads the list on an I/O thread and the result is applied on the main
        // thread. Errors are dropped, so a failed load leaves an empty list.
        disposables.add(Single.create(new NameFragmentTaskHandler(this, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        names -> {
                            NameAdapter adapter = NameFragment.this.adapter;
                            // Both fields get the same list object, which keeps drag reorders and
                            // later saves in step.
                            NameFragment.this.names = (List) names;
                            adapter.names = (List) names;
                            adapter.notifyDataSetChanged();
                        }, throwable -> {}));
        // Mode 2 reaches the default branch of NameActionClickListener, which opens the dialog for
        // a new name.
        addButton.setOnClickListener(new NameActionClickListener(this, 2));
    }

    public abstract void displayNames(List names);

    @Override
    public void onEditName(Name name) {
        final AddOrEditNameDialog dialog = new AddOrEditNameDialog(requireContext(), name);
        dialog.setPositiveAction(new NameDialogSaveClickListener(NameFragment.this, dialog, 1));
        dialog.show();
    }

    @Override
    public void onDeleteName(Name name) {
        // Upsert mode 0 is used for deleting. The returned list replaces the shown one, and
        // failures are ignored.
        disposables.add(Single.create(new NameUpsertSubscribe(this, name, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        names -> {
                            NameAdapter adapter = NameFragment.this.adapter;
                            NameFragment.this.names = (List) names;
                            adapter.names = (List) names;
                            adapter.notifyDataSetChanged();
                        }, throwable -> {}));
    }

    public final void saveName(Name name) {
        // Upsert mode 1 is used for saving. As with delete, the result list replaces both names
        // and the adapter's list.
        disposables.add(Single.create(new NameUpsertSubscribe(this, name, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        names -> {
                            NameAdapter adapter = NameFragment.this.adapter;
                            NameFragment.this.names = (List) names;
                            adapter.names = (List) names;
                            adapter.notifyDataSetChanged();
                        }, throwable -> {}));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for the import request is handled. A missing result intent means
        // nothing was chosen.
        if (requestCode == REQUEST_CODE_IMPORT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                disposables.add(Single.create(new ReaderTask(11, this, uri))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // The imported list replaces the shown one, as a load does, so that the
                        // save when the screen closes keeps it.
                        .subscribe(list -> {
                            names = (List) list;
                            adapter.names = names;
                            adapter.notifyDataSetChanged();
                            displayNames(names);
                        }, throwable -> {}));
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing first stops any pending task from writing into views that are gone. names may
        // still be null here if the load never finished.
        disposables.dispose();
        displayNames(names);
    }
}
