/*
 * Builds the reader's top bar from R.layout.comic_header and keeps it in step with the reader's
 * theme and bookmark state. initViews binds the buttons and hides the share button. It also gives
 * each button a HeaderClickListener that carries this fragment and a distinct integer code.
 * onViewReady then registers the fragment with readView, which pushes background, text color and
 * bookmark changes into the three observer callbacks until onViewDestroyed unregisters it. Those
 * callbacks use the bound view fields, so they rely on initViews having run first.
 */
package com.mibevan.truyencv.reader.core.views.header;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.header.HeaderClickListener;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.BookmarkObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

public class HeaderFragment extends ReadFragment implements BackgroundObserver, BookmarkObserver, TextColorObserver {

    public static final int DEFAULT_VALUE = 0;


    public View headerContainer;
    public ImageView bookmarkButton;
    public ImageView backButton;
    public ImageView chapterListButton;
    public ImageView settingsButton;
    public ImageView shareButton;
    public ImageView moreButton;

    @Override
    public final void onBackgroundChanged(int backgroundColor) {
        rootView.setBackgroundColor(backgroundColor);
        // The inner container gets ColorUtils.shiftColor(0.1, ...) of the background, so it stands
        // apart from the root view, which takes the plain color.
        headerContainer.setBackgroundColor(ColorUtils.shiftColor(0.1, backgroundColor));
    }

    @Override
    public final void onBookmarkToggled(boolean isBookmarked) {
        // The bookmark flag is held in the button's selected state rather than by swapping its
        // image here.
        bookmarkButton.setSelected(isBookmarked);
    }

    @Override
    public final void onTextColorChanged(int textColor) {
        backButton.setColorFilter(textColor);
        bookmarkButton.setColorFilter(textColor);
        shareButton.setColorFilter(textColor);
        settingsButton.setColorFilter(textColor);
        chapterListButton.setColorFilter(textColor);
        moreButton.setColorFilter(textColor);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.comic_header;
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        headerContainer = view.findViewById(R.id.container);
        bookmarkButton = view.findViewById(R.id.bookmarkButton);
        backButton = view.findViewById(R.id.closeButtonIcon);
        chapterListButton = view.findViewById(R.id.chapterListButton);
        settingsButton = view.findViewById(R.id.settingsButton);
        shareButton = view.findViewById(R.id.shareButton);
        moreButton = view.findViewById(R.id.moreIcon);
        // The share button is hidden, yet it still gets its listener below, so showing it again
        // needs only a visibility change.
        shareButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new HeaderClickListener(this, DEFAULT_VALUE));
        chapterListButton.setOnClickListener(new HeaderClickListener(this, 1));
        settingsButton.setOnClickListener(new HeaderClickListener(this, 5));
        bookmarkButton.setOnClickListener(new HeaderClickListener(this, 3));
        shareButton.setOnClickListener(new HeaderClickListener(this, 4));
        moreButton.setOnClickListener(new HeaderClickListener(this, 2));

    }

    @Override
    public final void onViewReady(View view) {
        readView.addObserver(this);
    }

    @Override
    public final void onViewDestroyed() {
        readView.removeObserver(this);
    }
}
