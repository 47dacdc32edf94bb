/*
 * Shows the drawer's bookmark tab: a RecyclerView fed by BookmarkAdapter, plus a hint layout when
 * there are no bookmarks. While registered on readView it receives the bookmark list, text colour
 * and background colour; the list is diffed through submitList, a text colour triggers a full
 * rebind, and a background colour rebuilds the row divider. Taps go to BookmarkItemListener, which
 * deletes or navigates through readView.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.BookmarkListObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

import java.util.List;

public class BookmarkFragment extends ReadFragment implements BookmarkListObserver, TextColorObserver, BackgroundObserver
{
    public static final int DEFAULT_POSITION = 0;

    public RecyclerView recyclerView;
    public View emptyView;
    public TextView titleView;

    public BookmarkAdapter adapter;

    @Override
    public int getLayoutId()
    {
        return R.layout.ex_fragment_reader_drawer_bookmark;
    }

    @Override
    public void onViewReady(View view)
    {
        readView.addObserver(this);
    }

    @Override
    public void onViewDestroyed()
    {
        readView.removeObserver(this);
    }

    @Override
    public void bindViews(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        recyclerView = view.findViewById(R.id.recycler_view);
        titleView = view.findViewById(R.id.txt_hint);
        emptyView = view.findViewById(R.id.layout_hint);

        // Initial order follows key.revert.bookmark, the flag RevertClickListener toggles; true
        // lays items out from the end.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, prefs.prefs.getBoolean("key.revert.bookmark", false)));
        recyclerView.setAdapter(adapter = new BookmarkAdapter(new BookmarkDiffCallback()));
        // Mode 0 deletes the entry and mode 1 jumps to it.
        adapter.deleteListener = new BookmarkItemListener(this, 0);
        adapter.itemClickListener = new BookmarkItemListener(this, 1);
    }

    @Override
    public void onBookmarkListChanged(List entryList)
    {
        adapter.submitList(entryList);
        // Only the hint layout's visibility changes; a null or empty list shows it.
        emptyView.setVisibility(entryList == null || entryList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTextColorChanged(@ColorInt int color)
    {
        titleView.setTextColor(color);
        // A full rebind is used because each row reads the text colour from preferences in
        // onBindViewHolder.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackgroundChanged(int color)
    {
        // Removing index 0 before adding keeps one divider across repeated background changes,
        // since this method adds the only decoration shown; the new one uses fraction 0.1 of the
        // background colour and also draws after the last row.
        if (recyclerView.getItemDecorationCount() > 0)
        {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireContext())
                        .color(ColorUtils.withAlphaFraction(0.1, color))
                        .showLastDivider()
                        .build());
    }
}
