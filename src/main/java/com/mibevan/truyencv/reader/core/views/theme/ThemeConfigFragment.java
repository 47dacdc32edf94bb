/*
 * Screen for choosing a reading theme: a background color, a background image and a text color,
 * each with a button that applies it to the read view. onViewCreated binds the views and gives
 * each one a ThemeConfigClickListener with its own action code. onViewReady subscribes to the read
 * view's background and text color changes, which repaint the preview, and onViewDestroyed
 * unsubscribes. The swatch drawables and selectedImageUri hold the pending choices that the click
 * actions read.
 */
package com.mibevan.truyencv.reader.core.views.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

/**
 * Cấu hình theme
 */
public class ThemeConfigFragment extends ReadFragment implements BackgroundObserver, TextColorObserver {
	public static final int defaultRequestCode = 0x00;
	public View backgroundPreview;
	public TextView titleText;
	public ImageView backgroundSwatch;
	public TextButton copyBackgroundButton;
	public TextView subtitleText;
	public ImageView coverImage;
	public TextButton copyImageButton;
	public TextView captionText;
	public ImageView textSwatch;
	public TextButton copyTextColorButton;
	/**
	 * Set only by a successful result in onActivityResult; while it is null, onBackgroundChanged
	 * keeps filling the cover image with a plain color.
	 */
	public Uri selectedImageUri;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_theme_config;
	}

	@Override
	public final void onViewReady(View view) {
		// Paired with removeObserver in onViewDestroyed, which must pass this same instance.
		readView.addObserver(this);
	}

	@Override
	public final void onViewDestroyed() {
		readView.removeObserver(this);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted, so every successful result is treated as the picked
		// background image; a cancelled result keeps the previous image.
		if (resultCode == Activity.RESULT_OK) {
			selectedImageUri = data.getData();
			Glide.with(this).load(selectedImageUri).placeholder(R.drawable.color_drawable).into(coverImage);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		backgroundPreview = view.findViewById(R.id.panelBackground);
		titleText = view.findViewById(R.id.titleText);
		backgroundSwatch = view.findViewById(R.id.backgroundSwatch);
		copyBackgroundButton = view.findViewById(R.id.copyBackgroundButton);
		subtitleText = view.findViewById(R.id.subtitleText);
		coverImage = view.findViewById(R.id.coverImage);
		copyImageButton = view.findViewById(R.id.copyImageButton);
		captionText = view.findViewById(R.id.captionText);
		textSwatch = view.findViewById(R.id.textSwatch);
		copyTextColorButton = view.findViewById(R.id.copyTextColorButton);
		backgroundSwatch.setOnClickListener(new ThemeConfigClickListener(this, 0x00));
		coverImage.setOnClickListener(new ThemeConfigClickListener(this, 0x01));
		textSwatch.setOnClickListener(new ThemeConfigClickListener(this, 0x02));
		copyBackgroundButton.setOnClickListener(new ThemeConfigClickListener(this, 0x03));
		copyImageButton.setOnClickListener(new ThemeConfigClickListener(this, 0x04));
		copyTextColorButton.setOnClickListener(new ThemeConfigClickListener(this, 0x05));
	}

	@Override
	public final void onBackgroundChanged(int backgroundColor) {
		rootView.setBackgroundColor(backgroundColor);
		// Despite its name, this is the average color of the saved background drawable rendered to
		// a bitmap, not the color passed in. It seeds the background swatch, which actions 0 and 3
		// later read.
		int textColor = ColorUtils.averageColor(ColorUtils.toBitmap(DrawableUtils.fromBackground(prefs.getBackground())));
		backgroundPreview.setBackgroundColor(ColorUtils.shade(0.1, backgroundColor));
		backgroundSwatch.setImageDrawable(new ColorDrawable(textColor));
		// A picked image stays in place; only a cover with no picked image shows the averaged
		// color.
		if (selectedImageUri == null) coverImage.setImageDrawable(new ColorDrawable(textColor));
	}

	@Override
	public final void onTextColorChanged(int textColor) {
		titleText.setTextColor(textColor);
		subtitleText.setTextColor(textColor);
		captionText.setTextColor(textColor);
		copyBackgroundButton.setFlatColor(textColor);
		copyImageButton.setFlatColor(textColor);
		copyTextColorButton.setFlatColor(textColor);
		copyBackgroundButton.setTextColor(textColor);
		copyImageButton.setTextColor(textColor);
		copyTextColorButton.setTextColor(textColor);
		textSwatch.setImageDrawable(new ColorDrawable(textColor));
		// The view background of the swatches is set here, not their image, so the chosen colors
		// stay visible on top of a text-colored backdrop.
		backgroundSwatch.setBackgroundColor(textColor);
		coverImage.setBackgroundColor(textColor);
	}
}
