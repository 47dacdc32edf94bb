/*
 * Handles taps in the theme configuration screen, with one action code per control as wired by
 * ThemeConfigFragment. Codes 0 and 2 open a color picker seeded from the background or text
 * swatch. Code 1 asks for storage permission and then launches the image picker. Codes 3, 4 and 5
 * push the swatch colors or the picked image into the read view. The swatches are the shared
 * state: pickers write into them through ColorPickedListener, and the copy actions read them back.
 */
package com.mibevan.truyencv.reader.core.views.theme;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.content.Intent;

import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.MediaPicker;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.MediaPickerFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

public final class ThemeConfigClickListener implements View.OnClickListener {
	public final int action;
	public final ThemeConfigFragment fragment;

	public ThemeConfigClickListener(ThemeConfigFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case 0: {
				Drawable drawable = fragment.backgroundSwatch.getDrawable();
				// Only a ColorDrawable carries a color to seed the picker with; with any other
				// drawable the tap does nothing.
				if (drawable instanceof ColorDrawable) {
					// Mode 1 makes ColorPickedListener write the result back to the background
					// swatch.
					new ColorPickerDialog(fragment.requireContext(), ((ColorDrawable) drawable).getColor(), new ColorPickedListener(fragment, 0x01)).show();
				}
				break;
			}
			case 1: {
				// Only the granted callback is overridden, so a denied permission leaves the
				// screen unchanged.
				Dexter.withContext(fragment.requireContext())
						.withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						.withListener(new BasePermissionListener() {
							@Override
							public void onPermissionGranted(PermissionGrantedResponse response) {
								super.onPermissionGranted(response);
								MediaPicker mediaPicker = new MediaPicker();
								mediaPicker.mediaType = 0x02;
								mediaPicker.requestCode = 0x3E8;
								Bundle bundle = new Bundle();
								bundle.putInt("media.type", mediaPicker.mediaType);
								bundle.putFloat("media.crop.ratio", -1.0f);
								// The picker fragment is hosted inside a blank activity
								Intent intent = new Intent(fragment.requireContext(), BlankActivity.class);
								intent.putExtra("fragment.name", MediaPickerFragment.class.getCanonicalName());
								intent.putExtras(bundle);
								// The result arrives in ThemeConfigFragment.onActivityResult,
								// which does not compare the request code.
								fragment.startActivityForResult(intent, mediaPicker.requestCode);
							}
						}).check();
				break;
			}
			case 2: {
				Drawable drawable = fragment.textSwatch.getDrawable();
				if (drawable instanceof ColorDrawable) {
					new ColorPickerDialog(fragment.requireContext(), ((ColorDrawable) drawable).getColor(), new ColorPickedListener(fragment, 0x00)).show();
				}
				break;
			}
			case 3: {
				Drawable drawable = fragment.backgroundSwatch.getDrawable();
				if (drawable instanceof ColorDrawable) {
					// The mask drops the alpha byte, so 0xFF336699 becomes "#336699"; the same
					// masking applies to the text color in the default branch.
					fragment.readView.updateStyle(String.format("#%06X", 0xFFFFFF & ((ColorDrawable) drawable).getColor()));
				}
				break;
			}
			case 4: {
				if (fragment.selectedImageUri != null) {
					fragment.readView.updateStyle(fragment.selectedImageUri.toString());
				}
				break;
			}
			default: {
				Drawable drawable = fragment.textSwatch.getDrawable();
				if (drawable instanceof ColorDrawable) {
					fragment.readView.updateTheme(String.format("#%06X", 0xFFFFFF & ((ColorDrawable) drawable).getColor()));
				}
				break;
			}
		}
	}
}
