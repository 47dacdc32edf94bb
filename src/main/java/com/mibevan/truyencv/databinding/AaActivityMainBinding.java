/*
 * Binding for aa_activity_main: inflate builds the layout, and bind finds the bottom navigation
 * and the pager by ID and stores them beside the root. It throws when either view is absent.
 */
package com.mibevan.truyencv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mibevan.truyencv.R;

/**
 * Holds the root layout, the bottom navigation and the pager of aa_activity_main.
 */
public final class AaActivityMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final BottomNavigationView bottomNavigation;
    public final ViewPager2 viewPager;

    public AaActivityMainBinding(ConstraintLayout constraintLayout, BottomNavigationView bottomNavigationView, ViewPager2 viewPager2) {
        this.rootView = constraintLayout;
        this.bottomNavigation = bottomNavigationView;
        this.viewPager = viewPager2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AaActivityMainBinding inflate(LayoutInflater inflater) {
        // This shortcut passes no parent and does not attach, so the root's layout attributes from
        // XML are not applied.
        return inflate(inflater, null, false);
    }

    public static AaActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root rather than the parent.
        // The parent still supplies layout params.
        View root = inflater.inflate(R.layout.aa_activity_main, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static AaActivityMainBinding bind(View rootView) {
        // id is reassigned before each lookup, so on failure it names the first missing view.
        int id = R.id.bottomNavigation;
        BottomNavigationView bottomNavigation = rootView.findViewById(id);
        if (bottomNavigation != null) {
            id = R.id.viewPager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager != null) {
                return new AaActivityMainBinding((ConstraintLayout) rootView, bottomNavigation, viewPager);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
