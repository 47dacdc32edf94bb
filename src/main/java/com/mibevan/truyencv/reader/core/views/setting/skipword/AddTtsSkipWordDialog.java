/*
 * Builds the dialog used both to add and to edit a skip word, prefilling its two text fields with
 * the given values; empty strings give a blank add form, and callers attach the confirm action
 * themselves.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.content.Context;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.dialogs.CustomDialog;

public class AddTtsSkipWordDialog extends CustomDialog {

    /**
     * Public so the confirm listener can read the edited values.
     */
    public final EditText wordEdit;
    public final EditText replacementEdit;

    public AddTtsSkipWordDialog(Context context, String word, String replacement) {
        super(context);

        this.inflateContent(R.layout.dialog_add_skip_word);
        this.wordEdit = findViewById(R.id.word_edit);
        this.replacementEdit = findViewById(R.id.replacement_edit);

        setTitle(R.string.add_to_skip_word);
        this.wordEdit.setText(word);
        this.replacementEdit.setText(replacement);
    }
}
