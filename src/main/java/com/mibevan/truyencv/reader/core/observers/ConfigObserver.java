/*
 * Callback interface for reader settings: index-based font size, margin and line spacing changes,
 * plus generic change, refresh and reset signals with no arguments.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface ConfigObserver{
    void onFontSizeChanged(int sizeIndex);
    void onMarginChanged(int marginIndex);
    void onLineSpacingChanged(int spacingIndex);
    void onConfigChanged();
    void onConfigRefresh();
    void onConfigReset();
}
