/*
 * Shows the reader's current page as "current/total" in a small footer label and restyles the
 * label when the theme changes. initViews binds the label. onViewReady registers the fragment with
 * readView and attaches a ComicClickListener with code 12, and onViewDestroyed unregisters it, so
 * page, background and text color updates arrive only between those two calls.
 */
package com.mibevan.truyencv.reader.core.views.header;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollPageObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

public class PagePositionFragment extends ReadFragment implements BackgroundObserver, TextColorObserver, ScrollPageObserver {

    public static final int DEFAULT_VALUE = 0;


    public TextView positionText;
    public int currentPage;
    public int totalPages;

    @Override
    public final void onBackgroundChanged(int backgroundColor) {
        // The label's background is rebuilt on each theme change by
        // DrawableUtils.createBackground. Its inputs are the background color, its
        // ColorUtils.shiftColor(0.1, ...) variant, and 1dp and 5dp converted to pixels.
        ViewCompat.setBackground(positionText, DrawableUtils.createBackground(backgroundColor, ColorUtils.shiftColor(0.1, backgroundColor), ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(5.0F)));
    }

    @Override
    public final void onTextColorChanged(int textColor) {
        positionText.setTextColor(textColor);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.comic_position_footer;
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        positionText = view.findViewById(R.id.comicPositionText);
    }

    @Override
    public final void onViewReady(View view) {
        readView.addObserver(this);
        positionText.setOnClickListener(new ComicClickListener(this,12));
    }

    @Override
    public final void onViewDestroyed() {
        readView.removeObserver(this);
    }

    @Override
    public final void onScrollPage(int currentPageIndex, int totalPages) {
        // The incoming index is zero-based, and adding one gives a human count, so index 0 of 12
        // shows "1/12".
        currentPage = currentPageIndex + 1;
        this.totalPages = totalPages;
        positionText.setText(currentPage + "/" + this.totalPages);
    }
}
