/*
 * Drives the reader's bottom menu: a chapter slider, previous and next chapter labels, tool
 * buttons, and a panel with the chapter title and reading percentage. initViews binds the views
 * and gives each button a MenuClickListener with its own integer code. It also hooks the slider to
 * this fragment for both value and touch events. Once onViewReady registers the fragment with
 * readView, chapter list and chapter scroll updates set the slider's range and position. Dragging
 * previews the target chapter through onValueChange, releasing the thumb calls
 * readView.openChapter with the chosen index, and onViewDestroyed unregisters the fragment.
 */
package com.mibevan.truyencv.reader.core.views.menu;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.menu.MenuClickListener;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.AnimationLayout;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.ChapListObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollChapObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.material.slider.Slider;

import java.util.List;
import java.util.Locale;

public class MenuFragment extends ReadFragment implements BackgroundObserver, TextColorObserver, ScrollChapObserver, ChapListObserver, AnimationLayout.OnVisibilityListener, Slider.OnSliderTouchListener, Slider.OnChangeListener {
    public static final int DEFAULT_VALUE = 0;

    public Slider chapterSlider;

    public ImageView chapterListButton;
    public ImageView autoScrollButton;
    public ImageView ttsButton;
    public ImageView brightnessButton;
    public ImageView themeButton;
    public ImageView fontButton;
    public TextView nextChapterText;
    public TextView prevChapterText;
    public View containerView;
    public ImageView loadingIndicator;
    public TextView chapterTitleText;
    public TextView progressPercentText;
    public View infoPanel;
    /**
     * Raw list of ChapReference items, indexed by slider position; it stays null until
     * onChapterListChanged first runs.
     */
    public List chapterList;
    /**
     * Reader position recorded each time the menu becomes visible.
     */
    public int savedPosition;

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Forwards to V.
        onSliderValue(slider, value);
    }

    /**
     * Updates the info panel for the chapter under the slider. The list is indexed by
     * slider.getValue() cast to int, so a slider value of 3.0 reads element 3 and shows its title
     * as index 3 out of the list size. This also runs when onScrollChapter calls setValue, not
     * only on user drags.
     */
    public final void onSliderValue(Slider slider, float value) {
        // Before any chapter list has arrived, slider moves leave the panel untouched.
        if (chapterList != null) {
            int index = (int) slider.getValue();
            int max = chapterList.size();
            ChapReference chap = (ChapReference) chapterList.get((int) slider.getValue());
            updateChapterInfo(chap.title, index, max);
        }
    }


    @Override
    public final void onBackgroundChanged(int backgroundColor) {
        rootView.setBackgroundColor(backgroundColor);
        containerView.setBackgroundColor(ColorUtils.shiftColor(0.1, backgroundColor));
    }


    @Override
    public final void onTextColorChanged(int textColor) {
        chapterListButton.setColorFilter(textColor);
        autoScrollButton.setColorFilter(textColor);
        ttsButton.setColorFilter(textColor);
        brightnessButton.setColorFilter(textColor);
        themeButton.setColorFilter(textColor);
        fontButton.setColorFilter(textColor);
        prevChapterText.setTextColor(textColor);
        nextChapterText.setTextColor(textColor);
        chapterSlider.setTrackTintList(ColorStateList.valueOf(textColor));
        chapterSlider.setThumbTintList(ColorStateList.valueOf(textColor));
        // The halo and inactive track use the text color passed through ColorUtils.withAlpha with
        // 61, while the active track and thumb use the color as is.
        chapterSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 61)));
        chapterSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 61)));
        chapterTitleText.setTextColor(textColor);
        progressPercentText.setTextColor(textColor);
        loadingIndicator.setColorFilter(textColor);

    }


    @Override
    public final int getLayoutId() {
        return R.layout.comic_menu_footer;
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        chapterSlider = view.findViewById(R.id.chapterSlider);
        chapterListButton = view.findViewById(R.id.chapterListButton);
        autoScrollButton = view.findViewById(R.id.autoScrollButton);
        ttsButton = view.findViewById(R.id.ttsButton);
        brightnessButton = view.findViewById(R.id.brightnessButton);
        themeButton = view.findViewById(R.id.themeButton);
        fontButton = view.findViewById(R.id.fontButton);
        prevChapterText = view.findViewById(R.id.prevChapterText);
        nextChapterText = view.findViewById(R.id.nextChapterText);
        containerView = view.findViewById(R.id.container);
        loadingIndicator = view.findViewById(R.id.closeButtonIcon);
        chapterTitleText = view.findViewById(R.id.chapterTitleText);
        progressPercentText = view.findViewById(R.id.progressPercentText);
        infoPanel = view.findViewById(R.id.infoPanel);

        // Only an AnimationLayout root reports visibility changes; with any other root,
        // onVisibilityChanged never runs.
        if (view instanceof AnimationLayout) {
            ((AnimationLayout) view).setOnVisibilityListener(this);
        }
        this.chapterSlider.addOnSliderTouchListener(this);
        chapterSlider.addOnChangeListener(this);
        chapterListButton.setOnClickListener(new MenuClickListener(this, DEFAULT_VALUE));
        autoScrollButton.setOnClickListener(new MenuClickListener(this, 5));
        ttsButton.setOnClickListener(new MenuClickListener(this, 6));
        brightnessButton.setOnClickListener(new MenuClickListener(this, 7));
        themeButton.setOnClickListener(new MenuClickListener(this, 4));
        fontButton.setOnClickListener(new MenuClickListener(this, 3));
        nextChapterText.setOnClickListener(new MenuClickListener(this, 2));
        prevChapterText.setOnClickListener(new MenuClickListener(this, 1));
        loadingIndicator.setOnClickListener(new MenuClickListener(this, 8));
    }


    @Override
    public final void onViewReady(View view) {
        this.readView.addObserver(this);
    }

    @Override
    public final void onViewDestroyed() {
        this.readView.removeObserver(this);
    }


    @Override
    public final void onVisibilityChanged(int visibility) {
        // Each time the menu is shown, the indicator left visible by a slider release is hidden
        // again.
        if (visibility == View.VISIBLE) {
            loadingIndicator.setVisibility(View.INVISIBLE);
            savedPosition = this.readView.getCurrentPosition();
        }
    }

    @Override
    public final void onScrollChapter(int chapIndex, int totalChap, String title, String currentChapUrl) {
        updateChapterInfo(title, chapIndex, totalChap);
        // A range is set only for two or more chapters, because one chapter would make valueFrom
        // equal valueTo, which the Material Slider rejects. The bounds are set before setValue so
        // the new index lies inside the range: chapIndex 7 of 20 gives a range of 0 to 19 and a
        // value of 7.
        if (totalChap > 1) {
            this.chapterSlider.setValueFrom(0.0f);
            this.chapterSlider.setValueTo((float) (totalChap - 1));
            this.chapterSlider.setValue((float) chapIndex);
        }
        infoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the panel for a zero-based index out of max chapters. Prev is enabled when index > 0
     * and next when index < max - 1. The percentage is (index + 1) * 100 / max with one decimal in
     * US format: index 4 of 10 shows "50.0%" with both enabled, and index 9 of 10 shows "100.0%"
     * with next disabled.
     */
    public final void updateChapterInfo(String title, int index, int max) {
        chapterTitleText.setText(title);
        prevChapterText.setEnabled(index > 0);
        nextChapterText.setEnabled(index < max - 1);
        progressPercentText.setText(String.format(Locale.US, "%.1f%%", ((index + 1) * 100f) / max));
    }

    @Override
    public final void onChapterListChanged(List chapterList) {
        // A list of zero or one chapter hides the slider instead of giving it an empty range; the
        // list is stored either way for onSliderValue.
        if (chapterList.size() > 1) {
            this.chapterSlider.setValueFrom(0.0f);
            this.chapterSlider.setValueTo((float) (chapterList.size() - 1));
            chapterSlider.setVisibility(View.VISIBLE);
        } else {
            chapterSlider.setVisibility(View.GONE);
        }
        this.chapterList = chapterList;
    }


    @Override
    public final void onStartTrackingTouch(Slider slider) {

    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        // A chapter opens only when the thumb is released, not on each value change, and the
        // indicator stays visible until the menu is shown again.
        loadingIndicator.setVisibility(View.VISIBLE);
        readView.openChapter((int) slider.getValue());
    }


}
