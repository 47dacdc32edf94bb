/*
 * Click listener for the mode label and the icon that opens the mode popup.
 */
package com.mibevan.truyencv.reader.core.views.colorfilter;

import android.view.View;

public final class ShowPopupListener implements View.OnClickListener {
    public final int action;
    public final ColorFilterFragment fragment;

    public ShowPopupListener(final ColorFilterFragment fragment, final int n) {
        this.action = n;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Both branches call showModePopup, so action 0, 1 or any other value behaves the same
        // way.
        switch (action) {
            default:
                fragment.showModePopup();
                break;
            case 0:
                fragment.showModePopup();
                break;
        }
    }
}
