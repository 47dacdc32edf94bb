/*
 * Turns the result of the skip-word export into a toast on the fragment held by the permission
 * listener. On success it shows the saved path; on error it logs the Throwable through Timber and
 * shows its message. The outcome code fixed at construction decides how the argument is cast, so 0
 * must be the success consumer and any other value the error consumer.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import androidx.fragment.app.Fragment;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

/**
 * One consumer for both outcomes of the export: outcome 0 takes the saved path as a String, any
 * other value takes the Throwable.
 */
public final class ToastResultConsumer implements Consumer {
    public final int outcome;
    public final SkipWordExportPermissionListener permissionListener;

    public ToastResultConsumer(SkipWordExportPermissionListener permissionListener, int outcome) {
        this.outcome = outcome;
        this.permissionListener = permissionListener;
    }

    @Override
    public final void accept(Object param) {
        SkipWordExportPermissionListener listener = this.permissionListener;
        switch (outcome) {
            case 0:
                // A value that is not a String throws ClassCastException here; the path becomes
                // the format argument of the string resource.
                String result = (String) param;
                Fragment target = listener.fragment;
                Toasty.success(target.requireContext(), target.getString(2131951955, result)).show();
                return;
            default:
                Throwable triggerParam = (Throwable) param;
                Timber.e(triggerParam);
                // The stack trace is logged before the message is shown; the duration argument 0
                // is Toast.LENGTH_SHORT.
                Toasty.error(listener.fragment.requireContext(), triggerParam.getMessage(), 0).show();
                return;
        }

    }
}
