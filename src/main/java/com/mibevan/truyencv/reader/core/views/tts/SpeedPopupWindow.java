/*
 * Popup with two speed sliders and their labels, recolored from the novel reading preferences each
 * time it is shown. SpeedSliderListener updates the labels and saves the values, while this class
 * only styles the views. The view fields must be assigned before showAtLocation.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;
import com.google.android.material.slider.Slider;

public class SpeedPopupWindow extends PopupWindow {
	public LinearLayout containerLayout;
	public TextView primarySpeedText;
	public TextView unitText;
	public Slider primarySpeedSlider;
	public TextView secondarySpeedText;
	public Slider secondarySpeedSlider;
	public TextView titleText;
	public ReadView readView;

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Both sliders get the same tints: the full text color for the active track and thumb, and
		// alpha 0x3D for the halo and inactive track.
		int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
		primarySpeedText.setTextColor(textColor);
		unitText.setTextColor(textColor);
		secondarySpeedText.setTextColor(textColor);
		titleText.setTextColor(textColor);
		primarySpeedSlider.setTrackTintList(ColorStateList.valueOf(textColor));
		primarySpeedSlider.setThumbTintList(ColorStateList.valueOf(textColor));
		primarySpeedSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
		primarySpeedSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
		secondarySpeedSlider.setTrackTintList(ColorStateList.valueOf(textColor));
		secondarySpeedSlider.setThumbTintList(ColorStateList.valueOf(textColor));
		secondarySpeedSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
		secondarySpeedSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
		// Unlike the background music popup, the panel starts from the stored background color
		// rather than an average of the background image. It is then shaded by 0.08 and given
		// alpha 0xF5.
		int backgroundColor = ColorUtils.withAlpha(ColorUtils.shade(0.08, NovelConfigPrefs.getInstance().getBackgroundColor()), 0xF5);
		// The stroke is the panel color shaded once more by 0.1.
		int strokeColor = ColorUtils.shade(0.1, backgroundColor);
		ViewCompat.setBackground(containerLayout, DrawableUtils.roundedRect(backgroundColor, strokeColor, ScreenUtils.dpToPxRounded(1.0F), ScreenUtils.dpToPxRounded(5.0F)));
	}

	public SpeedPopupWindow(Context context) {
		super(context);
	}
}
