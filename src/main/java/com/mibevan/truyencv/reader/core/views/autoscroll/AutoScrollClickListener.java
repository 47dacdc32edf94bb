/*
 * Routes taps on the auto-scroll panel to AutoScrollFragment, picking the action from the position
 * code that was given when the listener was built.
 */
package com.mibevan.truyencv.reader.core.views.autoscroll;

import android.view.View;

public final class AutoScrollClickListener implements View.OnClickListener {
    public final int position;
    public final AutoScrollFragment fragment;

    public AutoScrollClickListener(AutoScrollFragment fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 and 1 come from the toggle icon and label and both call updateToggleState. Code
        // 2, code 3 and any other value come from the stop icon and label; they reset the toggle
        // to the same icon and label that onViewReady sets, then call readView.stopAutoScroll.
        switch (position) {
            case 0:
                fragment.updateToggleState();
                return;
            case 1:
                fragment.updateToggleState();
                return;
            case 2:
                fragment.toggleIcon.setImageResource(2131231011);
                fragment.toggleLabel.setText(2131951924);
                fragment.readView.stopAutoScroll();
                return;
            default:
                fragment.toggleIcon.setImageResource(2131231011);
                fragment.toggleLabel.setText(2131951924);
                fragment.readView.stopAutoScroll();
                return;
        }
    }
}
