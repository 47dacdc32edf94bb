/*
 * Draws list dividers for a RecyclerView and reserves room for them, leaving the geometry to
 * subclasses. getItemOffsets and onDraw use the same skip rule, so every drawn divider has room
 * reserved and a skipped row gets none. For each visible child, onDraw asks getDividerBounds for a
 * rectangle. It then either paints the drawable from drawableProvider into that rectangle or
 * strokes a line with paint, using colorProvider and sizeProvider, as dividerType picks. The
 * Builder gathers the settings through chained calls.
 */
package com.mibevan.truyencv.reader.core.customviews.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list dividers. A subclass says where a divider goes (getDividerBounds) and how much
 * room it takes (getItemOffsets); this class draws a drawable or a coloured line there, after every
 * item but the last unless the builder asked for a last divider.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Picks the branch in onDraw; DRAWABLE is the value dividerType starts with.
     */
    protected enum DividerType {
        DRAWABLE, COLOR
    }

    /**
     * Asked for each drawn row when dividerType is DRAWABLE; a null result leaves that row without
     * a divider.
     */
    public interface DrawableProvider {
        Drawable getDrawable(int position, RecyclerView parent);
    }

    /**
     * Read on each drawn row as the stroke width, in canvas pixels, when dividerType is COLOR.
     */
    public interface SizeProvider {
        int dividerSize();
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface PaddingProvider {
    }

    protected DividerType dividerType = DividerType.DRAWABLE;
    protected DrawableProvider drawableProvider;
    protected SizeProvider sizeProvider;
    protected ColorProvider colorProvider;
    protected PaddingProvider paddingProvider;
    protected Paint paint;
    /**
     * When false, the row at the last adapter position gets neither a divider nor an offset.
     */
    protected boolean showLastDivider;

    public abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    public abstract void getItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Example: with 5 items and showLastDivider false, position 4 is skipped. Rows with no
            // adapter position (NO_POSITION) are skipped as well.
            if (position == RecyclerView.NO_POSITION || (!showLastDivider && position >= itemCount - 1)) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.getDrawable(position, parent);
                if (drawable != null) {
                    drawable.setBounds(bounds);
                    drawable.draw(canvas);
                }
            } else {
                paint.setColor(colorProvider.dividerColor(position, parent));
                // The line runs from corner to corner of bounds, so a subclass gives a zero-height
                // or zero-width rectangle to get a straight line, and the stroke is centred on it.
                paint.setStrokeWidth(sizeProvider.dividerSize());
                canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter, itemCount is 0, so every row gets a zero offset unless showLastDivider
        // is set.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION || (!showLastDivider && position >= itemCount - 1)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        getItemOffsets(outRect, position, parent);
    }

    /**
     * Self-typed builder: T is the concrete subclass, so each setter returns it through an
     * unchecked cast and calls can be chained.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context context;
        /**
         * The theme attribute read for the default drawable divider.
         */
        protected final int[] attrs = new int[]{android.R.attr.listDivider};
        protected ColorProvider colorProvider;
        protected SizeProvider sizeProvider;
        protected PaddingProvider paddingProvider;
        protected boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(final int color) {
            // The colour is captured once and returned for every position.
            colorProvider = (position, parent) -> color;
            return (T) this;
        }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }
    }
}
