/*
 * Lists trash entries and lets the user add, edit, delete, reorder, import and export them.
 * onViewCreated builds the list with dividers and drag support, loads entries in the background
 * through TrashExportOrLoadSingle, and wires the add, more and back buttons. Background jobs run
 * on the IO scheduler and report on the main thread, and those kept in the disposables set are
 * cleared by onDestroyView. Import runs permission, file picker, onActivityResult with request
 * code 1001, then a background read; export goes through TrashExportPermissionListener.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.utils.ItemMoveHelper;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class TrashFragment extends Fragment implements MoreTrashPopupWindow.OnMoreListener, TrashAdapter.OnTrashListener {

    public static final int INITIAL_INDEX = 0;
    public RecyclerView trashList;
    public ImageView backButton;
    public ImageView moreButton;
    public ExtendedFloatingActionButton addFab;

    /**
     * Created in onViewCreated, so any method that adds to it must run after the view exists.
     */
    public CompositeDisposable disposables;
    public TrashAdapter adapter;
    /**
     * The list handed to the background job in onDestroyView.
     */
    public List<TrashEntity> trashEntries;

    /**
     * Reads a JSON array of trash entries from the chosen document and emits it through the Single
     * emitter. try-with-resources closes the stream whether parsing succeeds or fails. Any
     * exception, such as an unreadable URI or malformed JSON, goes to onError instead of escaping.
     */
    public static void importFromUri(TrashFragment fragment, Uri uri, SingleEmitter<List<TrashEntity>> emitter) {
        try (var fileInputStream = fragment.requireContext().getContentResolver().openInputStream(uri)) {
            var gson = new Gson();

            Type type = new TrashListType().getType();
            // The TrashListType token lets Gson build TrashEntity elements; a raw List type would
            // yield maps instead.
            List<TrashEntity> json = (List<TrashEntity>) gson.fromJson(
                    new InputStreamReader(fileInputStream, StandardCharsets.UTF_8), type);
            // ids follow the order of the entries in the file
            for (int i = 0; i < json.size(); i++) {
                // A file with three entries gets ids 0, 1 and 2, replacing whatever ids it held.
                json.get(i).id = i;
            }
            if (!emitter.isDisposed()) {
                emitter.onSuccess(json);
            }
        }catch (Exception error){
            if(!emitter.isDisposed()){
                emitter.onError(error);
            }
        }
    }

    @Override
    public final void onDelete(TrashEntity entity) {
        CompositeDisposable disposables = this.disposables;
        TrashEntitySaveTask saveTask = new TrashEntitySaveTask(this, entity, 0);
        Completable subscribeOn = new CompletableCreate(saveTask).subscribeOn(Schedulers.io());
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Completable completable = new CompletableObserveOn(subscribeOn, scheduler);
        TrashAdapterRefreshAction refreshAction = new TrashAdapterRefreshAction(this, 0);
        Consumer errorConsumer = Functions.ON_ERROR_MISSING;
        CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, refreshAction);
        completable.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Read permission is requested first; the file picker opens only once it is granted, in
     * TrashImportPermissionListener.
     */
    @Override
    public final void onImport() {
        Dexter.withContext(requireContext())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new TrashImportPermissionListener(this))
                .check();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        BookDataSource source = BookDataSource.getInstance();
        // Runs a ReaderTask job with BookDataSource and trashEntries on IO; its Disposable is not
        // kept, so the clear below does not cancel it and it can finish after the view is gone.
        new CompletableCreate(new androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(2, source, trashEntries))
                .subscribeOn(Schedulers.io()).subscribe();
        // Disposes every tracked job started from this view, so none of their callbacks touches
        // views after destruction.
        disposables.clear();
    }

    @Override
    public final void onExport() {
        // Export needs both storage permissions; TrashExportPermissionListener starts it.
        Dexter.withContext(requireContext())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new TrashExportPermissionListener(this))
                .check();
    }

    /**
     * Same pipeline as onDelete, with mode 1 for both the save task and the refresh action.
     */
    public final void onRestore(TrashEntity entity) {
        CompositeDisposable disposables = this.disposables;
        TrashEntitySaveTask saveTask = new TrashEntitySaveTask(this, entity, 1);
        Completable subscribeOn = new CompletableCreate(saveTask).subscribeOn(Schedulers.io());
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Completable completable = new CompletableObserveOn(subscribeOn, scheduler);
        TrashAdapterRefreshAction refreshAction = new TrashAdapterRefreshAction(this, 1);
        Consumer errorConsumer = Functions.ON_ERROR_MISSING;
        CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, refreshAction);
        completable.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.layout_trash_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        var androidLayout = view.findViewById(R.id.trash_list);
        var responseLayout = (RecyclerView) androidLayout;
        trashList = responseLayout;
        var androidView = view.findViewById(R.id.back_button);
        var contentView = (ImageView) androidView;
        backButton = contentView;
        var viewPermission = view.findViewById(R.id.more_button);
        var moreButton = (ImageView) viewPermission;
        this.moreButton = moreButton;
        var extendedFloatingActionButton = view.findViewById(R.id.fab_add_trash);
        addFab = (ExtendedFloatingActionButton) extendedFloatingActionButton;

        // A new set is made for each view, because onDestroyView cleared the previous one.
        disposables = new CompositeDisposable();
        var layoutList = trashList;
        layoutList.setLayoutManager(new LinearLayoutManager(requireContext()));
        var recyclerViewList = trashList;
        adapter = new TrashAdapter();
        recyclerViewList.setAdapter(adapter);

        adapter.listener = this;
        var list = trashList;
        var dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(requireContext());

        var builder = dividerItemDecoration;
        builder.color(ContextCompat.getColor(requireContext(), R.color.colorDivider));
        builder.showLastDivider();

        list.addItemDecoration(builder.build());
        var helper = adapter;
        // ItemMoveHelper wraps the adapter as the drag callback, so drag events reach onItemMoved.
        ItemTouchHelper.Callback callback = new ItemMoveHelper(helper);
        var trashTouchHelperCallback = callback;
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(trashTouchHelperCallback);
        var triggerParam = trashList;

        itemTouchHelper.attachToRecyclerView(triggerParam);
        CompositeDisposable disposables = this.disposables;
        // Mode 1 loads the list on IO; TrashListConsumer mode 2 receives it on the main thread,
        // and load errors go to RxJava's global handler.
        SingleOnSubscribe subscriber = new TrashExportOrLoadSingle(this, 1);

        Single single = new SingleCreate<>(subscriber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        TrashListConsumer listConsumer = new TrashListConsumer(this, 2);
        Consumer errorConsumer = Functions.ON_ERROR_MISSING;
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(listConsumer, errorConsumer);
        single.subscribe(observer);

        disposables.add(observer);
        var triggerView = addFab;

        // Codes 0, 1 and 2 tell TrashToolbarClickListener which button was tapped: add, more or
        // back.
        triggerView.setOnClickListener(new TrashToolbarClickListener(this, 0));
        var triggerMoreButton = this.moreButton;

        triggerMoreButton.setOnClickListener(new TrashToolbarClickListener(this, 1));
        var triggerBackButton = backButton;

        triggerBackButton.setOnClickListener(new TrashToolbarClickListener(this, 2));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker that TrashImportPermissionListener started with 1001 is handled here; a
        // cancelled pick (not RESULT_OK) or a result without data stops here.
        if (requestCode != 1001 || resultCode != Activity.RESULT_OK || data == null)
            return;

        var resultURI = data.getData();
        CompositeDisposable disposables = this.disposables;
        // The chosen URI goes to a ReaderTask job on IO; TrashListConsumer mode 0 receives the
        // result and mode 1 the error, both on the main thread.
        var readTask = new androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(14, this, resultURI);
        Single single = new SingleCreate<>(readTask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        Consumer successCallback = new TrashListConsumer(this, 0);
        Consumer errorCallback = new TrashListConsumer(this, 1);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(successCallback, errorCallback);
        single.subscribe(observer);

        disposables.add(observer);
    }

    @Override
    public final void onEdit(TrashEntity entity) {
        // The dialog edits the given entity in place, so the instance in the list changes once
        // buildEntity runs; TrashDialogSaveListener mode 0 receives both the fragment and the
        // dialog as the positive action.
        AddOrEditTrashDialog dlg = new AddOrEditTrashDialog(requireContext(), entity);
        dlg.setPositiveAction(new TrashDialogSaveListener(this, dlg, 0));
        dlg.show();
    }

}
