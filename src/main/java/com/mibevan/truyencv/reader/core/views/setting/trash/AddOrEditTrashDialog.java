/*
 * Dialog for creating or editing a trash entry, with one text field for the text to find and
 * checkboxes for the regexp and enabled flags. The constructor looks up the views, fills them from
 * the given entity or from a fresh one, and wires each label to toggle its checkbox. buildEntity
 * copies the current view state back into that same entity. show focuses the text field and asks
 * for the soft keyboard.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.dialogs.CustomDialog;

public class AddOrEditTrashDialog extends CustomDialog {

    public final EditText nameEditText;
    public final SmoothCheckBox optionCheckBox;
    public final TextView optionLabel;
    public final TrashEntity entity;
    public final SmoothCheckBox enabledCheckBox;
    public final TextView enabledLabel;

    public AddOrEditTrashDialog(Context context, TrashEntity entity) {
        super(context);

        inflateContent(R.layout.layout_trash_add_or_edit_dialog);

        // Views can be found only after inflateContent has put the layout into the dialog.
        final var target1 = findViewById(R.id.edt_find_what);
        var target2 = (EditText) target1;
        nameEditText = target2;
        var target3 = findViewById(R.id.cb_is_regexp);
        var target4 = (SmoothCheckBox) target3;
        optionCheckBox = target4;
        var target5 = findViewById(R.id.txt_option_label);
        var target6 = (TextView) target5;
        optionLabel = target6;
        var target7 = findViewById(R.id.cb_is_enable);
        var target8 = (SmoothCheckBox) target7;
        enabledCheckBox = target8;
        var target9 = findViewById(R.id.txt_enable_label);
        var target10 = (TextView) target9;
        enabledLabel = target10;

        // A null entity means "add": the new entry takes the current time in milliseconds as its
        // id and starts enabled.
        if (entity == null) {
            entity = new TrashEntity();
            entity.id = System.currentTimeMillis();
            entity.setEnable(true);
        }
        this.entity = entity;

        setTitle(R.string.trash_add_or_edit);
        // Tapping a label flips its checkbox, type 0 for regexp and 1 for enabled.
        optionLabel.setOnClickListener(new CheckBoxToggleListener(this, 0));
        enabledLabel.setOnClickListener(new CheckBoxToggleListener(this, 1));
        optionCheckBox.setChecked(entity.isRegexp());
        enabledCheckBox.setChecked(entity.isEnable());
        nameEditText.setText(entity.getFindWhat());
        showCloseButton();
    }

    /**
     * Writes into the held entity and returns it, so in edit mode the caller's object is changed
     * in place rather than copied.
     */
    public final TrashEntity buildEntity() {
        var findWhat = nameEditText.getText().toString();
        var entity1 = entity;
        entity1.setFindWhat(findWhat);
        entity1.setEnable(enabledCheckBox.isChecked());
        entity1.setRegexp(optionCheckBox.isChecked());

        TrashEntity entity = entity1;
        return entity;
    }

    @Override
    public final void show() {
        super.show();

        EditText editText = nameEditText;
        // The keyboard is asked for only if the field actually took focus, and only after
        // super.show has created the window.
        boolean result = editText.requestFocus();
        if (!result) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
