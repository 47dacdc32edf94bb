/*
 * Settings panel of the comic reader that shows each reader option as a group of buttons and marks
 * the current choice. onViewCreated looks up the views and gives every button a
 * ConfigClickListener with its own integer code. initViews registers the fragment with comicView
 * and restores the page-animation checkbox. initViews uses fields assigned in onViewCreated, so
 * onViewCreated must run first. The theme and scroll-type callbacks repaint the groups: the
 * selected button in a group gets the pickColor resource and the others get a neutral color, with
 * current values read from configPrefs.
 */
package com.mibevan.truyencv.reader.comic.views.config;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.inputmethod.ReaderListener;

import config.ConfigClickListener;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;

public class ConfigFragment extends ComicFragment  implements ThemeObserver, ScrollTypeObserver {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Public view fields stay null until onViewCreated assigns them, and every method below
     * dereferences them without a check.
     */
    public TextView headerLabel, subtitleLabel, sectionLabel, animationLabel, footerLabel;
    public TextButton darkThemeButton, lightThemeButton,
            pageSwipeButton, pageTapButton, pageNoneButton,
            horizontalScrollButton, verticalScrollButton,
            autoOrientationButton, portraitButton, landscapeButton;
    public SmoothCheckBox animationCheckBox;
    public View overlayView;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_config;
    }

    @Override
    public final void initViews(final View view) {
        // Registering here is what lets comicView deliver onThemeChanged and onScrollTypeChanged
        // to this fragment.
        comicView.addObserver(this);
        // A missing "key.animation.page" entry reads as false. The change listener is only
        // attached two lines later, so restoring the stored state is not reported to it.
        this.animationCheckBox.setChecked(configPrefs.preferences.getBoolean("key.animation.page", false));
        // Code 10 follows the codes 0 to 9 given to the buttons in onViewCreated, so the label
        // gets its own code.
        animationLabel.setOnClickListener(new ConfigClickListener(this, 10));
        animationCheckBox.setOnCheckedChangeListener(new ReaderListener(this, 6));
    }

    @Override
    public final void onStartView() {
        comicView.removeObserver(this);
    }

    /**
     * Highlights one button in the orientation group by comparing against 0 for auto, 1 for
     * portrait and 2 for landscape. For example, 1 in dark theme paints portrait with pickColor
     * and auto and landscape white. A value outside 0 to 2 leaves all three in the neutral color.
     */
    public final void updateOrientationButtons(int selectedOrientation) {
        int colorPickColor = getResources().getColor(R.color.pickColor);
        // The neutral color depends only on the theme flag, not on the text color that
        // onThemeChanged receives: white for dark, black otherwise.
        int colorNoPick = configPrefs.isDarkTheme() ? Color.WHITE : Color.BLACK;

        autoOrientationButton.setFlatColor(selectedOrientation == 0 ? colorPickColor : colorNoPick);
        autoOrientationButton.setTextColor(selectedOrientation == 0 ? colorPickColor : colorNoPick);

        portraitButton.setFlatColor(selectedOrientation == 1 ? colorPickColor : colorNoPick);
        portraitButton.setTextColor(selectedOrientation == 1 ? colorPickColor : colorNoPick);

        landscapeButton.setFlatColor(selectedOrientation == 2 ? colorPickColor : colorNoPick);
        landscapeButton.setTextColor(selectedOrientation == 2 ? colorPickColor : colorNoPick);
    }

    // Hàm updateScrollButtons dùng chung
    public final void updateScrollButtons(int scrollType, int colorNoPick, boolean isVertical) {
        int colorPickColor = this.getResources().getColor(R.color.pickColor);

        // Cập nhật theo scrollType
        this.pageSwipeButton.setFlatColor(scrollType == 1 ? colorPickColor : colorNoPick);
        this.pageSwipeButton.setTextColor(scrollType == 1 ? colorPickColor : colorNoPick);

        this.pageTapButton.setFlatColor(scrollType == 2 ? colorPickColor : colorNoPick);
        this.pageTapButton.setTextColor(scrollType == 2 ? colorPickColor : colorNoPick);

        this.pageNoneButton.setFlatColor(scrollType == 0 ? colorPickColor : colorNoPick);
        this.pageNoneButton.setTextColor(scrollType == 0 ? colorPickColor : colorNoPick);

        // Cập nhật theo isVertical
        this.verticalScrollButton.setFlatColor(!isVertical ? colorPickColor : colorNoPick);
        this.verticalScrollButton.setTextColor(!isVertical ? colorPickColor : colorNoPick);

        this.horizontalScrollButton.setFlatColor(isVertical ? colorPickColor : colorNoPick);
        this.horizontalScrollButton.setTextColor(isVertical ? colorPickColor : colorNoPick);
    }

    @Override
    public final void onScrollTypeChanged(int scrollType, boolean isVertical) {
        // The callback carries no colors, so the neutral color is derived from the stored theme
        // flag the same way updateOrientationButtons does it.
        int colorNoPick = configPrefs.isDarkTheme() ? Color.WHITE : Color.BLACK;
        updateScrollButtons(scrollType, colorNoPick, isVertical);
    }


    @Override
    public final void onThemeChanged(int bgColor, int textColor) {
        rootView.setBackgroundColor(bgColor);
        // The overlay uses a 0.1 shade of the background from ColorUtils, so it stays close to,
        // but distinct from, the panel color.
        overlayView.setBackgroundColor(ColorUtils.shade(0.1, bgColor));
        animationLabel.setTextColor(textColor);
        sectionLabel.setTextColor(textColor);
        headerLabel.setTextColor(textColor);
        subtitleLabel.setTextColor(textColor);
        // Read once and reused for every group repainted below.
        int colorPickColor = this.getResources().getColor(R.color.pickColor);
        this.footerLabel.setTextColor(textColor);
        // Exactly one theme button gets pickColor: in dark theme the dark button is marked and the
        // light one takes textColor, and the reverse in light theme.
        this.lightThemeButton.setFlatColor(configPrefs.isDarkTheme() ? textColor : colorPickColor);
        this.lightThemeButton.setTextColor(configPrefs.isDarkTheme() ? textColor : colorPickColor);
        this.darkThemeButton.setFlatColor(!configPrefs.isDarkTheme() ? textColor : colorPickColor);
        this.darkThemeButton.setTextColor(!configPrefs.isDarkTheme() ? textColor : colorPickColor);
        // Gọi hàm updateOrientationButtons
        updateOrientationButtons(configPrefs.preferences.getInt("screen.orientation", 0));

        // theo scrollType
        this.pageSwipeButton.setFlatColor((configPrefs.getScrollType() == 1) ? colorPickColor : textColor);
        this.pageSwipeButton.setTextColor((configPrefs.getScrollType() == 1) ? colorPickColor : textColor);

        this.pageTapButton.setFlatColor((configPrefs.getScrollType() == 2) ? colorPickColor : textColor);
        this.pageTapButton.setTextColor((configPrefs.getScrollType() == 2) ? colorPickColor : textColor);

        this.pageNoneButton.setFlatColor((configPrefs.getScrollType() == 0) ? colorPickColor : textColor);
        this.pageNoneButton.setTextColor((configPrefs.getScrollType() == 0) ? colorPickColor : textColor);
        // sử dụng hàm chung cho trường hợp này
        updateScrollButtons(configPrefs.getScrollType(), textColor, configPrefs.isDirection());

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Every lookup must finish before the listener block at the end, since those lines
        // dereference the fields assigned here.
        this.overlayView = view.findViewById(R.id.overlay);
        this.autoOrientationButton = view.findViewById(R.id.auto_orientation);
        this.portraitButton = view.findViewById(R.id.portrait);
        this.landscapeButton = view.findViewById(R.id.landscape);
        this.pageSwipeButton = view.findViewById(R.id.page_swipe);
        this.pageTapButton = view.findViewById(R.id.page_tap);
        this.pageNoneButton = view.findViewById(R.id.page_none);
        this.verticalScrollButton = view.findViewById(R.id.vertical_scroll);
        this.horizontalScrollButton = view.findViewById(R.id.horizontal_scroll);
        this.animationCheckBox = view.findViewById(R.id.animation_switch);
        this.animationLabel = view.findViewById(R.id.animation_label);
        this.headerLabel = view.findViewById(R.id.header_label);
        this.subtitleLabel = view.findViewById(R.id.subtitle_label);
        this.sectionLabel = view.findViewById(R.id.section_label);
        this.footerLabel = view.findViewById(R.id.footer_label);
        this.darkThemeButton = view.findViewById(R.id.dark_theme);
        this.lightThemeButton = view.findViewById(R.id.light_theme);
        // Each button receives this fragment and a distinct code from 0 to 9. The code is the only
        // thing that tells the shared listener class which button was pressed.
        darkThemeButton.setOnClickListener(new ConfigClickListener(this, 0));
        lightThemeButton.setOnClickListener(new ConfigClickListener(this, 1));
        pageSwipeButton.setOnClickListener(new ConfigClickListener(this, 2));
        pageTapButton.setOnClickListener(new ConfigClickListener(this, 3));
        pageNoneButton.setOnClickListener(new ConfigClickListener(this, 4));
        horizontalScrollButton.setOnClickListener(new ConfigClickListener(this, 5));
        verticalScrollButton.setOnClickListener(new ConfigClickListener(this, 6));
        autoOrientationButton.setOnClickListener(new ConfigClickListener(this, 7));
        portraitButton.setOnClickListener(new ConfigClickListener(this, 8));
        landscapeButton.setOnClickListener(new ConfigClickListener(this, 9));
    }
}
