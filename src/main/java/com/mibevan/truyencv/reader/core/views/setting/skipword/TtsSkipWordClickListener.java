/*
 * A single click handler shared by the skip word screen's add, back and more buttons, which picks
 * its behaviour from the actionType given at construction.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.view.View;

import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.core.views.setting.trash.MoreTrashPopupWindow;

public final class TtsSkipWordClickListener implements View.OnClickListener {

    public final int actionType;
    public final TtsSkipWordFragment fragment;

    /**
     * @param actionType 0: onAdd, 1: onCloseEvent, any other value: onShowMoreEvent
     */
    public TtsSkipWordClickListener(TtsSkipWordFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionType) {
            case 0: {
                // Adding opens an empty dialog whose confirm action is a ClickDispatcher built
                // with selector 16, whereas editing uses AddSkipWordClickListener.
                AddTtsSkipWordDialog dialog = new AddTtsSkipWordDialog(this.fragment.requireContext(), "", "");
                dialog.showCloseButton();
                dialog.setPositiveAction(new ClickDispatcher(16, this.fragment, dialog));
                dialog.show();
                break;
            }

            case 1: {
                // Back closes the whole hosting activity rather than popping this fragment.
                this.fragment.requireActivity().finish();
                break;
            }

            default: {
                // The fragment implements MoreTrashPopupWindow.OnMoreListener and is passed in
                // here; the popup is anchored below the tapped button.
                MoreTrashPopupWindow popupWindow = new MoreTrashPopupWindow(this.fragment.requireContext(), this.fragment);
                popupWindow.showAsDropDown(v);
            }
        }
    }
}
