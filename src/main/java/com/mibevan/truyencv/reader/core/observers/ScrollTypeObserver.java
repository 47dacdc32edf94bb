/*
 * Callback interface receiving the new scroll type as an int code.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface ScrollTypeObserver{
    void onScrollTypeChanged(int scrollType);
}
