/*
 * Text-to-speech control panel that sends taps to TtsMenuClickListener and mirrors the speech
 * service's state from local broadcasts. onViewCreated binds the controls, gives each a listener
 * with its own action code and registers the receiver, which onDestroyView unregisters.
 * onViewReady subscribes to read view color changes and shows the saved speed, and onViewDestroyed
 * unsubscribes. The receiver updates the play button icon and the countdown label, and the color
 * callbacks restyle every control.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.SystemUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

import java.util.Locale;

/**
 * Fragment Chuyển Text thành Giọng Nói
 */
public class TextToSpeechFragment
		extends ReadFragment
		implements BackgroundObserver, TextColorObserver {
	public static final int defaultStateCode = 0x0;
	public ImageView composer;
	public ImageView backgroundMusicButton;
	public ImageView speedButton;
	public ImageView timerButton;
	public ImageView rewindButton;
	public ImageView previousButton;
	public TextView speedText;
	public ImageView forwardButton;
	public ImageView nextButton;
	public ImageView stop;
	public TextView countdownText;
	/**
	 * Holds the last state received in an update broadcast; the value 2 selects the pause icon.
	 */
	public long playbackState;
	public View panelBackground;
	/**
	 * Registered in onViewCreated and unregistered in onDestroyView. All three actions write to views, so it
	 * must not outlive the view.
	 */
	public final BroadcastReceiver ttsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action.update.countdown.tts".equals(intent.getAction())) {
				// The extra is multiplied by 1000 before formatting, so a duration of 90 is
				// formatted as 90000. A missing extra gives 0 and hides the label.
				long countdown = intent.getLongExtra("duration", 0x00) * 0x3E8;
				if (countdown > 0x00L) {
					countdownText.setVisibility(View.VISIBLE);
					countdownText.setText(SystemUtils.formatDuration(countdown));
				} else {
					// No remaining time: hide the countdown
					countdownText.setVisibility(View.GONE);
				}
			} else if ("action.stop.tts".equals(intent.getAction())) {
				countdownText.setVisibility(View.GONE);
			} else if ("action.update.state.tts".equals(intent.getAction())) {
				// A broadcast without a state extra falls back to 3, which, like every value other
				// than 2, shows the play icon.
				playbackState = intent.getLongExtra("state", 0x03);
				composer.setImageResource(playbackState == 0x02 ? R.drawable.ic_pause_circle_filled : R.drawable.ic_play_circle_filled);
			}
		}
	};

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_text_to_speech;
	}

	@Override
	public final void onViewReady(View view) {
		readView.addObserver(this);
		// Speed is stored as a multiplier, so 1.5 reads "1.50x".
		speedText.setText(String.format(Locale.getDefault(), "%.2fx", TtsConfigPrefs.getInstance().getSpeed()));
	}

	@Override
	public final void onViewDestroyed() {
		readView.removeObserver(this);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// requireContext is used here, so this must run while the fragment is still attached.
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(ttsBroadcastReceiver);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		composer = view.findViewById(R.id.composer);
		backgroundMusicButton = view.findViewById(R.id.backgroundMusicButton);
		speedButton = view.findViewById(R.id.speedButton);
		timerButton = view.findViewById(R.id.timerButton);
		rewindButton = view.findViewById(R.id.rewindButton);
		previousButton = view.findViewById(R.id.previousButton);
		speedText = view.findViewById(R.id.speedText);
		forwardButton = view.findViewById(R.id.forwardButton);
		nextButton = view.findViewById(R.id.nextButton);
		stop = view.findViewById(R.id.stop);
		countdownText = view.findViewById(R.id.countdownText);
		panelBackground = view.findViewById(R.id.panelBackground);
		// Each control gets its own action code, from 0 for stop to 9 for background music;
		// TtsMenuClickListener decides what each code does.
		backgroundMusicButton.setOnClickListener(new TtsMenuClickListener(this, 0x09));
		speedButton.setOnClickListener(new TtsMenuClickListener(this, 0x01));
		timerButton.setOnClickListener(new TtsMenuClickListener(this, 0x02));
		composer.setOnClickListener(new TtsMenuClickListener(this, 0x03));
		rewindButton.setOnClickListener(new TtsMenuClickListener(this, 0x04));
		forwardButton.setOnClickListener(new TtsMenuClickListener(this, 0x05));
		previousButton.setOnClickListener(new TtsMenuClickListener(this, 0x06));
		nextButton.setOnClickListener(new TtsMenuClickListener(this, 0x07));
		speedText.setOnClickListener(new TtsMenuClickListener(this, 0x08));
		stop.setOnClickListener(new TtsMenuClickListener(this, 0x00));
		IntentFilter broadcastReceiverFilter = new IntentFilter();
		broadcastReceiverFilter.addAction("action.update.countdown.tts");
		broadcastReceiverFilter.addAction("action.update.state.tts");
		broadcastReceiverFilter.addAction("action.stop.tts");
		// LocalBroadcastManager delivers only broadcasts sent in this process; onDestroyView must unregister
		// this same receiver instance.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(ttsBroadcastReceiver, broadcastReceiverFilter);
	}

	@Override
	public final void onBackgroundChanged(int backgroundColor) {
		rootView.setBackgroundColor(backgroundColor);
		panelBackground.setBackgroundColor(ColorUtils.shade(0.1, backgroundColor));
		// The play button icon takes the background color while onTextColorChanged fills its
		// rounded backing with the text color, so the icon reads as a cutout. The countdown label
		// is styled the same way.
		composer.setColorFilter(backgroundColor);
		countdownText.setTextColor(backgroundColor);
	}

	@Override
	public final void onTextColorChanged(int textColor) {
		rewindButton.setColorFilter(textColor);
		forwardButton.setColorFilter(textColor);
		timerButton.setColorFilter(textColor);
		speedButton.setColorFilter(textColor);
		backgroundMusicButton.setColorFilter(textColor);
		nextButton.setColorFilter(textColor);
		previousButton.setColorFilter(textColor);
		// Both rounded rects pass 0 as the third argument, with 2dp and 24dp as the last argument,
		// and fill and stroke share the text color.
		countdownText.setBackground(DrawableUtils.roundedRect(textColor, textColor, 0x00, ScreenUtils.dpToPxRounded(2.0F)));
		speedText.setTextColor(textColor);
		stop.setColorFilter(textColor);
		composer.setBackground(DrawableUtils.roundedRect(textColor, textColor, 0x00, ScreenUtils.dpToPxRounded(24.0F)));
	}
}
