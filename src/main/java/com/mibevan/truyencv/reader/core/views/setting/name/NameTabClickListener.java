/*
 * Handles clicks in the name tab screen: mode 0 finishes the host activity, and every other mode
 * opens a MoreTrashPopupWindow.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.setting.trash.MoreTrashPopupWindow;

public final class NameTabClickListener implements View.OnClickListener {
    public final int mode;
    public final NameTabFragment fragment;

    public NameTabClickListener(NameTabFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                this.fragment.requireActivity().finish();
                return;
            default:
                // The popup is anchored below the clicked view and receives the fragment as well
                // as its context.
                new MoreTrashPopupWindow(this.fragment.requireContext(), this.fragment).showAsDropDown(view);
                return;
        }
    }
}
