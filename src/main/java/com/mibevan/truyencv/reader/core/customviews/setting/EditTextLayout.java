/*
 * Adds a value TextView to the right of a NormalLayout row and opens an input dialog when the row
 * is tapped. The shown text changes only through setValue. Confirming the dialog hands the typed
 * string to the listener and leaves valueView as it was.
 */
package com.mibevan.truyencv.reader.core.customviews.setting;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Settings row with a number value shown on the right. A tap opens a dialog to type a new value,
 * which is passed to onValueChangeListener; the listener decides whether to show and store it.
 */
public class EditTextLayout extends NormalLayout {

    public interface OnValueChangeListener {
        void onValueChanged(String value);
    }

    public final TextView valueView;
    public OnValueChangeListener onValueChangeListener;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> showInput());
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    private void showInput() {
        EditText input = new EditText(getContext());
        // TYPE_CLASS_NUMBER on its own gives a digit keyboard with no sign or decimal variation.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(valueView.getText());
        // Puts the cursor after the pre-filled value so that typing appends to it.
        input.setSelection(input.getText().length());
        // The dialog title reuses the row's title text.
        new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The raw text is passed on unchecked, so it can be empty; with no listener
                    // set, the typed value is dropped.
                    if (onValueChangeListener != null) {
                        onValueChangeListener.onValueChanged(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
