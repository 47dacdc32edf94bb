/*
 * Callback interface receiving the new text colour as an int.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface TextColorObserver{
    void onTextColorChanged(int color);
}
