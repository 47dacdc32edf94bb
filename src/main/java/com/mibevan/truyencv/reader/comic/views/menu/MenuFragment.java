/*
 * Bottom menu of the comic reader, with chapter title, progress percentage, previous/next buttons,
 * a chapter slider and action icons. comicView pushes the chapter list through onChapListChanged
 * and the current chapter through onScrollChapChanged; both size the slider range from 0 to count
 * minus 1. Dragging the slider previews the chapter title from the stored list, and releasing it
 * asks comicView to open that index. When the root layout becomes visible, comicView is notified
 * and the back icon is hidden.
 */
package com.mibevan.truyencv.reader.comic.views.menu;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.observers.ChapListObserver;
import com.mibevan.truyencv.reader.comic.observers.ScrollChapObserver;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.core.customviews.AnimationLayout;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.google.android.material.slider.Slider;

import app.ui.menu.MenuClickListener;

import java.util.List;
import java.util.Locale;

public class MenuFragment extends ComicFragment implements
        ThemeObserver, ScrollChapObserver, ChapListObserver, AnimationLayout.OnVisibilityListener, Slider.OnSliderTouchListener, Slider.OnChangeListener {
    public View overlayView;
    public TextView chapterTitleView, progressPercentView, prevChapterButton, nextChapterButton;
    public Slider progressSlider;
    public ImageView bookmarkIcon, chapterIcon, infoIcon, listIcon, autoScrollIcon;
    public LinearLayout sliderContainer;
    /**
     * Raw list whose elements are cast to ChapReference when read. It stays null until the first
     * onChapListChanged.
     */
    public List chapterList;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_menu;
    }

    @Override
    public final void initViews(final View view) {
        comicView.addObserver(this);
    }

    @Override
    public final void onStartView() {
        comicView.removeObserver(this);
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        chapterIcon.setVisibility(View.VISIBLE);
        // The float slider value is truncated to an int chapter index. The slider range runs from
        // 0 to count minus 1, so the value maps directly to a position.
        int sliderValue = (int) slider.getValue();
        this.comicView.openChapter(sliderValue);
    }

    /**
     * Example: index 4 of 10 enables both buttons (4 > 0 and 4 < 9) and shows (5 × 100) / 10 =
     * "50.0%". Index 9 of 10 disables next and shows "100.0%". Because the division is in float, a
     * total of 0 does not throw.
     */
    public final void updateChapterInfo(String title, int index, int total) {
        chapterTitleView.setText(title);
        prevChapterButton.setEnabled(index > 0);
        nextChapterButton.setEnabled(index < total - 1);
        float progress = ((index + 1) * 100f) / total;
        progressPercentView.setText(String.format(Locale.US, "%.1f%%", progress));
    }

    public final void updateSliderPreview(Slider slider, float value) {
        // Before any chapter list has arrived, slider movement updates nothing.
        if (this.chapterList != null) {
            int sliderValue = (int) slider.getValue();
            int total = this.chapterList.size();
            // The title comes from the entry at the slider's current value, so that value must be
            // a valid index into chapterList.
            String title = ((ChapReference) this.chapterList.get((int) slider.getValue())).title;
            updateChapterInfo(title, sliderValue, total);
        }
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        // Only the VISIBLE state is handled. The back icon stays hidden until onStopTrackingTouch
        // shows it again.
        if (visibility == View.VISIBLE) {
            chapterIcon.setVisibility(View.INVISIBLE);
            this.comicView.onMenuShown();
        }
    }

    @Override
    public final void onChapListChanged(List chapterList) {
        // With fewer than two chapters, the range would have from not below to, which Slider does
        // not accept, so the whole container is hidden instead.
        if (chapterList.size() > 1) {
            this.progressSlider.setValueFrom(0.0f);
            progressSlider.setValueTo(chapterList.size() - 1);
            sliderContainer.setVisibility(View.VISIBLE);
        } else {
            sliderContainer.setVisibility(View.GONE);
        }
        // Stored even when the slider is hidden, so later previews read the newest list.
        this.chapterList = chapterList;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // fromUser is ignored, so a programmatic setValue that changes the value also triggers the
        // preview and overwrites the title with the list entry.
        this.updateSliderPreview(slider, value);
    }

    @Override
    public final void onThemeChanged(int bgColor, int textColor) {
        rootView.setBackgroundColor(bgColor);
        overlayView.setBackgroundColor(ColorUtils.shade(0.1, bgColor));
        infoIcon.setColorFilter(textColor);
        bookmarkIcon.setColorFilter(textColor);
        listIcon.setColorFilter(textColor);
        autoScrollIcon.setColorFilter(textColor);
        prevChapterButton.setTextColor(textColor);
        nextChapterButton.setTextColor(textColor);
        progressSlider.setTrackTintList(ColorStateList.valueOf(textColor));
        progressSlider.setThumbTintList(ColorStateList.valueOf(textColor));
        // The halo and inactive track use the text color at alpha 0x3D (61 of 255), a faint
        // version of the active track color.
        progressSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
        progressSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
        chapterTitleView.setTextColor(textColor);
        progressPercentView.setTextColor(textColor);
        chapterIcon.setColorFilter(textColor);
    }

    @Override
    public final void onViewCreated(final View viewRoot, final Bundle
            savedInstanceState) {
        this.overlayView = viewRoot.findViewById(R.id.overlay);
        this.chapterIcon = viewRoot.findViewById(R.id.back_button);
        progressPercentView = viewRoot.findViewById(R.id.progress_percent);
        chapterTitleView = viewRoot.findViewById(R.id.chapter_title);
        LinearLayout topMenu = viewRoot.findViewById(R.id.top);
        prevChapterButton = viewRoot.findViewById(R.id.prev_chapter);
        progressSlider = viewRoot.findViewById(R.id.progress_slider);
        nextChapterButton = viewRoot.findViewById(R.id.next_chapter);
        sliderContainer = viewRoot.findViewById(R.id.rlOverflowTextSizeActions);
        infoIcon = viewRoot.findViewById(R.id.info);
        bookmarkIcon = viewRoot.findViewById(R.id.bookmark);
        listIcon = viewRoot.findViewById(R.id.list);
        autoScrollIcon = viewRoot.findViewById(R.id.autoScrollButton);
        // The visibility callback is only wired when the root is an AnimationLayout; otherwise
        // onVisibilityChanged is never called.
        if (viewRoot instanceof AnimationLayout) {
            ((AnimationLayout) viewRoot).setOnVisibilityListener(this);
        }
        // Touch release opens a chapter, while value changes only refresh the preview text.
        progressSlider.addOnSliderTouchListener(this);
        progressSlider.addOnChangeListener(this);
        // Codes 0 to 6 pick the previous, next, list, settings, bookmark, auto-scroll and
        // back-to-chapter actions inside MenuClickListener.
        prevChapterButton.setOnClickListener(new MenuClickListener(this, 0));
        nextChapterButton.setOnClickListener(new MenuClickListener(this, 1));
        listIcon.setOnClickListener(new MenuClickListener(this, 2));
        infoIcon.setOnClickListener(new MenuClickListener(this, 3));
        bookmarkIcon.setOnClickListener(new MenuClickListener(this, 4));
        autoScrollIcon.setOnClickListener(new MenuClickListener(this, 5));
        chapterIcon.setOnClickListener(new MenuClickListener(this, 6));

    }

    @Override
    public final void onScrollChapChanged(int chapterIndex, int totalChapters, String chapterName, String chapterFilename) {
        updateChapterInfo(chapterName, chapterIndex, totalChapters);
        // Same single-chapter rule as onChapListChanged, but here the slider itself is hidden
        // rather than its container.
        if (totalChapters > 1) {
            progressSlider.setValueFrom(0.0f);
            progressSlider.setValueTo(totalChapters - 1);
            // The range is set first so the value falls inside it. For example, index 3 of 8 gives
            // the range 0 to 7 with the thumb at 3.
            progressSlider.setValue(chapterIndex);
            progressSlider.setVisibility(View.VISIBLE);
        } else {
            progressSlider.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty: touching the slider does nothing until release, when onStopTrackingTouch opens
     * the chapter.
     */
    @Override
    public final void onStartTrackingTouch(Slider slider) {

    }
}
