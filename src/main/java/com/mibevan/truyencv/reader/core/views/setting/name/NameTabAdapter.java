/*
 * Supplies the two pages of the name screen: page 0 is the general list, and page 1 is the list
 * for one book. The book field must be set before page 1 is requested, because its local id is
 * read then. That id is passed to PrivNameFragment in the "book.id" argument.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.customviews.ExFragmentPagerAdapter;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.views.setting.name.general.GeneralNameFragment;
import com.mibevan.truyencv.reader.core.views.setting.name.priv.PrivNameFragment;

public class NameTabAdapter extends ExFragmentPagerAdapter {

    public BookEntity book;

    public NameTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The count is fixed; getItem and getPageTitle treat every position other than 0 as the
        // book page.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return Reader.appContext.getString(R.string.general);
        }

        return "Riêng";
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new GeneralNameFragment();
        }

        // This throws NullPointerException if book has not been set yet.
        String bookId = book.getLocalBookId();
        Bundle bundle = new Bundle();
        bundle.putString("book.id", bookId);
        Fragment fragment = new PrivNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
