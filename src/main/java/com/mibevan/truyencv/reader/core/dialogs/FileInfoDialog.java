/*
 * Declares name, path and size labels as public fields for callers to fill after construction over
 * the given layout. DEFAULT_VALUE is the constant 0.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class FileInfoDialog extends ReadDialog {

    public static final int DEFAULT_VALUE;

    public TextView nameView;
    public TextView pathView;
    public TextView sizeView;

    static {
        DEFAULT_VALUE = 0;
    }

    public FileInfoDialog(Context context, int layoutId) {
        super(context, layoutId);
    }
}
