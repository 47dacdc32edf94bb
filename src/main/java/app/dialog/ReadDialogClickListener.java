/*
 * Wraps an optional click listener for a ReadDialog, so a click goes to that listener when one was
 * given and otherwise dismisses the dialog.
 */
package app.dialog;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public final class ReadDialogClickListener implements View.OnClickListener {

    public final View.OnClickListener listener;
    public final ReadDialog dialog;
    public final int action;

    public ReadDialogClickListener(ReadDialog dialog, View.OnClickListener listener, int action) {
        this.action = action;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both branches run the same steps, so the value of action changes nothing here: case 0
        // and every other code forward to listener when it is non-null and otherwise dismiss
        // dialog.
        switch (action) {
            case 0: {
                if (listener != null) listener.onClick(v);
                else dialog.dismiss();
                break;
            }
            default: {
                if (listener != null) listener.onClick(v);
                else dialog.dismiss();
                break;
            }
        }
    }
}
