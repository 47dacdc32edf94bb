/*
 * Handles the save button of the add-or-edit dialog. It builds an entity from the dialog and, for
 * a regex entry, checks the pattern by compiling it. It then hands the entity to the fragment and
 * closes the dialog.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;

import es.dmoral.toasty.Toasty;

public final class TrashDialogSaveListener implements View.OnClickListener {
    public final int action;
    public final TrashFragment fragment;
    public final AddOrEditTrashDialog dialog;

    public TrashDialogSaveListener(TrashFragment fragment, AddOrEditTrashDialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TrashEntity entity = dialog.buildEntity();
        // An empty search text does nothing and leaves the dialog open.
        if (!TextUtils.isEmpty(entity.getFindWhat())) {
            try {
                // compiling the pattern rejects an invalid regular expression
                if (entity.isRegexp()) {
                    "".replaceAll(entity.getFindWhat(), "");
                }
                // Dismissing only after onRestore returns keeps the dialog open when validation or
                // onRestore throws.
                fragment.onRestore(entity);
                dialog.dismiss();
            } catch (Exception e) {
                // Any exception is shown as an error toast with its message, for example a
                // PatternSyntaxException from an invalid expression.
                Toasty.error(fragment.requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
