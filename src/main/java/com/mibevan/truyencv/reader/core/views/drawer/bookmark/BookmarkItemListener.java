/*
 * Turns bookmark adapter callbacks into read-view actions: mode 0 deletes the bookmark by id, any
 * other mode opens its chapter at its saved position.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;

public final class BookmarkItemListener implements BookmarkAdapter.OnDeleteClickListener, BookmarkAdapter.OnItemClickListener
{
    public final int mode;
    public final BookmarkFragment fragment;

    public BookmarkItemListener(BookmarkFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onDeleteClick(BookmarkEntity entry)
    {
        switch (mode)
        {
            case 0:
                fragment.readView.deleteBookmark(entry.id);
                break;
            default:
                fragment.readView.goToChapter(entry.getChapIndex(), entry.getPosition());
                break;
        }
    }
}
