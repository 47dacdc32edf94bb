package com.mibevan.truyencv.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Final, so this binding is used as is and never subclassed.
 */
public final class LayoutReadVerticalBinding implements ViewBinding {
}
