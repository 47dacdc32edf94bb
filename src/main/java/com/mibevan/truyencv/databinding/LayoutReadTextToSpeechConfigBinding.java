package com.mibevan.truyencv.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding, so it fits wherever a ViewBinding is expected.
 */
public final class LayoutReadTextToSpeechConfigBinding implements ViewBinding {
}
