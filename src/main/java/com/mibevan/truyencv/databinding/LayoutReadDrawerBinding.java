/*
 * Implements ViewBinding with a getRoot that returns null, exposing no view.
 */
package com.mibevan.truyencv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutReadDrawerBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
