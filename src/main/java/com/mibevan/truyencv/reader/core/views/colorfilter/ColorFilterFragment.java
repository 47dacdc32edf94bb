/*
 * Lets the reader build a color filter from red, green, blue and alpha sliders, turn it on with a
 * switch, and pick a blend mode from a popup list. Saved values are read from BookConfigPrefs when
 * the view is ready. After that, every slider change goes through onSliderValueChanged, which
 * updates the number label, commits the packed ARGB color and passes it with the stored mode to
 * readView.setColorFilter. The popup's ListItemAdapter sends item clicks to a ModeSelectListener,
 * which saves the mode and reapplies the filter. As a background and text color observer of
 * readView, the fragment recolors its own views when the theme changes.
 */
package com.mibevan.truyencv.reader.core.views.colorfilter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.comic.views.colorfilter.SwitchObserver;
import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.material.slider.Slider;
import com.karumi.dexter.R;

import java.util.Arrays;
import java.util.List;

public class ColorFilterFragment extends ReadFragment implements BackgroundObserver, TextColorObserver,
        Slider.OnChangeListener {

    public Slider redSlider;
    public Slider greenSlider;
    public Slider blueSlider;
    public Slider alphaSlider;
    public RMSwitch enableSwitch;
    public TextView titleView;
    public TextView modeView;
    public TextView redLabelView;
    public TextView redValueView;
    public TextView greenLabelView;
    public TextView greenValueView;
    public TextView blueLabelView;
    public TextView blueValueView;
    public TextView alphaLabelView;
    public TextView alphaValueView;
    public TextView modeLabelView;
    public ImageView iconView;
    public View overlayView;

    public static final int ZERO = 0;

    /**
     * Active track and thumb take the text color as is; halo and inactive track take
     * ColorUtils.withAlpha(textColor, 61).
     */
    public static void tintSlider(Slider slider, int textColor) {
        ColorStateList tint = ColorStateList.valueOf(textColor);
        slider.setTrackTintList(tint);
        slider.setThumbTintList(tint);
        slider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 61)));
        slider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 61)));
    }

    /**
     * The overlay gets ColorUtils.withOpacity(0.1, color) of the new background.
     */
    @Override
    public final void onBackgroundChanged(final int color) {
        rootView.setBackgroundColor(color);
        overlayView.setBackgroundColor(ColorUtils.withOpacity(0.1, color));
    }

    @Override
    public final void onTextColorChanged(final int textColor) {
        titleView.setTextColor(textColor);
        redLabelView.setTextColor(textColor);
        redValueView.setTextColor(textColor);
        greenLabelView.setTextColor(textColor);
        greenValueView.setTextColor(textColor);
        blueLabelView.setTextColor(textColor);
        blueValueView.setTextColor(textColor);
        alphaLabelView.setTextColor(textColor);
        alphaValueView.setTextColor(textColor);
        modeLabelView.setTextColor(textColor);
        modeView.setTextColor(textColor);
        iconView.setColorFilter(textColor);
        tintSlider(redSlider, textColor);
        tintSlider(greenSlider, textColor);
        tintSlider(blueSlider, textColor);
        tintSlider(alphaSlider, textColor);
        enableSwitch.setSwitchBkgCheckedColor(textColor);
        enableSwitch.setSwitchToggleCheckedColor(textColor);
        enableSwitch.setSwitchBkgNotCheckedColor(textColor);
        enableSwitch.setSwitchToggleNotCheckedColor(textColor);
    }

    @Override
    public final int getLayoutId() {
        return 2131558508;
    }

    /**
     * Change listeners are added before the saved values are applied, so each setValue that
     * changes a slider also runs onSliderValueChanged, which commits the color and reapplies the
     * filter. A stored 0x80FF0000 sets red 255, green 0, blue 0 and alpha 128; with nothing
     * stored, Color.TRANSPARENT sets all four to 0.
     */
    @Override
    public final void onViewReady(final View rootView) {
        readView.addObserver(this);
        redSlider.addOnChangeListener(this);
        greenSlider.addOnChangeListener(this);
        blueSlider.addOnChangeListener(this);
        alphaSlider.addOnChangeListener(this);
        final int color = BookConfigPrefs.getInstance().prefs.getInt("color.filter.value", Color.TRANSPARENT);
        redSlider.setValue(Color.red(color));
        greenSlider.setValue(Color.green(color));
        blueSlider.setValue(Color.blue(color));
        alphaSlider.setValue(Color.alpha(color));
        redValueView.setText(String.valueOf(Color.red(color)));
        greenValueView.setText(String.valueOf(Color.green(color)));
        blueValueView.setText(String.valueOf(Color.blue(color)));
        alphaValueView.setText(String.valueOf(Color.alpha(color)));
        enableSwitch.addSwitchObserver(new SwitchObserver(this, 2));
        // Sliders are enabled only while the stored filter flag is on, and the switch shows the
        // same flag.
        final boolean enable = BookConfigPrefs.getInstance().prefs.getBoolean("color.filter", false);
        redSlider.setEnabled(enable);
        greenSlider.setEnabled(enable);
        blueSlider.setEnabled(enable);
        alphaSlider.setEnabled(enable);
        enableSwitch.setChecked(BookConfigPrefs.getInstance().prefs.getBoolean("color.filter", false));
        modeView.setOnClickListener(new ShowPopupListener(this, ZERO));
        iconView.setOnClickListener(new ShowPopupListener(this, 1));
        // The stored mode indexes the same string array the popup lists, so the label matches that
        // list entry.
        final String[] items = getResources().getStringArray(2130903040);
        modeView.setText(items[BookConfigPrefs.getInstance().prefs.getInt("color.filter.mode", 0)]);
    }

    @Override
    public final void onViewDestroyed() {
        readView.removeObserver(this);
    }

    /**
     * Reads the sliders as they are now, not prefs; float values are truncated to ints and packed
     * by Color.argb.
     */
    public final int getSelectedColor() {
        final int r = (int) redSlider.getValue();
        final int g = (int) greenSlider.getValue();
        final int b = (int) blueSlider.getValue();
        int a = (int) alphaSlider.getValue();
        return Color.argb(a, r, g, b);
    }

    public final void showModePopup() {
        // With the filter off, no popup appears.
        if (!BookConfigPrefs.getInstance().prefs.getBoolean("color.filter", false)) return;
        final PopupWindow modePopup = new PopupWindow(requireContext());
        // A transparent window background lets the rounded drawable on popupView act as the
        // visible frame.
        modePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View popupView = LayoutInflater.from(requireContext()).inflate(2131558500, null);
        RecyclerView listView = (RecyclerView) popupView.findViewById(R.id.list_item);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        listView.setLayoutManager(layoutManager);

        int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        int bkgColor = NovelConfigPrefs.getInstance().getBackgroundColor();
        // Item background is the reading background through withOpacity(0.08) and then
        // withAlpha(245); the border is the text color with alpha 120.
        int itemBkgColor = ColorUtils.withAlpha(ColorUtils.withOpacity(0.08, bkgColor), 245);
        int itemBorderColor = ColorUtils.withAlpha(textColor, 120);
        int borderWidth = ScreenUtils.dpToPxRounded(1);
        int cornerRadius = ScreenUtils.dpToPxRounded(5);

        ViewCompat.setBackground(popupView,
                DrawableUtils.createRoundedBackground(itemBkgColor, itemBorderColor, borderWidth, cornerRadius));

        final List<String> items = Arrays.asList(getResources().getStringArray(2130903040));
        // A new adapter is built for each popup, with the mode stored now as its bold item, so the
        // bold entry always follows the last saved mode.
        ListItemAdapter adapter = new ListItemAdapter(items, BookConfigPrefs.getInstance().prefs.getInt("color.filter.mode", 0), textColor);
        listView.setAdapter(adapter);
        // ItemClickListener reads adapter.listener at click time, so setting it after setAdapter
        // still takes effect.
        adapter.listener = new ModeSelectListener(this, modePopup);
        modePopup.setOutsideTouchable(true);
        modePopup.setContentView(popupView);
        modePopup.setWidth(ScreenUtils.dpToPxRounded(100));
        modePopup.setHeight(ScreenUtils.dpToPxRounded(200));
        // The 100 by 200 dp window is anchored below modeView.
        modePopup.showAsDropDown(this.modeView);
    }

    /**
     * The slider id picks which label shows the new value; an unknown id updates no label but
     * still saves and applies. commit writes prefs synchronously on the calling thread, so every
     * drag step reaches storage. Example: red 255, green 0, blue 0 and alpha 128 saves 0x80FF0000
     * and applies it with the stored mode, which defaults to 0.
     */
    public final void onSliderValueChanged(final Slider slider, final float value) {
        switch (slider.getId()) {
            case 2131362492:
                redValueView.setText(String.valueOf((int) value));
                break;
            case 2131362489:
                greenValueView.setText(String.valueOf((int) value));
                break;
            case 2131362487:
                blueValueView.setText(String.valueOf((int) value));
                break;
            case 2131362486:
                alphaValueView.setText(String.valueOf((int) value));
                break;
        }
        BookConfigPrefs.getInstance().prefs.edit().putInt("color.filter.value", getSelectedColor()).commit();
        readView.setColorFilter(getSelectedColor(), BookConfigPrefs.getInstance().prefs.getInt("color.filter.mode", 0));
    }

    /**
     * fromUser is ignored, so programmatic setValue calls are saved and applied too.
     */
    @Override
    public final void onValueChange(final Slider slider, final float value, final boolean fromUser) {
        onSliderValueChanged(slider, value);
    }

    /**
     * Binds every view field; the other callbacks use them without null checks.
     */
    @Override
    public final void onViewCreated(final View rootView, Bundle savedInstanceState) {
        overlayView = rootView.findViewById(2131362042);
        titleView = rootView.findViewById(2131362681);
        enableSwitch = rootView.findViewById(2131362452);
        redLabelView = rootView.findViewById(2131362650);
        redSlider = rootView.findViewById(2131362492);
        redValueView = rootView.findViewById(2131362651);
        greenLabelView = rootView.findViewById(2131362629);
        greenSlider = rootView.findViewById(2131362489);
        greenValueView = rootView.findViewById(2131362630);
        blueLabelView = rootView.findViewById(2131362603);
        blueSlider = rootView.findViewById(2131362487);
        blueValueView = rootView.findViewById(2131362604);
        alphaLabelView = rootView.findViewById(2131362594);
        alphaSlider = rootView.findViewById(2131362486);
        alphaValueView = rootView.findViewById(2131362595);
        modeLabelView = rootView.findViewById(2131362609);
        modeView = rootView.findViewById(2131362610);
        iconView = rootView.findViewById(2131362169);
    }

    /**
     * Lists mode names in the popup, all in the given text color, with the item at selectedIndex
     * in fake bold. Clicks go through ItemClickListener to listener, which stays null until the
     * caller sets it.
     */
    public static class ListItemAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
        public final List<String> items;
        public final int selectedIndex;
        public final int textColor;
        public OnItemSelectListener listener;

        public ListItemAdapter(final List<String> items, final int selectedIndex, final int textColor) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.textColor = textColor;
        }

        @Override
        public final ListItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View v = android.support.v4.media.ReaderHelpers.inflate(parent, 2131558470, parent, false);
            final ListItemViewHolder viewHolder = new ListItemViewHolder(v);
            // textView is filled in here, after the holder is constructed.
            viewHolder.textView = v.findViewById(2131362682);
            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(final ListItemViewHolder viewHolder, final int position) {
            viewHolder.textView.setTextColor(textColor);
            final String text = items.get(position);
            viewHolder.textView.setText(text);
            // Fake bold is set on every bind, not only for the selected item, so a recycled view
            // loses bold carried over from another position.
            viewHolder.textView.getPaint().setFakeBoldText(selectedIndex == position);
            // The position is captured at bind time, and each bind replaces the previous click
            // listener.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Receives the index of the clicked entry in items.
         */
        public interface OnItemSelectListener {
            void onItemSelected(final int index);
        }
    }

    /**
     * Its textView is assigned by onCreateViewHolder, not by the constructor.
     */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ListItemViewHolder(View view) {
            super(view);
        }
    }

}
