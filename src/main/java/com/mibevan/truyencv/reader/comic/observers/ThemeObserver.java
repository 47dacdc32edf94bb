/*
 * Callback that receives new theme and text colors; AutoScrollFragment implements it.
 */
package com.mibevan.truyencv.reader.comic.observers;

public interface ThemeObserver {

    void onThemeChanged(int themeColor, int textColor);
}
