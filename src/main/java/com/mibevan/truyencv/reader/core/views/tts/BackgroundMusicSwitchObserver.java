/*
 * Reacts to the background-music switch by saving the choice, enabling the volume slider only
 * while music is on, and asking TextToSpeechService to apply the new setting.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;

public final class BackgroundMusicSwitchObserver implements RMSwitch.RMSwitchObserver {
	public final BackgroundMusicPopupWindow popup;
	public final Context context;

	public BackgroundMusicSwitchObserver(BackgroundMusicPopupWindow popup, Context context) {
		this.popup = popup;
		this.context = context;
	}

	@Override
	public void onSwitchChanged(boolean isChecked) {
		// Saves the background music setting in the TTS preferences
		android.support.v4.media.ReaderHelpers.commitBoolean(TtsConfigPrefs.getInstance().prefs, "enable.background.music", isChecked);
		popup.volumeSlider.setEnabled(isChecked);
		Intent intent = new Intent(context, TextToSpeechService.class);
		intent.setAction("action.update.background.music.tts");
		// startForegroundService lets the service start even while the app is in the background,
		// but on newer Android versions the service must then call startForeground promptly.
		ContextCompat.startForegroundService(context, intent);
	}
}
