/*
 * Holds an AddNameDialog's name and alias inputs, their hint labels and their check boxes as
 * public fields that callers assign after construction. The dialog body comes from the layout id
 * passed to ReadDialog.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class AddNameDialog extends ReadDialog {

    public EditText nameInput;
    public EditText aliasInput;
    public TextView nameHintView;
    public TextView aliasHintView;
    public SmoothCheckBox nameCheckBox;
    public SmoothCheckBox aliasCheckBox;

    public AddNameDialog(Context context, int layoutId) {
        super(context, layoutId);
    }
}
