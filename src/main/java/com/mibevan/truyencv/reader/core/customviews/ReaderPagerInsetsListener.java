/*
 * Window insets listener for a ReaderPager. It hands the system window insets to each child and
 * reports back, per side, the smallest amount any child left. insetsRect is reused across calls as
 * scratch space.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

class ReaderPagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ReaderPager pager;
    public final Rect insetsRect;

    public ReaderPagerInsetsListener(ReaderPager readerPager) {
        this.pager = readerPager;
        this.insetsRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat compatInsets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(v, compatInsets);
        // If the pager's own handling consumed the insets, the children get nothing.
        if (applied.isConsumed()) {
            return applied;
        }
        int left = applied.getSystemWindowInsetLeft();
        int top = applied.getSystemWindowInsetTop();
        int right = applied.getSystemWindowInsetRight();
        int bottom = applied.getSystemWindowInsetBottom();
        // Starting from the pager's own values means a pager with no children returns them
        // unchanged.
        this.insetsRect.left = left;
        this.insetsRect.top = top;
        this.insetsRect.right = right;
        this.insetsRect.bottom = bottom;
        // Pass the insets to every child and keep the smallest value per side
        ViewGroup pager = this.pager;
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), applied);
            // Example: the top inset is 48 px, one child consumes it and returns 0, and another
            // returns 48, so the result's top is 0.
            this.insetsRect.left = Math.min(childInsets.getSystemWindowInsetLeft(), this.insetsRect.left);
            this.insetsRect.top = Math.min(childInsets.getSystemWindowInsetTop(), this.insetsRect.top);
            this.insetsRect.right = Math.min(childInsets.getSystemWindowInsetRight(), this.insetsRect.right);
            this.insetsRect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), this.insetsRect.bottom);
        }
        // Replacing the insets rather than consuming them lets the parent see what the children
        // left unused.
        return applied.replaceSystemWindowInsets(
                this.insetsRect.left,
                this.insetsRect.top,
                this.insetsRect.right,
                this.insetsRect.bottom
        );
    }
}
