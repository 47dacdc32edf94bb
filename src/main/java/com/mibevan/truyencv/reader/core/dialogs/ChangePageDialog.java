/*
 * Exposes a page-number input and a page-count label as public fields over a layout chosen by the
 * caller.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class ChangePageDialog extends ReadDialog {

    public EditText pageInput;
    public TextView pageCountView;

    public ChangePageDialog(Context context, int layoutId) {
        super(context, layoutId);
    }
}
