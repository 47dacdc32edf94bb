/*
 * Implements ViewBinding with a getRoot that returns null, so callers get no view.
 */
package com.mibevan.truyencv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutReadSingleListDialogBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
