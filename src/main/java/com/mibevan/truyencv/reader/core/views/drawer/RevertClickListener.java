/*
 * Reacts to the drawer header buttons either by asking the read view to hide its controls or by
 * reversing the list order of the tab page the pager adapter reports as current. For the contents
 * tab it persists the inverted flag and lets the presenter's view scroll to the current chapter;
 * for bookmarks and notes it persists the flag, rebuilds the RecyclerView's layout manager with
 * matching reverse order, scrolls to the end the list now starts from and refreshes the parent
 * DrawerFragment's icon.
 */
package com.mibevan.truyencv.reader.core.views.drawer;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.drawer.bookmark.BookmarkFragment;
import com.mibevan.truyencv.reader.core.views.drawer.note.NoteFragment;
import com.mibevan.truyencv.reader.core.views.drawer.toc.TableOfContentFragment;
import com.mibevan.truyencv.reader.core.views.drawer.toc.TableOfContentPresenter;

/**
 * Shared by the two drawer header buttons. Mode 0 closes the drawer, and any other mode flips the
 * order flag of the tab page currently shown.
 */
public final class RevertClickListener implements View.OnClickListener
{
    public final int mode;
    public final DrawerFragment fragment;

    public RevertClickListener(DrawerFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        switch (mode)
        {
            default:
                // Relies on the adapter's currentFragment; if it is null or of another type, no
                // branch matches and the click does nothing.
                Fragment current = fragment.pagerAdapter.currentFragment;
                if (current instanceof TableOfContentFragment)
                {
                    TableOfContentFragment tocFragment = (TableOfContentFragment) current;
                    TableOfContentPresenter presenter = tocFragment.presenter;
                    NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
                    // The new value is the stored one inverted, read before the write, so stored
                    // false becomes true.
                    boolean isRevertChapter = !NovelConfigPrefs.getInstance().isRevertToc();
                    // store the toggled flag
                    android.support.v4.media.ReaderHelpers.commitBoolean(prefs.prefs, "key.revert.toc", isRevertChapter);
                    presenter.view.scrollToCurrentChapter();
                }
                else if (current instanceof BookmarkFragment)
                {
                    BookmarkFragment bookmarkFragment = (BookmarkFragment) current;

                    NovelConfigPrefs prefs = bookmarkFragment.prefs;
                    // Reads, inverts and commits the flag before the layout manager is rebuilt, so
                    // the re-reads on the next lines see the new value.
                    android.support.v4.media.ReaderHelpers.commitBoolean(prefs.prefs, "key.revert.bookmark", !prefs.prefs.getBoolean("key.revert.bookmark", false));

                    RecyclerView recyclerView = bookmarkFragment.recyclerView;
                    // The new manager takes the flag as reverseLayout, so turning it on lays items
                    // out from the end.
                    recyclerView.setLayoutManager(new LinearLayoutManager(bookmarkFragment.requireContext(), LinearLayoutManager.VERTICAL, bookmarkFragment.prefs.prefs.getBoolean("key.revert.bookmark", false)));
                    // Scrolls to the last position when reversed and to 0 otherwise; with 5
                    // bookmarks and the flag now true, that is position 4.
                    recyclerView.scrollToPosition(prefs.prefs.getBoolean("key.revert.bookmark", false) ? (bookmarkFragment.adapter.getItemCount() - 1) : 0);

                    Fragment parent = bookmarkFragment.getParentFragment();
                    if (parent instanceof DrawerFragment)
                    {
                        DrawerFragment drawerFragment = (DrawerFragment) parent;
                        // The visible page here is the bookmark page, so its icon switches between
                        // green and gray to follow the new flag.
                        drawerFragment.updateRevertIcon(drawerFragment.viewPager.getCurrentItem());
                    }
                }
                else if (current instanceof NoteFragment)
                {
                    NoteFragment noteFragment = (NoteFragment) current;

                    NovelConfigPrefs prefs = noteFragment.prefs;
                    // Same toggle as the bookmark branch on key.revert.note; with 3 notes and the
                    // flag now false, the list scrolls to position 0.
                    android.support.v4.media.ReaderHelpers.commitBoolean(prefs.prefs, "key.revert.note", !prefs.prefs.getBoolean("key.revert.note", false));

                    RecyclerView recyclerView = noteFragment.recyclerView;
                    recyclerView.setLayoutManager(new LinearLayoutManager(noteFragment.requireContext(), LinearLayoutManager.VERTICAL, noteFragment.prefs.prefs.getBoolean("key.revert.note", false)));
                    recyclerView.scrollToPosition(prefs.prefs.getBoolean("key.revert.note", false) ? (noteFragment.adapter.getItemCount() - 1) : 0);

                    Fragment parent = noteFragment.getParentFragment();
                    if (parent instanceof DrawerFragment)
                    {
                        DrawerFragment drawerFragment = (DrawerFragment) parent;
                        drawerFragment.updateRevertIcon(drawerFragment.viewPager.getCurrentItem());
                    }
                }
                break;
            case 0:
                fragment.readView.hideControls();
                break;
        }
    }
}
