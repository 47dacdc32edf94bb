/*
 * Placeholder ViewBinding with no views; getRoot always returns null.
 */
package com.mibevan.truyencv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutDialogBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
