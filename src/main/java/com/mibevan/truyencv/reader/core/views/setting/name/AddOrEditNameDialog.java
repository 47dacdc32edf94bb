/*
 * Shows a dialog for adding or editing one Name, with two text fields and two checkboxes. The
 * dialog is filled from the Name it is given, or from a fresh one when that is null. collectName
 * later writes the fields back into that same object. Tapping either label toggles its checkbox
 * through NameActionClickListener. Showing the dialog also focuses the name field and asks for the
 * soft keyboard.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.dialogs.CustomDialog;
import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;

public class AddOrEditNameDialog extends CustomDialog {

    public final EditText nameEditText;
    public final EditText descriptionEditText;
    public final SmoothCheckBox enabledCheckBox;
    public final TextView enabledLabel;
    public final SmoothCheckBox secondCheckBox;
    public final TextView secondLabel;

    /**
     * The Name the dialog fills from and collectName writes into. It is never null after
     * construction, because the add case gets a fresh Name here.
     */
    public final Name editedName;

    public AddOrEditNameDialog(Context context, Name editedName) {
        super(context);

        inflateContent(R.layout.dialog_add_or_edit_name);

        nameEditText = findViewById(R.id.dialog_add_edit_name_edit_text);
        descriptionEditText = findViewById(R.id.dialog_add_edit_description_edit_text);
        enabledCheckBox = findViewById(R.id.dialog_add_edit_enabled_check_box);
        enabledLabel = findViewById(R.id.dialog_add_edit_enabled_label);
        secondCheckBox = findViewById(R.id.dialog_add_edit_second_check_box);
        secondLabel = findViewById(R.id.dialog_add_edit_second_label);

        final Name dialogName;
        // A null argument means "add": the new Name starts with ignore case switched on, so the
        // first checkbox begins checked.
        if (editedName == null) {
            dialogName = new Name();
            dialogName.setIgnoreCase(true);
        } else {
            dialogName = editedName;
        }
        this.editedName = dialogName;

        setTitle(R.string.add_or_edit_title);


        // Mode 0 toggles secondCheckBox and mode 1 toggles enabledCheckBox, so tapping a label
        // acts like tapping its box.
        secondLabel.setOnClickListener(new NameActionClickListener(this, 0));
        enabledLabel.setOnClickListener(new NameActionClickListener(this, 1));
        
        // Despite the field names, enabledCheckBox holds the ignore-case flag and secondCheckBox
        // holds the enabled flag. collectName reads them back in the same pairing, and any swap
        // must change both places.
        enabledCheckBox.setChecked(dialogName.getIgnoreCase());

        secondCheckBox.setChecked(dialogName.enabled);

        nameEditText.setText(dialogName.getName());
        descriptionEditText.setText(dialogName.getReplace());

        showCloseButton();
    }

    /**
     * Copies both texts and both checkbox states onto editedName and returns that same object
     * rather than a copy. When editing, the caller's Name is therefore changed in place as soon as
     * this runs.
     */
    public final Name collectName() {
        final String name = nameEditText.getText().toString();
        final Name dialogName = editedName;
        dialogName.setName(name);

        final String description = descriptionEditText.getText().toString();
        dialogName.setReplace(description);

        dialogName.setIgnoreCase(enabledCheckBox.isChecked());
        dialogName.enabled = secondCheckBox.isChecked();

        return dialogName;
    }
    
    @Override
    public final void show() {
        super.show();

        //show keyboard
        final View view = nameEditText;
        // The keyboard is requested only if the name field actually takes focus, which runs after
        // super.show so the field is on screen. SHOW_IMPLICIT lets the system decline.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
