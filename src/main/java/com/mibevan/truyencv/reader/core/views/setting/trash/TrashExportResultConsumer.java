/*
 * A Consumer used for both outcomes of the export Single. With action 0 it receives the saved path
 * string and shows a success toast. Otherwise it receives the Throwable, logs it and shows its
 * message in an error toast.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.widget.Toast;

import com.mibevan.truyencv.reader.R;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class TrashExportResultConsumer implements Consumer {
    public final int action;
    public final TrashExportPermissionListener task;

    public TrashExportResultConsumer(TrashExportPermissionListener task, int action) {
        this.action = action;
        this.task = task;
    }

    // action 0 shows the saved path, otherwise the error is reported
    @Override
    public void accept(Object result) throws Throwable {
        switch (action) {
            case 0:
                // The result is cast to String, so an instance with action 0 fits only the success
                // callback.
                Toasty.success(task.fragment.requireContext(), task.fragment.getString(R.string.msg_trash_has_been_save_as, (String) result)).show();
                return;
            default: {
                Throwable e = (Throwable) result;
                Timber.e(e);
                Toasty.error(task.fragment.requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
