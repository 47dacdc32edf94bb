/*
 * A ReaderPager that can lay out its pages right to left while callers keep using left-to-right
 * indices. The pager itself works on internal positions. setAdapter and setAdapterAtPosition wrap
 * the adapter in a ReversingAdapter, and setOnPageChangeListener wraps the listener in a
 * ReversingOnPageChangeListener. The methods that take or return an index mirror a logical index p
 * to count - p - 1 while layoutDirection is RTL. onRtlPropertiesChanged switches direction,
 * refreshes the adapter and keeps the same logical page in view, and SavedState carries the
 * direction across state saving and restoring.
 */
package com.mibevan.truyencv.reader.comic.customviews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mibevan.truyencv.reader.core.customviews.ReaderPager;

import java.util.HashMap;

public class RtlViewPager extends ReaderPager {

    /**
     * Logical page shown after setAdapter, and the fallback position when the direction changes
     * with no adapter set.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds View.LAYOUT_DIRECTION_LTR or View.LAYOUT_DIRECTION_RTL; only RTL makes positions
     * mirror.
     */
    public int layoutDirection;

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        this.layoutDirection = View.LAYOUT_DIRECTION_LTR;
    }

    public final boolean isRightToLeft() {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public PagerAdapter getAdapter() {
        // The cast relies on setAdapter and setAdapterAtPosition here always storing a
        // ReversingAdapter; callers get back the unwrapped adapter they passed in.
        DelegatingPagerAdapter adapter = (ReversingAdapter) super.getAdapter();
        return adapter == null ? null : adapter.delegate;
    }

    @Override
    public int getCurrentItem() {
        int currentIndex = super.getCurrentItem();
        PagerAdapter adapter = super.getAdapter();
        if (adapter == null || !isRightToLeft()) {
            return currentIndex;
        }
        // Mirrors the internal position back to a logical one; with 10 pages, internal 0 in RTL is
        // logical page 9.
        return adapter.getCount() - currentIndex - 1;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no height constraint, each child is measured at its natural height and the pager is
        // then fixed to the tallest. For example, children of 300 and 450 px give an exact height
        // of 450. Only children attached at measure time count.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState written by onSaveInstanceState carries the direction; any other
        // Parcelable is passed on unchanged.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            layoutDirection = savedState.reversed;
            super.onRestoreInstanceState(savedState.superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Any value other than RTL is treated as LTR, so the field only ever holds the two values
        // isRightToLeft distinguishes.
        int direction = layoutDirection == View.LAYOUT_DIRECTION_RTL
                ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR;
        if (direction != this.layoutDirection) {
            PagerAdapter adapter = super.getAdapter();
            // The logical position is read before the field flips, because getCurrentItem mirrors
            // with the old direction. notifyDataSetChanged then lets ReversingAdapter remap its
            // pages, and setCurrentItem maps the same logical page with the new direction. With 5
            // pages and LTR internal 1, logical 1 becomes internal 3 in RTL.
            int position = adapter == null ? DEFAULT_INDEX : getCurrentItem();
            this.layoutDirection = direction;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                setCurrentItem(position);
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        int direction = this.layoutDirection;
        // Assumes the parent state is a ReaderPager.SavedState, and stores the direction beside
        // it.
        return new SavedState((ReaderPager.SavedState) parcelable, direction);
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        // A null adapter is passed on unwrapped. The jump to logical page 0 lands on internal
        // count - 1 in RTL, so the first page appears at the right.
        super.setAdapter(pagerAdapter != null ? new ReversingAdapter(pagerAdapter) : pagerAdapter);
        setCurrentItem(DEFAULT_INDEX);
    }


    @Override
    public void setCurrentItem(int currentIndex) {
        PagerAdapter adapter = super.getAdapter();
        if (adapter != null && isRightToLeft()) {
            // For example, with 10 pages in RTL, logical 2 becomes internal 7.
            currentIndex = adapter.getCount() - currentIndex - 1;
        }

        super.setCurrentItem(currentIndex);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        // Wrapped so that callbacks report logical positions rather than the internal ones the
        // parent pager sees.
        super.setOnPageChangeListener(new ReversingOnPageChangeListener(onPageChangeListener));
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem(adapter != null && isRightToLeft() ? adapter.getCount() - item - 1 : item, smoothScroll);
    }

    @Override
    public final void setAdapterAtPosition(int position, PagerAdapter adapter) {
        // The adapter is wrapped before its count is read, and the target position is mirrored
        // against that new adapter's count.
        adapter = adapter == null ? null : new ReversingAdapter(adapter);
        super.setAdapterAtPosition(adapter != null && isRightToLeft() ? adapter.getCount() - position - 1 : position, adapter);
    }

    /**
     * Parcelable wrapper holding the parent pager's state plus the direction. Despite its name,
     * reversed stores the layoutDirection value, not a flag. The write order (parent state, then
     * the int) must match the read order in the Parcel constructor.
     */
    public static class SavedState implements Parcelable {
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public final SavedState createFromParcel(Parcel source) {
                return new SavedState(source, null);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public final Parcelable superState;
        public final int reversed;

        public SavedState(ReaderPager.SavedState superState, int reversed) {
            this.superState = superState;
            this.reversed = reversed;
        }

        public SavedState(Parcel in, ClassLoader loader) {
            // Falls back to this class's loader when CREATOR is invoked without one.
            this.superState = in.readParcelable(loader == null ? getClass().getClassLoader() : loader);
            this.reversed = in.readInt();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(reversed);
        }

    }

    /**
     * Inner class, so each call reads the pager's direction as it is at that moment; in RTL every
     * position it receives is mirrored to count - p - 1 before it reaches the delegate.
     * destroyItem and setPrimaryItem go through DelegatingPagerAdapter, which forwards the
     * mirrored index.
     */
    public class ReversingAdapter extends DelegatingPagerAdapter {
        public ReversingAdapter(PagerAdapter delegate) {
            super(delegate);
        }

        @Override
        public final void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, isRightToLeft() ? delegate.getCount() - position - 1 : position, object);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, isRightToLeft() ? delegate.getCount() - position - 1 : position, object);
        }

        @Override
        public final int getItemPosition(Object object) {
            // In RTL, both POSITION_UNCHANGED and POSITION_NONE become POSITION_NONE, so after a
            // notify the pager rebuilds those pages instead of keeping them at stale internal
            // slots, as is needed when the direction flips. An explicit index is mirrored; with 5
            // pages, 1 becomes 3.
            int index = delegate.getItemPosition(object);
            if (!isRightToLeft())
                return index;
            return index == POSITION_UNCHANGED || index == POSITION_NONE
                    ? POSITION_NONE
                    : delegate.getCount() - index - 1;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(isRightToLeft() ? delegate.getCount() - position - 1 : position);
        }

        @Override
        public final float getPageWidth(int position) {
            return delegate.getPageWidth(isRightToLeft() ? delegate.getCount() - position - 1 : position);
        }

        @Override
        public final Object instantiateItem(View container, int position) {
            return delegate.instantiateItem(container, isRightToLeft() ? delegate.getCount() - position - 1 : position);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            return delegate.instantiateItem(container, isRightToLeft() ? delegate.getCount() - position - 1 : position);
        }

        @Override
        public final void setPrimaryItem(View container, int position, Object object) {
            super.setPrimaryItem(container, isRightToLeft() ? delegate.getCount() - position - 1 : position, object);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, isRightToLeft() ? delegate.getCount() - position - 1 : position, object);
        }

    }

    public class ReversingOnPageChangeListener implements OnPageChangeListener {
        public final OnPageChangeListener delegate;

        public ReversingOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
            delegate = onPageChangeListener;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In RTL, the internal left page and its offset are turned into the logical page and
            // the offset measured the other way. The loop walks right while pixels remain,
            // subtracting each page width. For example, full-width pages with width 1000, 5 pages,
            // internal position 1 and offset 300 px: the loop moves to 2 and leaves -700, so the
            // listener gets logical page 2, 700 px and offset 0.7.
            int width = RtlViewPager.this.getWidth();
            PagerAdapter adapter = RtlViewPager.super.getAdapter();
            if (RtlViewPager.this.isRightToLeft() && adapter != null) {
                int count = adapter.getCount();
                int widthWithMargin = (int) (width * (1.0F - adapter.getPageWidth(position))) + positionOffsetPixels;
                while (position < count && widthWithMargin > 0) {
                    position++;
                    widthWithMargin -= (int) (width * adapter.getPageWidth(position));
                }
                position = count - position - 1;
                positionOffsetPixels = -widthWithMargin;
                positionOffset = (positionOffsetPixels / (width * adapter.getPageWidth(position)));
            }
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public final void onPageSelected(int position) {
            PagerAdapter adapter = RtlViewPager.super.getAdapter();
            // Selected internal position is mirrored so the listener sees the logical page.
            delegate.onPageSelected(RtlViewPager.this.isRightToLeft() && adapter != null
                    ? adapter.getCount() - position - 1
                    : position);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Scroll state carries no position, so it passes through unchanged.
            delegate.onPageScrollStateChanged(state);
        }
    }
}
