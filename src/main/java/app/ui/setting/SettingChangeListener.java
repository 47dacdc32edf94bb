/*
 * Applies one change from the comic settings screen to the fragment's preferences and views. The
 * interface that fires picks the action. A check change stores "volume.control" and shows or hides
 * the volume sub-layout and divider. A text change stores "remind.read". A list selection stores
 * "cache.size" when kind is 2 and "tap.page" otherwise, so kind matters only for list selections.
 */
package app.ui.setting;

import android.text.TextUtils;
import android.view.View;

import com.mibevan.truyencv.reader.comic.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.EditTextLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.ListLayout;

public final class SettingChangeListener implements
        EditTextLayout.OnValueChangeListener,
        CheckBoxLayout.OnCheckChangeListener,
        ListLayout.OnSelectChangeListener {

    public final SettingFragment fragment;
    public final int kind;

    public SettingChangeListener(SettingFragment parent, int kind) {
        this.kind = kind;
        this.fragment = parent;
    }

    @Override
    public final void onCheckChanged(boolean checked) {
        this.onVolumeControlChanged(checked);
    }

    @Override
    public final void onValueChanged(String value) {
        this.onRemindReadChanged(value);
    }

    @Override
    public final void onSelectChanged(int position) {
        switch (this.kind) {
            case 2:
                this.onCacheSizeSelected(position);
                return;
            default:
                this.onTapPageSelected(position);
        }
    }

    private void onVolumeControlChanged(boolean checked) {
        // persist the check state under the given preference key
        android.support.v4.media.ReaderHelpers.commitBoolean(this.fragment.prefs.preferences, "volume.control", checked);
        // The sub-layout and its divider follow the same flag, so both appear or both are gone.
        this.fragment.volumeSubLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        this.fragment.volumeSubDivider.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private void onRemindReadChanged(String value) {
        // An empty value is ignored, so clearing the field keeps the stored count. Text that is not
        // a number, like "12a", is ignored too, and the field shows the text only after it parses.
        if (!TextUtils.isEmpty(value)) {
            long pageCount;
            try {
                // "25" gives 25; text outside the long range, such as twenty nines, also throws
                // NumberFormatException and is ignored.
                pageCount = Long.parseLong(value);
            } catch (NumberFormatException e) {
                return;
            }
            this.fragment.pageCountLayout.setValue(value);
            // commit writes the value synchronously, after the field already shows it.
            this.fragment.prefs.preferences.edit().putLong("remind.read", pageCount).commit();
        }
    }

    private void onTapPageSelected(int position) {
        // Stores the list position itself, so the stored int depends on the order of the list's
        // entries.
        this.fragment.prefs.preferences.edit().putInt("tap.page", position).commit();
        this.fragment.tapPageList.setPosition(position);
    }

    private void onCacheSizeSelected(int position) {
        // As with tap.page, the raw position is stored; here the view is updated before the write.
        this.fragment.cacheSizeList.setPosition(position);
        this.fragment.prefs.preferences.edit().putInt("cache.size", position).commit();
    }
}
