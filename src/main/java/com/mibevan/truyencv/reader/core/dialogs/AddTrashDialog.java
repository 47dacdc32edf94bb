/*
 * Exposes a trash text input, two check boxes and their two hint labels as public fields that
 * callers fill in after construction. The layout is passed through to ReadDialog as a resource id.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class AddTrashDialog extends ReadDialog {

    public EditText trashInput;
    public SmoothCheckBox deleteCheckBox;
    public SmoothCheckBox restoreCheckBox;
    public TextView restoreHintView;
    public TextView deleteHintView;

    public AddTrashDialog(Context context, int layoutId) {
        super(context, layoutId);
    }
}
