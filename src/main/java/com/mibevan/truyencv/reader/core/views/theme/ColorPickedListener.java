/*
 * Receives the color chosen in ColorPickerDialog and shows it on one of ThemeConfigFragment's
 * swatches: mode 0 targets the text swatch, and every other mode targets the background swatch.
 */
package com.mibevan.truyencv.reader.core.views.theme;

import android.graphics.drawable.ColorDrawable;

public final class ColorPickedListener implements ColorPickerDialog.OnColorPickerListener {
	public final int mode;
	public final ThemeConfigFragment fragment;

	public ColorPickedListener(ThemeConfigFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public void onColorPicked(int color) {
		switch (mode) {
			case 0:
				fragment.textSwatch.setImageDrawable(new ColorDrawable(color));
				break;
			default:
				fragment.backgroundSwatch.setImageDrawable(new ColorDrawable(color));
				break;
		}
	}
}
