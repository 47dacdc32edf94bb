/*
 * Callback interface receiving a new background colour as an int.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface BackgroundObserver{
    void onBackgroundChanged(int color);
}
