/*
 * Click handler for the mode text and the reset button on the color filter screen. Whatever key it
 * was built with, a click calls showModePopup on the owning fragment.
 */
package com.mibevan.truyencv.reader.comic.views.colorfilter;

import android.view.View;

public class ColorFilterClickListener implements View.OnClickListener {

    public final int key;
    public final ColorFilterFragment fragment;

    public ColorFilterClickListener(ColorFilterFragment fragment, int key) {
        this.key = key;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (key) {
            case 0:
                this.fragment.showModePopup();
                return;
            default:
                this.fragment.showModePopup();
                return;
        }
    }
}
