/*
 * Handles the Save button of the add-or-edit name dialog. It reads the dialog's fields into a
 * Name, passes that Name to NameFragment.saveName and then closes the dialog. Both modes run the
 * same steps.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.text.TextUtils;
import android.view.View;

import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;

public final class NameDialogSaveClickListener implements View.OnClickListener {
    public final int mode;
    public final NameFragment fragment;
    public final AddOrEditNameDialog dialog;

    public NameDialogSaveClickListener(NameFragment fragment, AddOrEditNameDialog dialog, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Name name = this.dialog.collectName();
                // TextUtils.isEmpty treats null and "" alike, so a blank match or replacement text
                // saves nothing and leaves the dialog open. The dialog is dismissed only after
                // saveName returns, so a save that throws leaves it on screen.
                if (!TextUtils.isEmpty(name.getName()) && !TextUtils.isEmpty(name.getReplace())) {
                    this.fragment.saveName(name);
                    this.dialog.dismiss();
                }
                return;
            }
            default: {
                Name name = this.dialog.collectName();
                if (!TextUtils.isEmpty(name.getName()) && !TextUtils.isEmpty(name.getReplace())) {
                    this.fragment.saveName(name);
                    this.dialog.dismiss();
                }
                return;
            }
        }
    }
}
