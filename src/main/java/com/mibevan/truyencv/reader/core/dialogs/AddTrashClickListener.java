/*
 * Toggles one of the two check boxes of an AddTrashDialog on click, and the which code fixed at
 * construction picks the box.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.view.View;

public final class AddTrashClickListener implements View.OnClickListener {
    public final int which;
    public final AddTrashDialog dialog;

    public AddTrashClickListener(AddTrashDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 toggles the delete box; any other value, such as 1, toggles the restore box.
        switch (which) {
            case 0:
                dialog.deleteCheckBox.toggle();
                return;
            default:
                dialog.restoreCheckBox.toggle();
        }
    }
}
