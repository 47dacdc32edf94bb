/*
 * Row showing a title, the title of the chosen entry and an icon, inflated from a layout. entries
 * and position are set separately, and each setter refreshes the value text, so they can be given
 * in either order. Taps go to a ComicClickListener built with this view and 2, and setColor tints
 * all three child views together.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.dialogs.SingleListDialog;

import java.util.List;

public class ListPopupView extends LinearLayout {
    public final TextView titleView;
    public final TextView valueView;
    public final ImageView iconView;
    public CharSequence title;
    /**
     * -1 means no entry is chosen, in which case updateValueText leaves the value text as it was.
     */
    public int position = -1;
    public List entries;
    public OnSelectListener onSelectListener;

    public ListPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_comic_list_popup, this);
        setGravity(Gravity.CENTER_VERTICAL);

        titleView = findViewById(R.id.title);
        valueView = findViewById(R.id.value);
        iconView = findViewById(R.id.icon);

        setOnClickListener(new ComicClickListener(this, 2));
    }

    public final void updateValueText() {
        // Null entries or an out-of-range position, such as position 3 with 3 entries, leave the
        // old text in place.
        if (entries != null && position >= 0 && position < entries.size()) {
            // entries is a raw list, so each element must be a SingleListDialog.Item or this cast
            // throws.
            valueView.setText(((SingleListDialog.Item) entries.get(position)).title);
        }
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        updateValueText();
    }

    public void setColor(int color) {
        titleView.setTextColor(color);
        valueView.setTextColor(color);
        valueView.setHintTextColor(color);
        iconView.setColorFilter(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled rows are drawn at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setEntries(List<SingleListDialog.Item> entries) {
        this.entries = entries;

        updateValueText();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(SingleListDialog.Item item);
    }
}
