/*
 * Shows a note-editing dialog over a fixed layout, prefilled with a content string and a note
 * string. The constructor looks up all four views first, tints them with the textColor and
 * backgroundColor inherited from ReadDialog, focuses the content field and asks for the soft
 * keyboard. Adding the two buttons is the last step. OnConfirmListener is the callback type for a
 * pair of strings, and the caller stores one in the public listener field.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class AddNoteDialog extends ReadDialog {

    public final EditText contentInput;
    public final EditText noteInput;
    public final TextView titleView2;
    public final TextView hintView;

    public OnConfirmListener listener;

    public AddNoteDialog(Context context, String content, String note) {
        super(context, 2131558502);

        this.contentInput = findViewById(2131362070);
        this.noteInput = findViewById(2131362071);
        this.titleView2 = findViewById(2131362635);
        this.hintView = findViewById(2131362611);

        noteInput.setText(note);

        noteInput.setTextColor(textColor);
        noteInput.setHintTextColor(textColor);

        contentInput.setTextColor(textColor);
        contentInput.setHintTextColor(textColor);

        titleView2.setTextColor(textColor);
        hintView.setTextColor(textColor);

        // Each input gets its own rounded background drawable. It is built from backgroundColor
        // and a variant shifted by 0.06, with 1 dp and 5 dp sizes converted to rounded pixels. The
        // two calls build separate drawables instead of sharing one.
        ViewCompat.setBackground(contentInput, DrawableUtils.createRoundedBackground(backgroundColor, ColorUtils.shiftColor(0.06, backgroundColor), ScreenUtils.dpToPxRounded(1.0F), ScreenUtils.dpToPxRounded(5.0F)));
        ViewCompat.setBackground(noteInput, DrawableUtils.createRoundedBackground(backgroundColor, ColorUtils.shiftColor(0.06, backgroundColor), ScreenUtils.dpToPxRounded(1.0F), ScreenUtils.dpToPxRounded(5.0F)));

        setTitle(2131951647);

        contentInput.setText(content);
        // Focus moves to the content field before the window requests SOFT_INPUT_STATE_VISIBLE, so
        // the keyboard opens for that field when the dialog appears.
        contentInput.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The primary button is shown with a null argument, and the secondary button is bound to a
        // shared click handler class with code 4.
        showPrimaryButton(null);
        showSecondaryButton(2131951914, new ComicClickListener(this, 4));
    }

    public interface OnConfirmListener {

        void onConfirm(String name, String description);
    }
}
