/*
 * Implements ViewBinding; getRoot returns null, so no root view is available through it.
 */
package com.mibevan.truyencv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutReadHorizontalBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
