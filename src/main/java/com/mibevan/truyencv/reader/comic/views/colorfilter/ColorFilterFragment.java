/*
 * Screen that edits the reader's color filter. Four sliders build an ARGB color, a switch turns
 * the filter on, a popup list picks the blend mode, and a separate slider and checkbox drive
 * brightness. onViewCreated fills the view fields, and initViews then uses them to restore saved
 * values from configPrefs and attach listeners. Every later color slider move goes through
 * onSliderValue, which saves the packed color and sends it with the stored mode to comicView. A
 * pick in the mode popup reaches ModeSelectListener, which does the same with the new mode.
 */
package com.mibevan.truyencv.reader.comic.views.colorfilter;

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

import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.google.android.material.slider.Slider;
import com.mibevan.truyencv.reader.R;

import java.util.Arrays;
import java.util.List;

public class ColorFilterFragment extends ComicFragment implements ThemeObserver, Slider.OnChangeListener {

    public View backgroundView;
    public ImageView previewImage, shadeImage, resetButton;
    public TextView filterTitle, filterSummary;

    public TextView redLabel, redValue;
    public TextView greenLabel, greenValue;
    public TextView blueLabel, blueValue;
    public TextView alphaLabel, alphaValue;
    public TextView modeLabel;

    public RMSwitch filterSwitch;

    /**
     * The first four feed currentColor and are enabled only while the filter switch is on.
     * brightnessSlider has its own listener and is not touched by the filter switch.
     */
    public Slider redSlider, greenSlider, blueSlider, alphaSlider, brightnessSlider;

    public SmoothCheckBox autoBrightnessBox;

    public TextView modeText;

    @Override
    public int getLayoutResId() {
        return 2131558510;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backgroundView = view.findViewById(R.id.background_view);
        previewImage = view.findViewById(R.id.preview_image);
        brightnessSlider = view.findViewById(R.id.brightness_slider);

        shadeImage = view.findViewById(R.id.shade_image);
        autoBrightnessBox = view.findViewById(R.id.seek_checkbox);
        filterTitle = view.findViewById(R.id.filter_title);
        filterSummary = view.findViewById(R.id.filter_summary);
        filterSwitch = view.findViewById(R.id.filter_switch);

        redLabel = view.findViewById(R.id.red_label);
        redSlider = view.findViewById(R.id.red_slider);
        redValue = view.findViewById(R.id.red_value);

        greenLabel = view.findViewById(R.id.green_label);
        greenSlider = view.findViewById(R.id.green_slider);
        greenValue = view.findViewById(R.id.green_value);

        blueLabel = view.findViewById(R.id.blue_label);
        blueSlider = view.findViewById(R.id.blue_slider);
        blueValue = view.findViewById(R.id.blue_value);

        alphaLabel = view.findViewById(R.id.alpha_label);
        alphaSlider = view.findViewById(R.id.alpha_slider);
        alphaValue = view.findViewById(R.id.alpha_value);

        modeLabel = view.findViewById(R.id.mode_label);
        modeText = view.findViewById(R.id.mode_value);
        resetButton = view.findViewById(R.id.reset_button);
    }

    @Override
    public void initViews(View view) {
        this.comicView.addObserver(this);

        // The listeners go on before the saved values are set below. Each setValue call can
        // therefore already reach onValueChange, which writes back and applies the color made from
        // the sliders as they stand at that moment.
        redSlider.addOnChangeListener(this);
        greenSlider.addOnChangeListener(this);
        blueSlider.addOnChangeListener(this);
        alphaSlider.addOnChangeListener(this);

        // The whole filter is stored as one packed ARGB int, and the default 0 gives 0 for every
        // channel, alpha included. Example: 0x80FF0000 splits into alpha 128, red 255, green 0 and
        // blue 0.
        int value = this.configPrefs.preferences.getInt("color.filter.value", 0);

        redSlider.setValue(Color.red(value));
        greenSlider.setValue(Color.green(value));
        blueSlider.setValue(Color.blue(value));
        alphaSlider.setValue(Color.alpha(value));

        redValue.setText(String.valueOf(Color.red(value)));
        greenValue.setText(String.valueOf(Color.green(value)));
        blueValue.setText(String.valueOf(Color.blue(value)));
        alphaValue.setText(String.valueOf(Color.alpha(value)));

        filterSwitch.addSwitchObserver(new SwitchObserver(this, 0));

        // The sliders start disabled while the filter is off, and SwitchObserver keeps them in
        // step with the switch afterwards.
        final boolean isColorFilter = this.configPrefs.preferences.getBoolean("color.filter", false);

        redSlider.setEnabled(isColorFilter);
        greenSlider.setEnabled(isColorFilter);
        blueSlider.setEnabled(isColorFilter);
        alphaSlider.setEnabled(isColorFilter);

        filterSwitch.setChecked(this.configPrefs.preferences.getBoolean("color.filter", false));

        // Both clicks go to ColorFilterClickListener, which opens the mode popup for either key.
        modeText.setOnClickListener(new ColorFilterClickListener(this, 0));
        resetButton.setOnClickListener(new ColorFilterClickListener(this, 1));

        final String[] modeList = this.getResources().getStringArray(2130903040);

        // The stored mode is an index into the string array, so it must lie between 0 and the
        // array length minus 1, or this lookup throws.
        modeText.setText(modeList[this.configPrefs.preferences.getInt("color.filter.mode", 0)]);

        autoBrightnessBox.setOnCheckedChangeListener(new androidx.core.view.inputmethod.ReaderListener(this, 5));

        // Brightness changes reach comicView only while auto brightness is off in the preferences.
        // With the default of true, slider moves are ignored.
        brightnessSlider.addOnChangeListener(new Slider.OnChangeListener() {
            public final void onSliderValue(Slider slider, float value) {
                final boolean auto = ColorFilterFragment.this.configPrefs.preferences.getBoolean("auto.brightness", true);
                if (!auto) {
                    ColorFilterFragment.this.comicView.setBrightness(value);
                }
            }

            @Override
            public final void onValueChange(Slider slider, float value, boolean fromUser) {
                onSliderValue((Slider) slider, value);
            }
        });

        autoBrightnessBox.setChecked(
                this.configPrefs.preferences.getBoolean("auto.brightness", true)
        );
    }

    @Override
    public void onStartView() {
        this.comicView.removeObserver(this);
    }

    /**
     * Shared handler for the four color sliders. It updates the matching number label with the
     * value truncated to an int, then rebuilds the color from all four sliders. A slider with any
     * other id skips the label but is still saved and applied.
     */
    public void onSliderValue(Slider slider, float value) {
        switch (slider.getId()) {
            case R.id.red_slider:
                redValue.setText(String.valueOf((int) value));
                break;
            case R.id.blue_slider:
                blueValue.setText(String.valueOf((int) value));
                break;
            case R.id.green_slider:
                greenValue.setText(String.valueOf((int) value));
                break;
            case R.id.alpha_slider:
                alphaValue.setText(String.valueOf((int) value));
                break;
            default:
                break;
        }
        // commit writes synchronously before the filter is applied. The mode is read from
        // preferences because this path never changes it.
        this.configPrefs.preferences.edit().putInt("color.filter.value", this.currentColor()).commit();

        this.comicView.applyColorFilter(
                this.currentColor(), this.configPrefs.preferences.getInt("color.filter.mode", 0)
        );
    }
    /**
     * Every label, icon, slider and the switch take the text color. Only the root and the inner
     * background panel use the background color, and the panel's color is first shifted by 0.1
     * through ColorUtils.
     */
    @Override
    public void onThemeChanged(int backgroundColor, int textColor) {
        //  MAIN BACKGROUND
        this.rootView.setBackgroundColor(backgroundColor);
        this.backgroundView.setBackgroundColor(ColorUtils.shiftColor(0.1D, backgroundColor));

        this.previewImage.setColorFilter(textColor);

        this.shadeImage.setColorFilter(textColor);
        this.filterTitle.setTextColor(textColor);
        this.filterSummary.setTextColor(textColor);

        this.redLabel.setTextColor(textColor);
        this.redValue.setTextColor(textColor);
        this.blueLabel.setTextColor(textColor);
        this.blueValue.setTextColor(textColor);
        this.greenLabel.setTextColor(textColor);
        this.greenValue.setTextColor(textColor);
        this.alphaLabel.setTextColor(textColor);
        this.alphaValue.setTextColor(textColor);

        this.modeLabel.setTextColor(textColor);
        this.modeText.setTextColor(textColor);
        this.resetButton.setColorFilter(textColor);

        applyTint(this.redSlider, textColor);
        applyTint(this.greenSlider, textColor);
        applyTint(this.blueSlider, textColor);
        applyTint(this.alphaSlider, textColor);
        // brightness slider
        applyTint(this.brightnessSlider, textColor);

        this.filterSwitch.setSwitchBkgCheckedColor(textColor);
        this.filterSwitch.setSwitchToggleCheckedColor(textColor);
        this.filterSwitch.setSwitchBkgNotCheckedColor(textColor);
        this.filterSwitch.setSwitchToggleNotCheckedColor(textColor);
    }

    /**
     * The track and thumb take the accent color at full strength. The halo and the inactive part
     * of the track use the same color with its alpha set to 61 through ColorUtils.withAlpha.
     */
    public static void applyTint(Slider slider, int accentColor) {
        ColorStateList stateList = ColorStateList.valueOf(accentColor);
        slider.setTrackTintList(stateList);
        slider.setThumbTintList(stateList);
        slider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(accentColor, 61)));
        slider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(accentColor, 61)));
    }

    /**
     * Does nothing while the filter is off. Otherwise it builds a PopupWindow holding a
     * RecyclerView of the mode names, shows the stored mode in bold, and drops it below modeText
     * at a fixed 100 by 200 dp.
     */
    public void showModePopup() {
        if (!this.configPrefs.preferences.getBoolean("color.filter", false)) {
            return;
        }
        PopupWindow popup = new PopupWindow(this.requireContext());
        popup.setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(this.requireContext()).inflate(
                2131558500, null
        );
        RecyclerView listItem = view.findViewById(R.id.list_item);
        this.requireContext();
        listItem.setLayoutManager(new LinearLayoutManager(this.requireContext()));

        // Text and background colors are picked as opposites from the dark theme flag, independent
        // of the colors passed to onThemeChanged.
        int textColor = this.configPrefs.isDarkTheme() ? -1 : -16777216;
        int backgroundColor = !this.configPrefs.isDarkTheme() ? -1 : -16777216;

        ViewCompat.setBackground(
                view, DrawableUtils.createBorderDrawable(
                        ColorUtils.shiftColor(
                                0.1D, backgroundColor
                        ),
                        ColorUtils.withAlpha(textColor, 50),
                        ScreenUtils.dpToPxRounded(1.0F),
                        ScreenUtils.dpToPxRounded(5.0F)
                )
        );

        final String[] modeList = this.getResources().getStringArray(2130903040);

        List modes = Arrays.asList(modeList);

        int position = this.configPrefs.preferences.getInt("color.filter.mode", 0);

        ListItemAdapter adapter = new ListItemAdapter(
                modes, position, textColor
        );
        listItem.setAdapter(adapter);
        // Setting the listener after setAdapter works because ItemClickListener reads it only when
        // a row is clicked.
        adapter.listener = new ModeSelectListener(this, popup);
        // A touch outside dismisses the popup, and picking a row dismisses it through
        // ModeSelectListener.
        popup.setOutsideTouchable(true);
        popup.setContentView(view);
        popup.setWidth(ScreenUtils.dpToPxRounded(100.0F));
        popup.setHeight(ScreenUtils.dpToPxRounded(200.0F));
        popup.showAsDropDown(this.modeText);
    }

    /**
     * Packs the slider values, each cast to int by truncation, into one ARGB int. Example: red
     * 255, green 128, blue 0 and alpha 200 give Color.argb(200, 255, 128, 0), which is 0xC8FF8000.
     */
    public int currentColor() {
        int red = (int) redSlider.getValue();
        int blue = (int) blueSlider.getValue();
        int green = (int) greenSlider.getValue();
        int alpha = (int) alphaSlider.getValue();
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Material Slider calls this both for user drags and, with fromUser false, for programmatic
     * setValue calls, and both take the same path.
     */
    @Override
    public void onValueChange(Slider o, float v, boolean b) {
        this.onSliderValue((Slider) o, v);
    }


    public static class ListItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Assigned in onCreateViewHolder after construction, not in the constructor.
         */
        public TextView titleView;

        public ListItemViewHolder(View container) {
            super(container);
        }
    }

    /**
     * Shows each item as one text row in a single color, bolds the row at selectedPosition, and
     * reports clicks by position through listener.
     */
    public static class ListItemAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        /**
         * Elements are cast to CharSequence when bound, so the list must hold only CharSequence
         * values such as the mode strings.
         */
        public final List items;
        /**
         * selectedPosition is fixed at construction, so the bold row does not move while the popup
         * is open.
         */
        public final int selectedPosition, textColor;


        public ListItemAdapter(List items, int selectedPosition, int textColor) {
            this.items = items;
            this.selectedPosition = selectedPosition;
            this.textColor = textColor;
        }

        public ColorFilterFragment.ListItemAdapter.OnItemSelectListener listener;


        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder viewHolder, int position) {
            ListItemViewHolder holder = (ListItemViewHolder) viewHolder;
            holder.titleView.setTextColor(textColor);

            holder.titleView.setText((CharSequence) this.items.get(position));
            // Fake bold changes only the paint, so it is set on every bind; a recycled row that
            // was bold before is reset to normal here.
            holder.titleView.getPaint().setFakeBoldText(selectedPosition == position);

            // A new listener is made on each bind and carries this row's position.
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ListItemViewHolder viewHolder = new ListItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(2131558470, parent, false)
            );
            viewHolder.titleView = viewHolder.itemView.findViewById(R.id.item_title);
            return viewHolder;
        }

        /**
         * Receives the adapter position of the clicked row, which also indexes the mode string
         * array.
         */
        public interface OnItemSelectListener {
            void onItemSelected(int position);
        }

    }
}
