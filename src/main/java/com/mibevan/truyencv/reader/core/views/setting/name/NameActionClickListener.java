/*
 * Click handler whose action number decides both what the target is and what a click does. Modes 0
 * and 1 cast the target to AddOrEditNameDialog and toggle one checkbox. Any other value casts it
 * to NameFragment and opens an empty add dialog. A target of the wrong type for its mode throws
 * ClassCastException on click.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.view.View;

public final class NameActionClickListener implements View.OnClickListener {

    public final int action;
    public final View.OnCreateContextMenuListener target;
    
    public NameActionClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int action) {
        this.action = action;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AddOrEditNameDialog d = (AddOrEditNameDialog) target;
                d.secondCheckBox.toggle();
                break;
            case 1:
                AddOrEditNameDialog d2 = (AddOrEditNameDialog) target;
                d2.enabledCheckBox.toggle();
                break;
            // This is reached by the add button, which uses mode 2. The save listener is built
            // with mode 0 for the new entry, while editing in NameFragment uses mode 1.
            default:
                NameFragment f = (NameFragment) target;
                final AddOrEditNameDialog dialog = new AddOrEditNameDialog(f.requireContext(), null);
                dialog.setPositiveAction(new NameDialogSaveClickListener(f, dialog, 0));
                dialog.show();
        }
    }
}
