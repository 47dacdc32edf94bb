/*
 * Starts the trash-list export once Dexter reports the storage permission result. It runs
 * TrashExportOrLoadSingle in mode 0 on the IO scheduler and delivers the outcome on the main
 * thread to two TrashExportResultConsumer instances, 0 for success and 1 for error. The observer
 * goes into the fragment's CompositeDisposable, so it is disposed along with the fragment's view.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.os.Build;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

class TrashExportPermissionListener extends BaseMultiplePermissionsListener {
    public final TrashFragment fragment;

    public TrashExportPermissionListener(TrashFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        // The base implementation runs first, and the outcome check follows it.
        super.onPermissionsChecked(report);
        // From Android 10 on the export goes through MediaStore and needs no storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !report.areAllPermissionsGranted()) {
            return;
        }
        CompositeDisposable disposables = fragment.disposables;
        TrashExportOrLoadSingle subscriber = new TrashExportOrLoadSingle(this, 0);

        // subscribeOn keeps the work off the main thread; observeOn brings the result back to it,
        // because the consumers touch the UI.
        Single single = new SingleCreate<>(subscriber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        TrashExportResultConsumer resultConsumer = new TrashExportResultConsumer(this, 0);
        TrashExportResultConsumer errorConsumer = new TrashExportResultConsumer(this, 1);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(resultConsumer, errorConsumer);
        single.subscribe(observer);
        // Once added here, disposables.clear in the fragment's onDestroyView cancels delivery if
        // the view goes away first.
        disposables.add(observer);
    }
}
