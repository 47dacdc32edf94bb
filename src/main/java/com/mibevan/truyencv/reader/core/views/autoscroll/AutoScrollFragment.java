/*
 * A reader panel for pausing, resuming and stopping auto-scroll and for choosing its speed.
 * onViewCreated finds the views and wires one AutoScrollClickListener per button. onViewReady then
 * registers the fragment with readView and loads the stored speed into the slider. The two
 * observer callbacks repaint the panel whenever the reader's background or text color changes. The
 * registration made in onViewReady is undone in onViewDestroyed, so callbacks only arrive while
 * the views exist.
 */
package com.mibevan.truyencv.reader.core.views.autoscroll;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.views.autoscroll.AutoScrollSliderListener;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.material.slider.Slider;

public class AutoScrollFragment extends ReadFragment
        implements BackgroundObserver, TextColorObserver {

    public static final int NO_CODE = 0;

    /**
     * Set in onViewCreated. The observer callbacks and AutoScrollClickListener read these fields
     * directly, so they must be assigned before either runs.
     */
    public View overlayView;
    public ImageView stopIcon, toggleIcon;
    public TextView stopLabel, toggleLabel;
    public TextView speedTitle, speedValue;
    public Slider speedSlider;

    @Override
    public final void onBackgroundChanged(int newColor) {
        rootView.setBackgroundColor(newColor);
        // The overlay takes the new background passed through ColorUtils.shade with 0.1, so it
        // stands apart from the root view that takes the plain color.
        overlayView.setBackgroundColor(ColorUtils.shade(0.1, newColor));
    }

    @Override
    public final void onTextColorChanged(int newColor) {
        // Icons, labels and both slider parts all follow the text color, so the panel stays
        // readable against whatever background onBackgroundChanged set.
        toggleIcon.setColorFilter(newColor);
        stopIcon.setColorFilter(newColor);
        toggleLabel.setTextColor(newColor);
        stopLabel.setTextColor(newColor);
        speedTitle.setTextColor(newColor);
        speedValue.setTextColor(newColor);
        speedSlider.setTrackTintList(ColorStateList.valueOf(newColor));
        speedSlider.setThumbTintList(ColorStateList.valueOf(newColor));
        // Halo and inactive track take the text color passed through ColorUtils.withAlpha with 61,
        // while the active track and thumb use the color as is.
        speedSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(newColor, 61)));
        speedSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(newColor, 61)));

    }

    @Override
    public final int getLayoutId() {
        return 2131558504;
    }

    @Override
    public final void onViewReady(View view) {
        readView.addObserver(this);
        // The range of 1 to 300 is set before setValue so the stored speed is checked against this
        // range. A speed of 300 is the fastest the slider allows.
        speedSlider.setValueFrom(1);
        speedSlider.setValueTo(300);
        // The value under auto.scroll.speed is read twice: once for the thumb and once for the
        // number shown beside it. Both reads fall back to 100 when the key is absent.
        speedSlider.setValue(BookConfigPrefs.getInstance().prefs.getInt("auto.scroll.speed", 100));
        speedValue.setText(String.valueOf(BookConfigPrefs.getInstance().prefs.getInt("auto.scroll.speed", 100)));
        speedSlider.addOnChangeListener(new AutoScrollSliderListener(this, 1));
        // The toggle starts in the state that updateToggleState shows when auto-scroll is running.
        toggleIcon.setImageResource(2131231011);
        toggleLabel.setText(2131951924);
    }

    @Override
    public final void onViewDestroyed() {
        // Counterpart of readView.addObserver(this) in onViewReady.
        readView.removeObserver(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs before onActivityCreated, so these lookups are done by the time
        // ReadFragment calls onViewReady, which uses speedSlider and the toggle views.
        overlayView = view.findViewById(R.id.overlayView);
        speedSlider = view.findViewById(R.id.speedSlider);
        toggleIcon = view.findViewById(R.id.toggleIcon);
        toggleLabel = view.findViewById(R.id.toggleLabel);
        stopIcon = view.findViewById(R.id.stopIcon);
        stopLabel = view.findViewById(R.id.stopLabel);
        speedTitle = view.findViewById(R.id.speedTitle);
        speedValue = view.findViewById(R.id.speedValue);

        // Each view gets its own position code: 0 and 1 pause or resume, and 2 and 3 stop.
        toggleIcon.setOnClickListener(new AutoScrollClickListener(this, 0));
        toggleLabel.setOnClickListener(new AutoScrollClickListener(this, 1));
        stopIcon.setOnClickListener(new AutoScrollClickListener(this, 2));
        stopLabel.setOnClickListener(new AutoScrollClickListener(this, 3));
    }

    /**
     * Pauses or resumes auto-scroll, then shows the icon and label for the new state.
     */
    public final void updateToggleState() {
        // toggleAutoScrollPause returns the new state. When it is true the running icon and label
        // are shown, the same pair onViewReady starts with; when it is false the paused pair is
        // shown.
        boolean running = readView.toggleAutoScrollPause();
        toggleIcon.setImageResource(running ? 2131231011 : 2131231012);
        toggleLabel.setText(running ? 2131951924 : 2131951946);
    }
}
