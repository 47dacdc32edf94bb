package com.mibevan.truyencv.reader.core.customviews.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mibevan.truyencv.R;

/**
 * Settings row with a choice from the settingEntries array; the chosen entry shows on the right. A
 * tap opens the list, and the picked position is passed to onSelectChangeListener, which decides
 * whether to show and store it.
 */
public class ListLayout extends NormalLayout {

    public interface OnSelectChangeListener {
        void onSelectChanged(int position);
    }

    public final TextView valueView;
    public CharSequence[] entries;
    public int position;
    public OnSelectChangeListener onSelectChangeListener;

    public ListLayout(Context context) {
        this(context, null);
    }

    public ListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingLayout);
        entries = a.getTextArray(R.styleable.SettingLayout_settingEntries);
        a.recycle();
        if (entries == null) {
            entries = new CharSequence[0];
        }
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> showList());
    }

    /**
     * A position outside the entries clears the shown value.
     */
    public void setPosition(int position) {
        this.position = position;
        valueView.setText(position >= 0 && position < entries.length ? entries[position] : "");
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        onSelectChangeListener = listener;
    }

    private void showList() {
        new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setSingleChoiceItems(entries, position, (dialog, which) -> {
                    dialog.dismiss();
                    if (onSelectChangeListener != null) {
                        onSelectChangeListener.onSelectChanged(which);
                    }
                })
                .show();
    }
}
