/*
 * Receives the outcome of a name-list job for a NameFragment: mode 0 gets the new list, and any
 * other mode gets a Throwable.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public final class NameListConsumer implements Consumer {
    public final int mode;
    public final NameFragment fragment;

    public NameListConsumer(NameFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object object) {
        switch (mode) {
            case 0: {
                List list = (List) object;
                NameAdapter adapter = this.fragment.adapter;
                // The fragment and its adapter are given the same list object, so in-place edits
                // to fragment.names, such as those NameUpsertSubscribe makes, show up on the
                // adapter's next refresh.
                this.fragment.names = list;
                adapter.names = list;
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                Throwable e = (Throwable) object;
                Timber.e(e);
                Toasty.error(this.fragment.requireContext(), e.getMessage(), 0).show();
                return;
            }
        }
    }
}
