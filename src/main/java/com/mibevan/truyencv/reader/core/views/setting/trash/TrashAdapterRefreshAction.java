/*
 * An RxJava Action that gives the fragment's current trashEntries list to its adapter and redraws
 * the whole list, so that list changes made elsewhere become visible.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import io.reactivex.rxjava3.functions.Action;

public final class TrashAdapterRefreshAction implements Action {
    public final int action;
    public final TrashFragment fragment;

    public TrashAdapterRefreshAction(TrashFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TrashAdapter adapter = fragment.adapter;
        adapter.entries = fragment.trashEntries;
        adapter.notifyDataSetChanged();
    }
}
