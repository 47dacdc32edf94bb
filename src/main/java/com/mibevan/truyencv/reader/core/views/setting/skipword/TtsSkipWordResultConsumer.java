/*
 * Delivers the outcome of a skip word job to the fragment. For most result types it treats the
 * value as the new full list, assigns it to the adapter and redraws every row. For type 1 it
 * treats the value as a Throwable, logs it and shows its message in an error toast. Because one
 * class serves as both success and error callback, the type chosen at construction must match the
 * side it is subscribed on.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public final class TtsSkipWordResultConsumer implements Consumer {

    public final int resultType;
    public final TtsSkipWordFragment fragment;

    /**
     * The result type
     * @param resultType
     * 1: import error result
     * any other value: show the loaded skip words
     */
    public TtsSkipWordResultConsumer(TtsSkipWordFragment fragment, int resultType) {
        this.resultType = resultType;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        switch (this.resultType) {
            case 0:
            case 2:
            case 3:
            case 4:
            default: {
                // Types 0, 2, 3 and 4, and the 5 used after saving, all land here; the adapter
                // keeps this list reference rather than a copy.
                fragment.adapter.skipWords = (List) result;
                fragment.adapter.notifyDataSetChanged();
                break;
            }

            case 1: {
                Throwable throwable = (Throwable) result;
                Timber.e(throwable);
                Toasty.error(fragment.requireContext(), throwable.getMessage(), 0).show();
                break;
            }
        }
    }
}
