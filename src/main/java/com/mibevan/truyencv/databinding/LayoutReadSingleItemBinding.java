/*
 * Implements ViewBinding; getRoot returns null, so no root view is exposed by this binding.
 */
package com.mibevan.truyencv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutReadSingleItemBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
