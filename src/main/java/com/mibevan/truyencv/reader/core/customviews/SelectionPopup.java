package com.mibevan.truyencv.reader.core.customviews;

import android.view.View;

/**
 * The popup that TouchEventView shows over a text selection. showAt places it by the selection's
 * bounds in window coordinates inside area, then shows it.
 */
public interface SelectionPopup {

    void show();

    void hide();

    boolean isShowing();

    void showAt(View area, float start, float top, float end, float bottom);
}
