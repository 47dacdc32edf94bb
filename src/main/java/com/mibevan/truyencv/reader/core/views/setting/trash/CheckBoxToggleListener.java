/*
 * Click handler shared by both labels of the trash dialog: type 0 toggles the regexp checkbox and
 * any other value toggles the enabled checkbox, so tapping a label acts like tapping its box.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.view.View;

public final class CheckBoxToggleListener implements View.OnClickListener {

    public final int type;
    public final AddOrEditTrashDialog dialog;

    public CheckBoxToggleListener(AddOrEditTrashDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View triggerView) {
        AddOrEditTrashDialog param = this.dialog;
        switch (type) {
            case 0:
                param.optionCheckBox.toggle();
                return;
            default:
                param.enabledCheckBox.toggle();
                return;
        }
    }
}
