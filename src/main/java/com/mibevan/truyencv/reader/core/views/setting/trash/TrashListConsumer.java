/*
 * A Consumer that applies results to the trash screen according to action. A freshly loaded list
 * becomes both the fragment's and the adapter's data. An error is logged and shown in a toast. Any
 * other list is given to the adapter only.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import timber.log.Timber;

/**
 * Suppresses the lint warning for the full notifyDataSetChanged redraws below.
 */
@SuppressLint("NotifyDataSetChanged")
public final class TrashListConsumer implements Consumer {
    public final int action;
    public final TrashFragment fragment;

    public TrashListConsumer(TrashFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // action 0 stores the loaded list, 1 reports an error, otherwise only the adapter is updated
    @Override
    public void accept(Object result) throws Throwable {
        switch (action) {
            case 0: {
                TrashAdapter adapter = fragment.adapter;
                List<TrashEntity> trashEntries = (List<TrashEntity>) result;
                // Fragment and adapter now share one list object, so later edits to trashEntries
                // show up in the adapter on its next redraw.
                fragment.trashEntries = trashEntries;
                adapter.entries = trashEntries;
                adapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                Throwable e = (Throwable) result;
                Timber.e(e);
                Toasty.error(fragment.requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                TrashAdapter adapter = fragment.adapter;
                // In this branch the fragment's trashEntries stay unchanged, so the adapter can
                // show a list other than the fragment's.
                adapter.entries = (List<TrashEntity>) result;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
