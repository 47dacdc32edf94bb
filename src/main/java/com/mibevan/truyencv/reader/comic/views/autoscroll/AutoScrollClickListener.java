/*
 * One click-listener class for the four AutoScrollFragment controls; the index given at
 * construction picks its action.
 */
package com.mibevan.truyencv.reader.comic.views.autoscroll;

import android.view.View;

public final class AutoScrollClickListener implements View.OnClickListener {

    public final int clickIndex;
    public final AutoScrollFragment fragment;

    public AutoScrollClickListener(AutoScrollFragment fragment, int i) {
        clickIndex = i;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // Indexes 0 and 1 (play icon and label) only refresh the icon and label from the scrolling
        // state. Index 2 and any other index (stop icon and label) show the same pair that
        // initViews sets, then hide the controls.
        switch (clickIndex) {
            case 0:
                fragment.updatePlayState();
                break;
            case 1:
                fragment.updatePlayState();
                break;
            case 2:
                fragment.playButton.setImageResource(2131231011);
                fragment.playLabel.setText(2131951924);
                fragment.comicView.hideControls();
                break;
            default:
                fragment.playButton.setImageResource(2131231011);
                fragment.playLabel.setText(2131951924);
                fragment.comicView.hideControls();
                break;
        }
    }
}
