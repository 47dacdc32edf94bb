/*
 * Linear layout manager that lays out extraSpace extra pixels beyond the visible area, so items
 * are bound before they scroll into view. The default of 0 adds nothing.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreLoadingLinearLayoutManager extends LinearLayoutManager {
    public int extraSpace;

    public PreLoadingLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public final int getExtraLayoutSpace(RecyclerView.State state) {
        return extraSpace;
    }
}
