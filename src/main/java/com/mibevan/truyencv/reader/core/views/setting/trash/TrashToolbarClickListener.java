/*
 * Routes toolbar button clicks on the trash screen. One action opens an add dialog, one shows a
 * popup menu anchored to the button, and every other value closes the host activity.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.view.View;

public final class TrashToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final TrashFragment fragment;

    public TrashToolbarClickListener(TrashFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // action 0 adds an entry, 1 opens the more menu, otherwise the screen is closed
    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // The dialog is created with null as its second argument. Its save button is wired
                // to TrashDialogSaveListener, which validates the new entity and hands it to the
                // fragment.
                AddOrEditTrashDialog dialog = new AddOrEditTrashDialog(fragment.requireContext(), null);
                dialog.setPositiveAction(new TrashDialogSaveListener(fragment, dialog, 1));
                dialog.show();
                return;
            }
            case 1:
                // The popup drops down below the clicked view v.
                new MoreTrashPopupWindow(fragment.requireContext(), fragment).showAsDropDown(v);
                return;
            default:
                fragment.requireActivity().finish();
                return;
        }
    }
}
