/*
 * ViewPager with touch swiping switched off. swipeLocked is final and set to true in the
 * constructor, so each override returns false without reaching ViewPager. Touches are neither
 * intercepted nor consumed, and pages change only from code such as setCurrentItem.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NonSwipeViewPager extends ViewPager {

    public final boolean swipeLocked;

    public NonSwipeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        swipeLocked = true;
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        return !swipeLocked && super.canScrollHorizontally(direction);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        return !swipeLocked && super.onInterceptTouchEvent(e);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        return !swipeLocked && super.onTouchEvent(e);
    }
}
