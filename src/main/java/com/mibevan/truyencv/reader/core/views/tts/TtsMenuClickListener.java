/*
 * Turns a tap on a text-to-speech control into an action chosen by the code fixed at construction.
 * Codes 0 to 7 each forward to one TTS call on the fragment's readView. Code 8 pauses speech and
 * builds a popup with two sliders fed from TtsConfigPrefs. Any other code opens background music:
 * the music list screen when none is configured, otherwise a popup with a volume slider and an
 * on/off switch. Both popups are wired by hand here (views looked up by id, sizes, backgrounds,
 * listeners) and are built again on every tap.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.views.autoscroll.AutoScrollSliderListener;
import com.mibevan.truyencv.reader.core.customviews.FontTextView;
import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadView;
import com.google.android.material.slider.Slider;

import java.util.List;
import java.util.Locale;

public final class TtsMenuClickListener implements View.OnClickListener {
    public final int action;
    public final TextToSpeechFragment fragment;

    public TtsMenuClickListener(TextToSpeechFragment textToSpeechFragment, int action) {
        this.action = action;
        this.fragment = textToSpeechFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The action is fixed when the listener is made, so one instance serves one button and a
        // new instance is needed for each code.
        int i = this.action;
        TextToSpeechFragment textToSpeechFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.stopTts();
                break;
            case 1:
                int i3 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.showTtsConfig();
                break;
            case 2:
                int i4 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.showTtsTimerDialog();
                break;
            case 3:
                int i5 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.toggleTts();
                break;
            case 4:
                int i6 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.ttsFastRewind();
                break;
            case 5:
                int i7 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.ttsFastForward();
                break;
            case 6:
                int i8 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.ttsSkipToPrevious();
                break;
            case 7:
                int i9 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.ttsSkipToNext();
                break;
            // Speech is paused before the popup opens, so the slider changes are not heard
            // mid-sentence with the old settings.
            case 8:
                int i10 = TextToSpeechFragment.defaultStateCode;
                textToSpeechFragment.readView.pauseTts();
                Context context = textToSpeechFragment.requireContext();
                SpeedPopupWindow speedPopupWindow = new SpeedPopupWindow(context);
                View speedLayout = LayoutInflater.from(context).inflate(2131558547, null, false);
                speedPopupWindow.setContentView(speedLayout);
                View contentView = speedPopupWindow.getContentView();
                speedPopupWindow.titleText = (TextView) contentView.findViewById(2131362665);
                speedPopupWindow.secondarySpeedText = (TextView) contentView.findViewById(2131362664);
                speedPopupWindow.primarySpeedSlider = (Slider) contentView.findViewById(2131362493);
                speedPopupWindow.unitText = (TextView) contentView.findViewById(2131362644);
                speedPopupWindow.primarySpeedText = (TextView) contentView.findViewById(2131362643);
                speedPopupWindow.secondarySpeedSlider = (Slider) contentView.findViewById(2131362490);
                speedPopupWindow.containerLayout = (LinearLayout) contentView.findViewById(2131361886);
                // A focusable popup with a background receives touches and key events and closes
                // on an outside tap. -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout
                // constants, so the popup spans the full width and wraps its content's height.
                speedPopupWindow.setFocusable(true);
                speedPopupWindow.setWindowLayoutMode(-1, -2);
                // Colour 0 gives a fully transparent background, so only the inflated layout is
                // visible.
                speedPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                speedPopupWindow.setHeight(-2);
                speedPopupWindow.setWidth(-1);
                // The popup stores the host context as a ReadView, so this listener must only be
                // used in a fragment whose host activity is a ReadView, or this cast throws
                // ClassCastException.
                speedPopupWindow.readView = (ReadView) context;
                // Slider values are percentages of the stored factors. The ranges are set before
                // the values below, e.g. a stored speed of 1.25 becomes 125, inside 50..400, and a
                // pitch of 1.0 becomes 100, inside 50..300.
                speedPopupWindow.secondarySpeedSlider.setValueFrom(50.0f);
                speedPopupWindow.secondarySpeedSlider.setValueTo(300.0f);
                speedPopupWindow.primarySpeedSlider.setValueFrom(50.0f);
                speedPopupWindow.primarySpeedSlider.setValueTo(400.0f);
                speedPopupWindow.secondarySpeedSlider.setValue(TtsConfigPrefs.getInstance().getPitch() * 100.0f);
                speedPopupWindow.primarySpeedSlider.setValue(TtsConfigPrefs.getInstance().getSpeed() * 100.0f);
                speedPopupWindow.primarySpeedText.setText(String.format(Locale.getDefault(), "%.2fx", Float.valueOf(TtsConfigPrefs.getInstance().getPitch())));
                speedPopupWindow.secondarySpeedText.setText(String.format(Locale.getDefault(), "%.2fx", Float.valueOf(TtsConfigPrefs.getInstance().getSpeed())));
                // The change listeners are added only after the initial values are set, so loading
                // the stored values does not notify them.
                speedPopupWindow.secondarySpeedSlider.addOnChangeListener(new SpeedSliderListener(speedPopupWindow, 0));
                speedPopupWindow.primarySpeedSlider.addOnChangeListener(new SpeedSliderListener(speedPopupWindow, 1));
                speedPopupWindow.setAnimationStyle(2132018304);
                // When the popup closes, the fragment's speed label is refreshed from the stored
                // speed, which picks up any change made in the popup.
                speedPopupWindow.setOnDismissListener(new SpeedPopupDismissListener(textToSpeechFragment));
                // The popup is anchored to the window of the tapped view and slides in at the
                // bottom.
                speedPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            // Every code outside 0..8 ends up here, not only one specific value.
            default:
                int i11 = TextToSpeechFragment.defaultStateCode;
                List musicList = TtsConfigPrefs.getInstance().getBackgroundMusic();
                // If no background music is configured, the music list screen opens instead of the
                // music popup.
                if (musicList == null || musicList.isEmpty()) {
                    textToSpeechFragment.readView.openBackgroundMusic();
                } else {
                    // As with the speed popup, the host context must be a ReadView for the cast
                    // below.
                    Context musicContext = textToSpeechFragment.requireContext();
                    BackgroundMusicPopupWindow backgroundMusicPopupWindow = new BackgroundMusicPopupWindow(musicContext);
                    View musicLayout = LayoutInflater.from(musicContext).inflate(2131558546, null, false);
                    backgroundMusicPopupWindow.setContentView(musicLayout);
                    View contentView2 = backgroundMusicPopupWindow.getContentView();
                    backgroundMusicPopupWindow.titleText = (FontTextView) contentView2.findViewById(2131362601);
                    backgroundMusicPopupWindow.backgroundMusicSwitch = (RMSwitch) contentView2.findViewById(2131362451);
                    backgroundMusicPopupWindow.volumeSlider = (Slider) contentView2.findViewById(2131362494);
                    backgroundMusicPopupWindow.containerLayout = (LinearLayout) contentView2.findViewById(2131361886);
                    backgroundMusicPopupWindow.iconImage = (ImageView) contentView2.findViewById(2131362204);
                    backgroundMusicPopupWindow.setFocusable(true);
                    backgroundMusicPopupWindow.setWindowLayoutMode(-1, -2);
                    backgroundMusicPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    backgroundMusicPopupWindow.setHeight(-2);
                    backgroundMusicPopupWindow.setWidth(-1);
                    backgroundMusicPopupWindow.readView = (ReadView) musicContext;
                    // The stored volume is a 0..1 fraction shown as 0..100, e.g. 0.4 becomes 40.
                    backgroundMusicPopupWindow.volumeSlider.setValueFrom(0.0f);
                    backgroundMusicPopupWindow.volumeSlider.setValueTo(100.0f);
                    // This listener is attached before the stored volume is applied, unlike in the
                    // speed popup, so the initial setValue can reach it.
                    backgroundMusicPopupWindow.volumeSlider.addOnChangeListener(new AutoScrollSliderListener(musicContext, 2));
                    backgroundMusicPopupWindow.volumeSlider.setValue(TtsConfigPrefs.getInstance().getBackgroundMusicVolume() * 100.0f);
                    // The switch starts from the "enable.background.music" preference and is off
                    // when that key has never been written.
                    backgroundMusicPopupWindow.backgroundMusicSwitch.setChecked(TtsConfigPrefs.getInstance().prefs.getBoolean("enable.background.music", false));
                    backgroundMusicPopupWindow.backgroundMusicSwitch.addSwitchObserver(new BackgroundMusicSwitchObserver(backgroundMusicPopupWindow, musicContext));
                    // The slider is usable only while the switch is on when the popup opens; later
                    // toggles go through the switch observer.
                    backgroundMusicPopupWindow.volumeSlider.setEnabled(backgroundMusicPopupWindow.backgroundMusicSwitch.isChecked());
                    backgroundMusicPopupWindow.iconImage.setOnClickListener(new ComicClickListener(musicContext, 15));
                    backgroundMusicPopupWindow.setAnimationStyle(2132018304);
                    // Unlike the speed popup, this one is anchored to the fragment's root view
                    // rather than the tapped view.
                    backgroundMusicPopupWindow.showAtLocation(textToSpeechFragment.rootView, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }
}
