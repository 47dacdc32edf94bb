/*
 * Auto-scroll panel for the comic reader, with a speed slider, play and stop controls, and theme
 * colouring. onViewCreated finds the views and attaches click listeners. The framework calls it
 * before onActivityCreated, so these fields are set when ComicFragment later calls initViews.
 * initViews registers the fragment as a theme observer on comicView and loads the saved speed.
 * onStartView, run from onDestroyView, unregisters it, so the observer lives only as long as the
 * view.
 */
package com.mibevan.truyencv.reader.comic.views.autoscroll;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.google.android.material.slider.Slider;

public class AutoScrollFragment extends ComicFragment implements ThemeObserver {

    public View backgroundOverlay;
    public TextView speedTitleLabel, speedValueLabel;
    public Slider speedSlider;
    public ImageView playButton, stopButton;
    public TextView playLabel, stopLabel;

    @Override
    public final int getLayoutResId() {
        return 2131558504;
    }

    @Override
    public final void initViews(View rootView) {
        comicView.addObserver(AutoScrollFragment.this);

        // The range is set before the value so that the stored speed (default 100) falls within
        // 1–300. The change listener is added only afterwards, so this first setValue does not
        // push a speed back to comicView.
        speedSlider.setValueFrom(1F);
        speedSlider.setValueTo(300F);

        int speedValue = ComicConfigPrefs.getInstance().preferences.getInt("auto.scroll.speed", 100);
        speedSlider.setValue(speedValue);
        speedValueLabel.setText(String.valueOf(ComicConfigPrefs.getInstance().preferences.getInt("auto.scroll.speed", 100)));

        speedSlider.addOnChangeListener(new AutoScrollSliderListener(this, 0));

        // The panel starts on the same icon and label that updatePlayState picks while comicView
        // reports it is scrolling.
        playButton.setImageResource(2131231011);
        playLabel.setText(2131951924);
    }

    @Override
    public final void onStartView() {
        comicView.removeObserver(AutoScrollFragment.this);
    }

    /**
     * Only mirrors comicView.isScrolling() in the icon and label; it never starts or stops
     * scrolling itself.
     */
    public final void updatePlayState() {
        final boolean isScrolling = comicView.isScrolling();
        playButton.setImageResource(isScrolling ? 2131231011 : 2131231012);
        playLabel.setText(isScrolling ? 2131951924 : 2131951946);
    }

    @Override
    public final void onThemeChanged(int themeColor, int textColor) {
        // The panel takes themeColor, and the overlay takes themeColor passed through
        // ColorUtils.withAlpha with 0.1. The halo and inactive track take textColor passed through
        // ColorUtils.applyAlpha with 61, and everything else uses textColor unchanged.
        rootView.setBackgroundColor(themeColor);
        backgroundOverlay.setBackgroundColor(ColorUtils.withAlpha(0.1, themeColor));
        playButton.setColorFilter(textColor);
        stopButton.setColorFilter(textColor);
        playLabel.setTextColor(textColor);
        stopLabel.setTextColor(textColor);
        speedTitleLabel.setTextColor(textColor);
        speedValueLabel.setTextColor(textColor);
        speedSlider.setTrackTintList(ColorStateList.valueOf(textColor));
        speedSlider.setThumbTintList(ColorStateList.valueOf(textColor));
        speedSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.applyAlpha(textColor, 61)));
        speedSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.applyAlpha(textColor, 61)));
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        backgroundOverlay = rootView.findViewById(2131362042);
        speedSlider = rootView.findViewById(2131362493);
        playButton = rootView.findViewById(2131362197);
        playLabel = rootView.findViewById(2131362645);
        stopButton = rootView.findViewById(2131362207);
        stopLabel = rootView.findViewById(2131362667);
        speedTitleLabel = rootView.findViewById(2131362664);
        speedValueLabel = rootView.findViewById(2131362666);

        // Indexes 0–3 map the play icon, play label, stop icon and stop label to the cases in
        // AutoScrollClickListener.
        playButton.setOnClickListener(new AutoScrollClickListener(this, 0));
        playLabel.setOnClickListener(new AutoScrollClickListener(this, 1));
        stopButton.setOnClickListener(new AutoScrollClickListener(this, 2));
        stopLabel.setOnClickListener(new AutoScrollClickListener(this, 3));
    }
}
