/*
 * Shows a color picker without an alpha control, seeded with the caller's current color. The
 * select button hands the picked color to the listener and then closes the dialog.
 */
package com.mibevan.truyencv.reader.core.views.theme;

import android.content.Context;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;
import com.rarepebble.colorpicker.ColorPickerView;

public class ColorPickerDialog extends ReadDialog {
	public static final int defaultIndex = 0;
	public static final int ZERO_VALUE = 0;
	/**
	 * Field initializers run after the ReadDialog constructor returns, so this lookup happens only
	 * after the fragment_color_picker layout id has been passed to that constructor.
	 */
	public final ColorPickerView colorPickerView = findViewById(R.id.colorPickerView);

	/**
	 * Interface khi chọn màu
	 */
	public interface OnColorPickerListener {
		/**
		 * Khi chọn màu
		 *
		 * @param color Mã màu
		 */
		void onColorPicked(int color);
	}

	public ColorPickerDialog(Context context, int currentColor, ColorPickedListener listener) {
		super(context, R.layout.fragment_color_picker);
		setTitle(R.string.pick_color);
		colorPickerView.showAlpha(false);
		colorPickerView.setColor(currentColor);
		showPrimaryButton(new ComicClickListener(this, 14));
		showSecondaryButton(R.string.select, position -> {
			if (listener != null) listener.onColorPicked(colorPickerView.getColor());
			dismiss();
		});
		colorPickerView.setHexTextColor(textColor);
	}
}
