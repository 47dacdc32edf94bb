/*
 * Drives the reader's settings panel: it looks up the panel's views, routes their clicks through
 * ConfigClickListener codes to readView, and restores the labels, theme selection, brightness and
 * auto-brightness from NovelConfigPrefs. Once onViewReady registers it with readView, it receives
 * background, text-colour and config callbacks that recolour the panel and refresh the text size,
 * line height and indent displays, until onViewDestroyed unregisters it. Every handler reads the
 * view fields, so each one assumes onViewCreated has already filled them. Slider moves reach
 * readView.saveBrightness only while the stored auto-brightness flag is false.
 */
package com.mibevan.truyencv.reader.core.views.config;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.ConfigObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.material.slider.Slider;

import java.util.Locale;

public class ConfigFragment extends ReadFragment implements BackgroundObserver, ConfigObserver,
        TextColorObserver, SmoothCheckBox.OnCheckedChangeListener, Slider.OnChangeListener {


    public static final int ACTION_NONE = 0;

    /**
     * The selected state of this button records whether the indent is positive; onMarginChanged
     * sets it and onTextColorChanged reads it.
     */
    public TextButton indentButton;
    public RecyclerView themeList;
    public ThemeAdapter themeAdapter;

    public ImageView closeButton;
    public ImageView indentDecrease;
    public ImageView indentIncrease;
    public TextButton defaultButton;
    public TextView brightnessTitle;
    public ImageView lineHeightDecrease;
    public ImageView lineHeightIncrease;
    public TextView textSizeLabel;
    public TextView lineHeightLabel;
    public TextView indentLabel;
    public Slider brightnessSlider;
    public View tintOverlay;
    public SmoothCheckBox autoBrightnessCheckBox;
    public TextView autoBrightnessLabel;
    public TextButton prevButton;
    public TextButton nextButton;
    public ImageView textSizeDecrease;
    public ImageView textSizeIncrease;

    /**
     * Paints the panel in the new background colour and gives the tint overlay a variant from
     * ColorUtils.shiftColor with 0.1. The checkbox's unchecked colour is set to the same
     * background colour, so an unchecked box matches the panel.
     */
    @Override
    public void onBackgroundChanged(int color) {
        rootView.setBackgroundColor(color);
        tintOverlay.setBackgroundColor(ColorUtils.shiftColor(0.1, color));

        autoBrightnessCheckBox.setUnCheckedColor(color);
    }

    /**
     * defaultButton's flat colour, set here, is also what onMarginChanged copies for an unselected
     * indent button, so a later indent change to zero picks up this text colour. The active track
     * and thumb take the colour unchanged, while the halo, inactive ticks and inactive track all
     * take ColorUtils.withAlpha(color, 61).
     */
    @Override
    public void onTextColorChanged(int color) {
        indentIncrease.setColorFilter(color);
        indentDecrease.setColorFilter(color);
        lineHeightDecrease.setColorFilter(color);
        lineHeightIncrease.setColorFilter(color);
        defaultButton.setTextColor(color);
        defaultButton.setFlatColor(color);
        brightnessTitle.setTextColor(color);
        prevButton.setTextColor(color);
        nextButton.setTextColor(color);
        prevButton.setFlatColor(color);
        nextButton.setFlatColor(color);

        textSizeDecrease.setColorFilter(color);
        textSizeIncrease.setColorFilter(color);
        closeButton.setColorFilter(color);
        textSizeLabel.setTextColor(color);
        lineHeightLabel.setTextColor(color);
        indentLabel.setTextColor(color);

        // A selected indent button keeps the grey set in onMarginChanged; only an unselected one
        // follows the text colour.
        if (!indentButton.isSelected()) {
            indentButton.setTextColor(color);
            indentButton.setFlatColor(color);
        }

        autoBrightnessLabel.setTextColor(color);
        autoBrightnessCheckBox.setFloorColor(color);
        autoBrightnessCheckBox.setCheckedColor(color);
        brightnessSlider.setTrackTintList(ColorStateList.valueOf(color));
        brightnessSlider.setThumbTintList(ColorStateList.valueOf(color));
        brightnessSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
        brightnessSlider.setTickInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
        brightnessSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
    }

    /**
     * Binds each field by id and attaches the click listeners. An id missing from the inflated
     * view leaves its field null, and the next call on that field throws.
     */
    @Override
    public void onViewCreated(View view, Bundle baseSavedState) {
        indentButton = view.findViewById(R.id.indent_btn);
        themeList = view.findViewById(R.id.theme_list);

        closeButton = view.findViewById(R.id.close_btn);
        indentDecrease = view.findViewById(R.id.indent_decrease_btn);
        indentIncrease = view.findViewById(R.id.indent_increase_btn);
        defaultButton = view.findViewById(R.id.def_btn);
        brightnessTitle = view.findViewById(R.id.brightness_tv);
        lineHeightDecrease = view.findViewById(R.id.line_height_decrease);
        lineHeightIncrease = view.findViewById(R.id.line_height_increase);
        textSizeLabel = view.findViewById(R.id.text_size_tv);
        lineHeightLabel = view.findViewById(R.id.line_height_tv);
        indentLabel = view.findViewById(R.id.indentation_tv);

        tintOverlay = view.findViewById(R.id.tint_ovl);


        brightnessSlider = view.findViewById(R.id.brightness_slider);
        autoBrightnessCheckBox = view.findViewById(R.id.cbAutoBrightness);
        autoBrightnessLabel = view.findViewById(R.id.tvAutoBrightness);
        // The text size buttons use the margin_decrease_btn and margin_increase_btn ids as they
        // stand, and send codes 0xA and 0xB for a -10 or +10 text size change.
        textSizeDecrease = view.findViewById(R.id.margin_decrease_btn);
        textSizeIncrease = view.findViewById(R.id.margin_increase_btn);
        textSizeDecrease.setOnClickListener(new ConfigClickListener(this, 0xA));
        textSizeIncrease.setOnClickListener(new ConfigClickListener(this, 0xB));

        prevButton = view.findViewById(R.id.prv_btn);
        nextButton = view.findViewById(R.id.nxt_btn);


        // Each code must match its case in ConfigClickListener; code 9 closes the panel.
        lineHeightDecrease.setOnClickListener(new ConfigClickListener(this, 0x0));
        lineHeightIncrease.setOnClickListener(new ConfigClickListener(this, 0x1));
        indentButton.setOnClickListener(new ConfigClickListener(this, 0x2));
        indentDecrease.setOnClickListener(new ConfigClickListener(this, 0x3));
        indentIncrease.setOnClickListener(new ConfigClickListener(this, 0x4));
        autoBrightnessLabel.setOnClickListener(new ConfigClickListener(this, 0x5));
        prevButton.setOnClickListener(new ConfigClickListener(this, 0x6));
        defaultButton.setOnClickListener(new ConfigClickListener(this, 0x7));
        nextButton.setOnClickListener(new ConfigClickListener(this, 0x8));
        closeButton.setOnClickListener(new ConfigClickListener(this, 0x9));

        // Theme rows scroll horizontally. The adapter first gets the stored theme list, then the
        // stored "key.theme" index is marked selected and scrolled to, so the saved theme shows
        // when the panel opens.
        themeList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        themeAdapter = new ThemeAdapter();
        themeList.setAdapter(themeAdapter);
        themeAdapter.addItems(NovelConfigPrefs.getInstance().themes);
        themeAdapter.setSelectedItem(NovelConfigPrefs.getInstance().prefs.getInt("key.theme", -2));
        themeList.scrollToPosition(NovelConfigPrefs.getInstance().prefs.getInt("key.theme", -2));
        // A tap only passes the row position to readView.applyReadMode; this handler does not call
        // setSelectedItem, so the adapter's highlight does not move on the tap itself.
        themeAdapter.setOnItemClickListener(selectedIndex -> readView.applyReadMode(selectedIndex));

        // Stored brightness values are applied against this 0 to 255 range, the one the reader
        // uses for the screen.
        brightnessSlider.setValueFrom(0F);
        brightnessSlider.setValueTo(255F);
        // Fills the labels and the indent button from stored values, with defaults of indent 6,
        // line height 110 and text size 140. With those defaults the labels read "110%" and
        // "140%", and since 6 is above 0 the indent button starts selected and grey.
        onMarginChanged(NovelConfigPrefs.getInstance().prefs.getInt("key.indent", 6));
        onLineSpacingChanged(NovelConfigPrefs.getInstance().prefs.getInt("key.line.height", 110));
        onFontSizeChanged(NovelConfigPrefs.getInstance().prefs.getInt("key.text.size", 140));
    }

    @Override
    public void onViewReady(View root) {
        readView.addObserver(this);

        // The value is set before the listener is added, so restoring it does not call onValueChange and push
        // brightness to readView.
        brightnessSlider.setValue(NovelConfigPrefs.getInstance().prefs.getInt("key.brightness", 20));
        brightnessSlider.addOnChangeListener(this);

        // Unlike the slider, the listener is attached before the stored state is restored, so the
        // restore can reach onCheckedChanged.
        autoBrightnessCheckBox.setOnCheckedChangeListener(this);
        autoBrightnessCheckBox.setChecked(NovelConfigPrefs.getInstance().prefs.getBoolean("key.auto.brightness", true));
    }

    /**
     * Undoes the registration made in onViewReady, so readView stops calling into this fragment's
     * views once they are gone.
     */
    @Override
    public void onViewDestroyed() {
        readView.removeObserver(this);
    }

    /**
     * These general config notifications do nothing here; the panel's labels change only through
     * onFontSizeChanged, onLineSpacingChanged and onMarginChanged.
     */
    @Override
    public void onConfigRefresh() {

    }

    @Override
    public void onConfigReset() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_config;
    }

    /**
     * Checking the box disables the slider and unchecking re-enables it, before
     * readView.setAutoBrightness receives the same flag.
     */
    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean checked) {
        brightnessSlider.setEnabled(!checked);
        readView.setAutoBrightness(checked);
    }

    /**
     * Shows the value as a percentage, for example 140 becomes "140%"; Locale.US keeps the digits
     * ASCII whatever the device locale.
     */
    @Override
    public void onFontSizeChanged(int value) {
        textSizeLabel.setText(String.format(Locale.US, "%d%%", value));
    }

    @Override
    public void onLineSpacingChanged(int value) {
        // Same format as the text size label, so a line height of 110 reads "110%".
        lineHeightLabel.setText(String.format(Locale.US, "%d%%", value));
    }

    /**
     * Any positive indent marks the button selected and paints it md_grey_400. Zero or a negative
     * value clears the selection and copies defaultButton's flat colour, which onTextColorChanged
     * keeps equal to the text colour.
     */
    @Override
    public void onMarginChanged(int value) {
        if (value > 0) {
            indentButton.setSelected(true);
            indentButton.setTextColor(getResources().getColor(R.color.md_grey_400));
            indentButton.setFlatColor(getResources().getColor(R.color.md_grey_400));
        } else {
            indentButton.setSelected(false);
            indentButton.setTextColor(defaultButton.getFlatColor());
            indentButton.setFlatColor(defaultButton.getFlatColor());
        }
    }

    @Override
    public void onConfigChanged() {

    }

    /**
     * Runs for every slider change after onViewReady adds the listener, from the user or from
     * code, because fromUser is not checked. It reads the stored "key.auto.brightness" flag rather
     * than the checkbox, and saves slider.getValue() in the 0 to 255 range, so dragging to 128
     * with the flag false saves 128.0.
     */
    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        if (!NovelConfigPrefs.getInstance().prefs.getBoolean("key.auto.brightness", true))
            readView.saveBrightness(slider.getValue());
    }
}
