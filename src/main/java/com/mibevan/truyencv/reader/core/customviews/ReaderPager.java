package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The reader's chapter pager. Direction 0 pages sideways; direction 1 pages up and down by
 * turning each page a quarter round in the transformer and swapping the touch axes. Auto-scroll
 * moves it with the fake-drag calls of ViewPager.
 */
public class ReaderPager extends ViewPager {

    public int direction;

    public ReaderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hands the window insets to every page and keeps the smallest per side.
        ViewCompat.setOnApplyWindowInsetsListener(this, new ReaderPagerInsetsListener(this));
    }

    /**
     * 1 pages vertically, any other value horizontally.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        if (direction == 1) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, new VerticalTransformer());
        } else {
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(0f);
                getChildAt(i).setTranslationY(0f);
            }
        }
    }

    /**
     * Installs the adapter and selects position without a page animation. ViewPager's own methods
     * are called, so a subclass that maps positions (RtlViewPager) maps them once, before this.
     */
    public void setAdapterAtPosition(int position, PagerAdapter adapter) {
        super.setAdapter(adapter);
        super.setCurrentItem(position, false);
    }

    /**
     * The page view that fills the screen now, or null before the pages are laid out.
     */
    public View getCurrentView() {
        int center = getScrollX() + getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (!params.isDecor && child.getLeft() <= center && center < child.getRight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (direction != 1) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(ev));
        // The event goes on to the children with its own axes.
        swapAxes(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (direction != 1) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapAxes(ev));
    }

    /**
     * With direction 1 the pager sees up and down moves as sideways ones, so the page on screen
     * keeps the gesture while something in it (the chapter's list) can still scroll that way.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (direction != 1) {
            return super.canScroll(v, checkV, dx, x, y);
        }
        View page = getCurrentView();
        return page != null && canScrollVertically(page, dx);
    }

    public static boolean canScrollVertically(View view, int dy) {
        if (view.canScrollVertically(-dy)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollVertically(child, dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a vertical move onto the horizontal axis the pager tracks, scaled to its size.
     */
    public final MotionEvent swapAxes(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    /**
     * Cancels the sideways layout of each page and moves it by its height instead.
     */
    public static final class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
