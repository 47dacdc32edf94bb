/*
 * Toggles one of the two check boxes of an AddNameDialog on click, and the which code given at
 * construction picks the box.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.view.View;

public final class AddNameClickListener implements View.OnClickListener {
    public final int which;
    public final AddNameDialog dialog;

    public AddNameClickListener(AddNameDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the name box; every other code, whether 1 or -1, falls through to the
        // alias box.
        switch (which) {
            case 0:
                dialog.nameCheckBox.toggle();
                return;

            default:
                dialog.aliasCheckBox.toggle();
        }
    }
}
