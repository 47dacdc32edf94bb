/*
 * Shows a fixed-layout message dialog with a title, a primary button shown with a null argument
 * and a secondary button bound to a shared click handler class with code 6. The message is tinted
 * with the inherited textColor, and DEFAULT_VALUE is the constant 0.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class DownloadLimitDialog extends ReadDialog {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public DownloadLimitDialog(Context context) {
        super(context, 2131558495);

        TextView messageView = findViewById(2131362611);
        setTitle(2131951726);
        showPrimaryButton(null);
        showSecondaryButton(2131951914, new ComicClickListener(this, 6));
        messageView.setTextColor(textColor);
    }
}
