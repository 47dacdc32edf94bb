/*
 * Supplies the drawer's ViewPager with its pages: the page count and titles come from the
 * tabTitles array, and each index maps to a new contents, bookmark or note fragment.
 */
package com.mibevan.truyencv.reader.core.views.drawer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mibevan.truyencv.reader.core.customviews.ExFragmentPagerAdapter;
import com.mibevan.truyencv.reader.core.views.drawer.bookmark.BookmarkFragment;
import com.mibevan.truyencv.reader.core.views.drawer.note.NoteFragment;
import com.mibevan.truyencv.reader.core.views.drawer.toc.TableOfContentFragment;

public class DrawerAdapter extends ExFragmentPagerAdapter
{
    /**
     * Must be set before the adapter goes to a ViewPager, since getCount and getPageTitle read it
     * directly.
     */
    public String[] tabTitles;

    public DrawerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int i)
    {
        return tabTitles[i];
    }

    @Override
    public Fragment getItem(int i)
    {
        switch (i)
        {
            case 0:
                return new TableOfContentFragment();
            case 1:
                return new BookmarkFragment();
            // Every index past 1 yields a note page, so a fourth title would add another note
            // page.
            default:
                return new NoteFragment();
        }
    }
}
