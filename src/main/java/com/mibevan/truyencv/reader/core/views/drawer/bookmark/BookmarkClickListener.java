/*
 * Forwards a bookmark row's tap to the adapter listener chosen by mode: 0 to itemClickListener,
 * any other value to deleteListener, passing the row's entity.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import android.view.View;

import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;

public final class BookmarkClickListener implements View.OnClickListener
{
    public final int mode;
    public final BookmarkAdapter adapter;
    public final BookmarkEntity entry;

    public BookmarkClickListener(BookmarkAdapter adapter, BookmarkEntity entry, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        switch (mode)
        {
            case 0:
                // Listeners are fetched from the adapter at tap time, so one assigned after
                // binding still gets the tap; a null listener makes it a no-op.
                if (adapter.itemClickListener != null)
                {
                    adapter.itemClickListener.onDeleteClick(entry);
                }
                break;
            default:
                if (adapter.deleteListener != null)
                {
                    adapter.deleteListener.onDeleteClick(entry);
                }
                break;
        }
    }
}
