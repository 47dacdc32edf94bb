/*
 * Popup holding the background-music switch and volume slider, repainted from the novel reading
 * preferences each time it is shown. The view fields are not set by this class and must be
 * assigned before showAtLocation, which dereferences each of them.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.reader.core.customviews.FontTextView;
import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;
import com.google.android.material.slider.Slider;

public class BackgroundMusicPopupWindow extends PopupWindow {
	public static final int defaultValue = 0x0;
	public LinearLayout containerLayout;
	public FontTextView titleText;
	public Slider volumeSlider;
	public RMSwitch backgroundMusicSwitch;
	public ImageView iconImage;
	public ReadView readView;

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The window is shown first and then recolored. Because this runs on every show, a theme
		// changed since the last show is picked up.
		super.showAtLocation(parent, gravity, x, y);
		// Color.parseColor throws IllegalArgumentException if the stored text color string is not
		// a valid color.
		int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
		titleText.setTextColor(textColor);
		volumeSlider.setTrackTintList(ColorStateList.valueOf(textColor));
		volumeSlider.setThumbTintList(ColorStateList.valueOf(textColor));
		// Alpha 0x3D makes the halo and the inactive track faint versions of the text color.
		volumeSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
		volumeSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(textColor, 0x3D)));
		backgroundMusicSwitch.setSwitchBkgCheckedColor(textColor);
		backgroundMusicSwitch.setSwitchToggleCheckedColor(textColor);
		backgroundMusicSwitch.setSwitchBkgNotCheckedColor(textColor);
		backgroundMusicSwitch.setSwitchToggleNotCheckedColor(textColor);
		iconImage.setColorFilter(textColor);
		// The panel color is the average of the background bitmap, shaded by 0.08 and given alpha
		// 0xF5, so an image background still yields one solid color. The stroke is that color
		// shaded by a further 0.1.
		int backgroundColor = ColorUtils.withAlpha(ColorUtils.shade(0.08, ColorUtils.averageColor(ColorUtils.toBitmap(DrawableUtils.fromBackground(NovelConfigPrefs.getInstance().getBackground())))), 0xF5);
		int strokeColor = ColorUtils.shade(0.1, backgroundColor);
		ViewCompat.setBackground(containerLayout, DrawableUtils.roundedRect(backgroundColor, strokeColor, ScreenUtils.dpToPxRounded(1.0F), ScreenUtils.dpToPxRounded(5.0F)));
	}

	public BackgroundMusicPopupWindow(Context context) {
		super(context);
	}
}
