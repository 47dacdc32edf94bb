/*
 * Shows a strip of six icon-and-label buttons beside a text selection, with an arrow pointing at
 * the selection. The constructor inflates the layout and caps the scrolling strip at three
 * quarters of the screen width. It also gives each button a SelectionClickListener carrying its
 * index. showAt first tints the strip and arrows from the reading preferences. It then turns the
 * selection bounds into a top margin for the whole view, a left margin and width for the strip,
 * and a left margin for the arrows, and calls show(). Placement relies on measured sizes from an
 * earlier layout pass, since it reads getMeasuredWidth and getMeasuredHeight.
 */
package com.mibevan.truyencv.reader.core.views.selection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.customviews.PopupHorizontalScrollView;
import com.mibevan.truyencv.reader.core.customviews.SelectionPopup;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;

import app.selection.SelectionClickListener;

public class SelectionPopupView extends LinearLayout implements SelectionPopup {
    public final ImageView topArrow;
    public final ImageView bottomArrow;
    public final PopupHorizontalScrollView popupScrollView;
    public final ImageView firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon, sixthIcon;
    public final TextView firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel, sixthLabel;
    public final LinearLayout firstButton, secondButton, thirdButton, fourthButton, fifthButton, sixthButton;
    /**
     * Minimum gap in pixels kept between the strip and the area's edges; the arrows keep twice
     * this gap.
     */
    public final int padding;
    public final ReadView readView;

    public SelectionPopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.reader_selection_popup_layout, this, true);
        topArrow = findViewById(R.id.arrowTop);
        popupScrollView = findViewById(R.id.popupScrollView);

        firstIcon = findViewById(R.id.firstIcon);
        firstLabel = findViewById(R.id.firstLabel);

        secondIcon = findViewById(R.id.secondIcon);
        secondLabel = findViewById(R.id.secondLabel);

        thirdIcon = findViewById(R.id.thirdIcon);
        thirdLabel = findViewById(R.id.thirdLabel);

        fourthIcon = findViewById(R.id.fourthIcon);
        fourthLabel = findViewById(R.id.fourthLabel);

        fifthIcon = findViewById(R.id.fifthIcon);
        fifthLabel = findViewById(R.id.fifthLabel);

        bottomArrow = findViewById(R.id.arrowBottom);

        sixthIcon = findViewById(R.id.sixthIcon);
        sixthLabel = findViewById(R.id.sixthLabel);

        firstButton = findViewById(R.id.firstButton);
        secondButton = findViewById(R.id.secondButton);
        thirdButton = findViewById(R.id.thirdButton);
        fourthButton = findViewById(R.id.fourthButton);
        fifthButton = findViewById(R.id.fifthButton);
        sixthButton = findViewById(R.id.sixthButton);

        DisplayMetrics metrics = Reader.appContext.getResources().getDisplayMetrics();

        // With a 1080 px wide screen the strip can grow to at most 810 px before it scrolls.
        popupScrollView.setMaxWidth(metrics.widthPixels * 3 / 4);

        padding = ScreenUtils.dpToPxRounded(10f);
        // The context must be a ReadView, or this cast throws ClassCastException when the view is
        // inflated.
        readView = (ReadView) getContext();

        // Buttons differ only by the index passed here, 0 to 5 in layout order.
        firstButton.setOnClickListener(new SelectionClickListener(this, 0));

        secondButton.setOnClickListener(new SelectionClickListener(this, 1));

        thirdButton.setOnClickListener(new SelectionClickListener(this, 2));

        fourthButton.setOnClickListener(new SelectionClickListener(this, 3));

        fifthButton.setOnClickListener(new SelectionClickListener(this, 4));

        sixthButton.setOnClickListener(new SelectionClickListener(this, 5));
    }

    @Override
    public final void show() {
        setVisibility(VISIBLE);
        // Visibility is set before the fade-in starts so the animation is drawn.
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reader__fade_in));
    }

    @Override
    public final void hide() {
        // INVISIBLE keeps the view's layout space, and isShowing reports false as soon as this
        // runs, even while the fade-out plays.
        setVisibility(INVISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reader__fade_out));
    }

    @Override
    public final boolean isShowing() {
        // Only VISIBLE counts, so both INVISIBLE and GONE report false.
        return (getVisibility() == VISIBLE);
    }

    @Override
    public final void showAt(final View area, float start, float top, float end, float bottom) {
        // Color.parseColor throws IllegalArgumentException if the stored text colour string is not
        // a format it accepts.
        int color = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        // The strip fill is derived from the colour of the reading background, not from the text
        // colour, so the strip and both arrows match the page.
        int brightColor = ColorUtils.blend(
                0.2,
                ColorUtils.adjust(
                        ColorUtils.extractColor(
                                DrawableUtils.fromBackground(NovelConfigPrefs.getInstance().getBackground()))
                )
        );
        Drawable background = getResources()
                .getDrawable(R.drawable.reader_global_rect_bottom_sheet_background);
        // SRC_ATOP keeps the drawable's shape and alpha but paints it in brightColor.
        background.setColorFilter(brightColor, PorterDuff.Mode.SRC_ATOP);

        ViewCompat.setBackground(popupScrollView, background);
        topArrow.setColorFilter(brightColor);
        bottomArrow.setColorFilter(brightColor);

        firstIcon.setColorFilter(color);
        thirdIcon.setColorFilter(color);
        fourthIcon.setColorFilter(color);
        secondIcon.setColorFilter(color);
        fifthIcon.setColorFilter(color);
        sixthIcon.setColorFilter(color);

        firstLabel.setTextColor(color);
        thirdLabel.setTextColor(color);
        fourthLabel.setTextColor(color);
        fourthLabel.setTextColor(color);
        secondLabel.setTextColor(color);
        fifthLabel.setTextColor(color);
        sixthLabel.setTextColor(color);

        // The bounds arrive in window coordinates; the area's own window offset is taken off so
        // they are measured inside the area, like its height below.
        int[] loc = new int[2];
        area.getLocationInWindow(loc);
        bottom -= loc[1];
        top -= loc[1];

        // The strip's measured width is clamped to this view's width less padding on both sides,
        // e.g. width 1000 and padding 30 give at most 940.
        int optWidth = popupScrollView.getMeasuredWidth();

        if (optWidth > getWidth() - padding * 2) {
            optWidth = getWidth() - padding * 2;
        }

        int height = getMeasuredHeight();

        // The parent must lay this view out with FrameLayout.LayoutParams, or this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams popupLayoutParams
                = (FrameLayout.LayoutParams) getLayoutParams();
        LinearLayout.LayoutParams popupScrollViewLayoutParams
                = (LayoutParams) popupScrollView.getLayoutParams();
        LinearLayout.LayoutParams topArrowLayoutParams
                = (LayoutParams) topArrow.getLayoutParams();

        // Room above and below the selection inside the area, e.g. area height 2000, top 500,
        // bottom 600 give spaceTop 500 and spaceBottom 1400.
        final int spaceTop = (int) top;
        final int spaceBottom = (int) (area.getHeight() - bottom);

        int popupTop;

        // Place the popup on the side of the selection with more room, flipping it if it does not fit.
        if (spaceTop > spaceBottom) {
            // If the popup fits above, it ends at the selection top with the lower arrow pointing
            // down, e.g. height 300 and top 500 give popupTop 200. Otherwise it starts at the
            // selection top and covers the selection, with the upper arrow shown.
            if (spaceTop > height) {
                popupTop = (int) top - height;
                topArrow.setVisibility(INVISIBLE);
                bottomArrow.setVisibility(VISIBLE);
            } else {
                popupTop = (int) top;
                topArrow.setVisibility(VISIBLE);
                bottomArrow.setVisibility(INVISIBLE);
            }
        } else {
            // With spaceBottom 1400 and height 300 the popup starts at 600, under the selection.
            // When it does not fit, it ends at the selection bottom instead.
            if (spaceBottom > height) {
                popupTop = (int) bottom;
                topArrow.setVisibility(VISIBLE);
                bottomArrow.setVisibility(INVISIBLE);
            } else {
                popupTop = (int) (bottom - height);
                topArrow.setVisibility(INVISIBLE);
                bottomArrow.setVisibility(VISIBLE);
            }
        }

        popupLayoutParams.topMargin = popupTop;

        // Horizontal midpoint of the selection, e.g. start 100 and end 300 give 200.
        final int center = (int) ((end - start) / 2 + start);

        // The strip is centred on the selection and then clamped. For example, centre 200 and
        // width 600 give -100, which becomes padding 30. Centre 1000 in a 1080 area gives 700,
        // which overflows and becomes 1080 - 600 - 30 = 450.
        int left = center - optWidth / 2;
        if (left + optWidth + padding > area.getWidth()) {
            left = area.getWidth() - optWidth - padding;
        } else if (left < padding) {
            left = padding;
        }

        popupScrollViewLayoutParams.leftMargin = left;
        popupScrollViewLayoutParams.width = optWidth;

        // The arrow is centred on the selection and pinned at 2 * padding on the left. Arrow width
        // is added to test the right edge: with width 40, padding 30, area 1080 and centre 1060,
        // 1040 becomes 1080 - 40 - 60 = 980. If it fits, the added width is taken off again.
        int arrowLeft = (int) (center - topArrow.getWidth() / 2);

        if (arrowLeft < padding * 2) {
            arrowLeft = (int) (2f * padding);
        } else {
            arrowLeft += bottomArrow.getWidth();
            if (arrowLeft + padding * 2 > area.getWidth()) {
                arrowLeft = area.getWidth() - bottomArrow.getWidth() - padding * 2;
            } else {
                arrowLeft -= bottomArrow.getWidth();
            }
        }

        topArrowLayoutParams.leftMargin = arrowLeft;

        popupScrollView.setLayoutParams(popupScrollViewLayoutParams);
        topArrow.setLayoutParams(topArrowLayoutParams);
        // Both arrows get the same LayoutParams instance, so whichever arrow is visible sits at
        // the same left margin.
        bottomArrow.setLayoutParams(topArrowLayoutParams);

        // show() comes last so the popup appears already tinted and placed.
        show();
    }
}
