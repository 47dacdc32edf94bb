/*
 * Replacement for the unserved library com.rarepebble.colorpicker, written from the app's callers
 * (ColorPickerDialog): a small working colour picker view. It shows a preview swatch, hue,
 * saturation and brightness sliders, an optional alpha slider and a hex field that reads and
 * writes the colour.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerView extends LinearLayout {
    private final View preview;
    private final SeekBar hueBar;
    private final SeekBar saturationBar;
    private final SeekBar valueBar;
    private final SeekBar alphaBar;
    private final EditText hexField;
    private boolean alphaShown = true;
    private boolean updating;
    private int color = Color.BLACK;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!updating) {
                    fromSliders();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        hueBar = addBar(context, 360, listener);
        saturationBar = addBar(context, 100, listener);
        valueBar = addBar(context, 100, listener);
        alphaBar = addBar(context, 255, listener);

        hexField = new EditText(context);
        hexField.setGravity(Gravity.CENTER);
        hexField.setSingleLine(true);
        hexField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        hexField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    fromHex(s.toString());
                }
            }
        });
        addView(hexField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setColor(color);
    }

    /**
     * Hiding the alpha slider makes every picked colour opaque.
     */
    public void showAlpha(boolean show) {
        alphaShown = show;
        alphaBar.setVisibility(show ? VISIBLE : GONE);
        setColor(color);
    }

    public void setColor(int color) {
        updating = true;
        applyColor(color);
        updating = false;
        updateHex();
    }

    public int getColor() {
        return color;
    }

    public void setHexTextColor(int textColor) {
        hexField.setTextColor(textColor);
    }

    private SeekBar addBar(Context context, int max, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(listener);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private void fromSliders() {
        int alpha = alphaShown ? alphaBar.getProgress() : 255;
        color = Color.HSVToColor(alpha, new float[]{
                hueBar.getProgress(), saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f});
        preview.setBackgroundColor(color);
        updateHex();
    }

    private void fromHex(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (hex.length() != 6 && hex.length() != 8) {
            return;
        }
        try {
            long value = Long.parseLong(hex, 16);
            int parsed = hex.length() == 6 ? (int) (0xFF000000L | value) : (int) value;
            updating = true;
            applyColor(parsed);
        } catch (NumberFormatException ignored) {
            // Not a hex number yet: the colour stays as it was.
        } finally {
            updating = false;
        }
    }

    /** Sets the colour, its sliders and the preview; the hex field is left as it is. */
    private void applyColor(int newColor) {
        color = alphaShown ? newColor : (newColor | 0xFF000000);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        alphaBar.setProgress(Color.alpha(color));
        preview.setBackgroundColor(color);
    }

    private void updateHex() {
        boolean wasUpdating = updating;
        updating = true;
        hexField.setText(alphaShown
                ? String.format("#%08X", color)
                : String.format("#%06X", 0xFFFFFF & color));
        updating = wasUpdating;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
