/*
 * Supplies one page fragment per chapter reference to a pager. It picks a vertical or horizontal
 * chapter fragment from the read mode and passes the chapter's position, the chapter count, its
 * url, its title and a tap flag as Bundle arguments.
 */
package com.mibevan.truyencv.reader.core.views;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mibevan.truyencv.reader.core.customviews.ExFragmentPagerStateAdapter;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.chap.vertical.VerticalChapFragment;

import java.util.List;

public class ReadAdapter extends ExFragmentPagerStateAdapter {
    public final List<ChapReference> chapters;
    public final int readMode;

    public ReadAdapter(int readMode, List<ChapReference> chapters, FragmentManager fm) {
        super(fm, 1);
        this.chapters = chapters;
        this.readMode = readMode;
    }

    @Override public final int getCount() {
        return chapters.size();
    }

    @Override public final Fragment getItem(int position) {
        Fragment fragment;
        // Modes 1 and 2 get the vertical fragment; any other value, including an unknown one,
        // falls back to the horizontal fragment.
        if (readMode == 1 || readMode == 2) {
            fragment = new VerticalChapFragment();
        } else {
            fragment = new HorizontalChapFragment();
        }
        Bundle args = new Bundle();
        // get throws if position lies outside the list; the chapter url is passed under the id
        // key.
        ChapReference item = this.chapters.get(position);
        args.putInt("book.chap.chapIndex", position);
        args.putInt("book.chap.total", this.chapters.size());
        args.putString("book.chap.id", item.url);
        args.putString("book.chap.title", item.title);
        // Tap is switched off only for modes 3, 5 and 6. For example, mode 2 gives a vertical
        // fragment with tap on, and mode 5 gives a horizontal fragment with tap off.
        if (readMode == 3 || readMode == 5 || readMode == 6) {
            args.putBoolean("book.chap.enable.tap", false);
        } else {
            args.putBoolean("book.chap.enable.tap", true);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
