/*
 * Supplies the reader's pager with one fragment per chapter. The count is the size of the chapters
 * list. Each fragment is built fresh, as a webtoon or page view depending on mode, and receives
 * the chapter's position, the total count, the url and the title as arguments.
 */
package com.mibevan.truyencv.reader.comic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mibevan.truyencv.reader.comic.views.chap.page.PageFragment;
import com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonFragment;
import com.mibevan.truyencv.reader.core.customviews.ExFragmentPagerStateAdapter;
import com.mibevan.truyencv.reader.core.models.ChapReference;

import java.util.List;

public class ComicAdapter extends ExFragmentPagerStateAdapter {

    /**
     * Must be set before the pager asks for a count, because getCount and getItem read it
     * directly.
     */
    public List<ChapReference> chapters;

    // 0 shows chapters as a webtoon, anything else as single pages
    public int mode;

    public ComicAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public final int getCount() {
        return chapters.size();
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        if (mode == 0) {
            fragment = new WebtoonFragment();
        } else {
            fragment = new PageFragment();
        }
        var bundle = new Bundle();
        var chapRef = chapters.get(position);
        // The chapter url is stored under the id key, so the fragments identify their chapter by
        // its url.
        bundle.putInt("book.chap.chapIndex", position);
        bundle.putInt("book.chap.total", chapters.size());
        bundle.putString("book.chap.id", chapRef.url);
        bundle.putString("book.chap.title", chapRef.title);
        fragment.setArguments(bundle);
        return fragment;
    }
}
