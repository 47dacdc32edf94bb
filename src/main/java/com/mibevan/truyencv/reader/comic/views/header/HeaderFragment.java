/*
 * Top bar of the comic reader. onViewCreated binds the back, search and menu icons and gives each
 * a HeaderClickListener with codes 0, 1 and 2. initViews registers the fragment with comicView,
 * and onThemeChanged then paints the bar background, a 0.1 shade of it on the overlay, and tints
 * the three icons with the text color.
 */
package com.mibevan.truyencv.reader.comic.views.header;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;

import app.ui.header.HeaderClickListener;

public class HeaderFragment extends ComicFragment implements
        ThemeObserver {
    public ImageView backButton, searchButton, menuButton;
    public View overlayView;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_header;
    }

    @Override
    public final void initViews(final View view) {
        // Registration is what routes theme changes from comicView to onThemeChanged.
        comicView.addObserver(this);
    }

    @Override
    public final void onStartView() {
        comicView.removeObserver(this);
    }

    @Override
    public final void onThemeChanged(int bgColor, int textColor) {
        rootView.setBackgroundColor(bgColor);
        overlayView.setBackgroundColor(ColorUtils.shade(0.1, bgColor));
        // setColorFilter tints the icon drawables with the text color, so they stay visible on
        // both light and dark backgrounds.
        backButton.setColorFilter(textColor);
        searchButton.setColorFilter(textColor);
        menuButton.setColorFilter(textColor);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.backButton = view.findViewById(R.id.back_button);
        this.searchButton = view.findViewById(R.id.search_button);
        this.menuButton = view.findViewById(R.id.menu_button);
        this.overlayView = view.findViewById(R.id.overlay);
        RelativeLayout rlOverflowTextSizeActions = view.findViewById(R.id.rlOverflowTextSizeActions);
        // One listener class serves all three icons; the code 0, 1 or 2 identifies which one was
        // tapped.
        backButton.setOnClickListener(new HeaderClickListener(this, 0));
        searchButton.setOnClickListener(new HeaderClickListener(this, 1));
        menuButton.setOnClickListener(new HeaderClickListener(this, 2));


    }

}
