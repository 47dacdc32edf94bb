/*
 * Computes where horizontal dividers sit between RecyclerView items and how much space each item
 * reserves for one. getItemOffsets adds the divider size below each item, or above it when a
 * LinearLayoutManager lays out in reverse. getDividerBounds places the divider inside that gap,
 * spanning the parent's width between its paddings. Both read the size through getDividerSize, so
 * a size provider overrides the drawable's intrinsic height. The Builder chooses colour or
 * drawable dividers and copies the shared providers into the decoration it returns.
 */
package com.mibevan.truyencv.reader.core.customviews.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    public MarginProvider marginProvider;

    /**
     * Declares no methods, so implementations only mark a type.
     */
    public interface MarginProvider {
    }

    @Override
    public Rect getDividerBounds(int itemPosition,
                                 RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);

        // The view's translation is added to both axes so the divider moves with an item that is
        // being animated; the int cast truncates fractional pixels.
        final int transitionX = (int) ViewCompat.getTranslationX(view);
        final int transitionY = (int) ViewCompat.getTranslationY(view);

        final RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) view.getLayoutParams();

        final int parentLeft = parent.getPaddingLeft();
        bounds.left = parentLeft + transitionX;

        final int parentRight = parent.getWidth() - parent.getPaddingRight();
        bounds.right = parentRight + transitionX;

        final int dividerSize = getDividerSize(itemPosition, parent);

        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Only a LinearLayoutManager can report reversed order; any other layout manager is
        // treated as top-to-bottom.
        final boolean reverseLayout =
                (lm instanceof LinearLayoutManager) && ((LinearLayoutManager) lm).getReverseLayout();
        // A drawable fills the whole gap reserved by getItemOffsets: below the bottom margin
        // normally, or ending at the top margin when reversed.
        if (dividerType == DividerType.DRAWABLE) {
            if (reverseLayout) {
                bounds.bottom = view.getTop() - params.topMargin + transitionY;
                bounds.top = bounds.bottom - dividerSize;
            } else {
                bounds.top = view.getBottom() + params.bottomMargin + transitionY;
                bounds.bottom = bounds.top + dividerSize;
            }
        } else {
            // Colour dividers get a zero-height rect in the middle of the gap; with the default
            // size 2 the offset is 1, so top and bottom both sit 1 pixel past the item's margin.
            final int dividerTopOffset = dividerSize / 2;

            if (reverseLayout) {
                bounds.top = view.getTop() - params.topMargin - dividerTopOffset + transitionY;
                bounds.bottom = bounds.top;
            } else {
                bounds.top = view.getBottom() + params.bottomMargin + dividerTopOffset + transitionY;
                bounds.bottom = bounds.top;
            }
        }
        return bounds;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        final boolean reverseLayout;
        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            reverseLayout = ((LinearLayoutManager) lm).getReverseLayout();
        } else {
            reverseLayout = false;
        }

        final int dividerSize = getDividerSize(itemPosition, parent);
        if (reverseLayout) {
            outRect.set(0, dividerSize, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    /**
     * A size provider wins over the drawable's intrinsic height; with neither set this throws, and
     * it is called from both getItemOffsets and getDividerBounds.
     */
    public int getDividerSize(int itemPosition, RecyclerView parent) {
        if (sizeProvider != null) {
            return sizeProvider.dividerSize();
        } else if (drawableProvider != null) {
            return drawableProvider.getDrawable(itemPosition, parent).getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public final MarginProvider marginProvider;

        public Builder(Context context) {
            super(context);
            marginProvider = new MarginProvider() {
            };
        }

        /**
         * A colour provider selects COLOR type with a new Paint, and a 2-pixel size when none was
         * given. Otherwise the first attribute from attrs becomes the one drawable returned for
         * every position, and any size provider still overrides its height.
         */
        public HorizontalDividerItemDecoration build() {
            final HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration();
            decoration.dividerType = DividerType.DRAWABLE;
            if (colorProvider != null) {
                decoration.dividerType = DividerType.COLOR;
                decoration.colorProvider = colorProvider;
                decoration.paint = new Paint();
                decoration.sizeProvider = sizeProvider;
                if (decoration.sizeProvider == null) {
                    decoration.sizeProvider = new FlexibleDividerDecoration.SizeProvider() {
                        @Override
                        public int dividerSize() {
                            return 2;
                        }
                    };
                }
            } else {
                decoration.dividerType = DividerType.DRAWABLE;
                final TypedArray a = context.obtainStyledAttributes(attrs);
                final Drawable defaultDrawable = a.getDrawable(0);
                a.recycle();
                decoration.drawableProvider = new FlexibleDividerDecoration.DrawableProvider() {
                    @Override
                    public Drawable getDrawable(int index, RecyclerView parent) {
                        return defaultDrawable;
                    }
                };
                decoration.sizeProvider = sizeProvider;
            }
            decoration.paddingProvider = paddingProvider;
            decoration.marginProvider = marginProvider;
            decoration.showLastDivider = showLastDivider;
            return decoration;
        }
    }
}
