/*
 * Puts an RMSwitch at the right end of a NormalLayout row and connects it to an observer and a row
 * click listener, both built with this row. setChecked goes straight to RMSwitch.setChecked, which
 * only redraws and calls no observer, so showing a stored value does not reach
 * onCheckChangeListener.
 */
package com.mibevan.truyencv.reader.core.customviews.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.views.colorfilter.SwitchObserver;
import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;

/**
 * Settings row with a switch. A tap anywhere on the row toggles the switch, and each change of the
 * switch is passed to onCheckChangeListener.
 */
public class CheckBoxLayout extends NormalLayout {

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }

    public final RMSwitch checkBox;
    public OnCheckChangeListener onCheckChangeListener;

    public CheckBoxLayout(Context context) {
        this(context, null);
    }

    public CheckBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new RMSwitch(context);
        // The switch is added after the super constructor has placed the weighted text column, so
        // it sits to the right of that column.
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox.addSwitchObserver(new SwitchObserver(this, 1));
        setOnClickListener(new ComicClickListener(this, 3));
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        onCheckChangeListener = listener;
    }
}
