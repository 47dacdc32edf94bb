package com.mibevan.truyencv.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The constructor takes the root layout but does not store it; only the navigation and pager views
 * are kept.
 */
public final class AaActivityMainBinding implements ViewBinding {
    public final BottomNavigationView bottomNavigationView;
    public final ViewPager2 viewPager;

    public AaActivityMainBinding(ConstraintLayout constraintLayout, BottomNavigationView bottomNavigationView, ViewPager2 viewPager2) {
        this.bottomNavigationView = bottomNavigationView;
        this.viewPager = viewPager2;
    }

    @Override
    public View getRoot() {
        // Always returns null, so the root view cannot be reached through this binding.
        return null;
    }
}
