/*
 * A callback for the text-to-speech settings dialog, where kind chooses its role. As an Rx
 * Function, apply narrows the loaded engine info to the voices usable for the chosen language. As
 * a Consumer, kind 0 receives that info and fills the dialog's four popups from it and from
 * TtsConfigPrefs, while other kinds receive a failure and close the dialog. As a popup select
 * listener, it saves the picked value and then calls startTextToSpeech on the dialog.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.ListPopupView;
import com.mibevan.truyencv.reader.core.exceptions.TextToSpeechNotInstallException;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSVoice;
import com.mibevan.truyencv.reader.core.texttospeech.models.TextToSpeechInfo;
import com.mibevan.truyencv.reader.core.utils.Collections;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class TtsConfigCallback implements ListPopupView.OnSelectListener, Function, Consumer {

  public final int kind;
  public final TextToSpeechConfigDialog target;

  public TtsConfigCallback(TextToSpeechConfigDialog dialog, int kind) {
    this.kind = kind;
    this.target = dialog;
  }

  @Override
  public final void accept(Object value) {
    // Starts true and is cleared only when genderPopup has no selection; it then becomes
    // enginePopup's enabled state.
    boolean enabled = true;
    TextToSpeechConfigDialog st;
    switch (this.kind) {
      case 0:
        TextToSpeechInfo info = (TextToSpeechInfo) value;
        int def = TextToSpeechConfigDialog.DEFAULT_VALUE;
        st = this.target;
        st.getClass();
        ArrayList<SingleListDialog.Item> items = new ArrayList<>();
        // Each list is turned into popup items by a different ReaderCallbacks kind. The items'
        // subtitles are the values matched by ItemValueMatcher and saved by onSelect.
        ArrayList<SingleListDialog.Item> engineItems = Collections.map((List) info.engines, new ReaderCallbacks(4));
        ArrayList<SingleListDialog.Item> languageItems = Collections.map((List) info.languages, new ReaderCallbacks(5));
        ArrayList<SingleListDialog.Item> voiceItems = Collections.map((List) info.voices, new ReaderCallbacks(6));
        String engine = TtsConfigPrefs.getInstance().getEngine();
        // With no saved engine, "android" is stored using commit(), which writes synchronously
        // before the popups are set up.
        if (engine.isEmpty()) {
          engine = "android";
          TtsConfigPrefs.getInstance().prefs.edit().putString("engine", engine).commit();
        }
        // languagePopup always gets exactly one entry, this Android engine item, and the saved
        // engine is matched against its subtitle "android".
        SingleListDialog.Item engineItem = new SingleListDialog.Item("Android TextToSpeech", "android");
        items.add(engineItem);
        st.languagePopup.setPosition(Collections.indexOf(items, new ItemValueMatcher(engine, 0)));
        st.languagePopup.setEntries(items);
        String language;
        if (!engineItems.isEmpty()) {
          // A popup with no entries is hidden.
          st.voicePopup.setVisibility(View.VISIBLE);
          // When no TTS engine is saved, the first mapped engine's subtitle is chosen and
          // persisted, so later openings match against it.
          if (TtsConfigPrefs.getInstance().getTtsEngine().isEmpty()) {
            language = engineItems.get(0).subtitle;
            TtsConfigPrefs.getInstance().setTtsEngine(language);
          } else {
            language = TtsConfigPrefs.getInstance().getTtsEngine();
          }
          st.voicePopup.setPosition(Collections.indexOf(engineItems, new ItemValueMatcher(language, 1)));
          st.voicePopup.setEntries(engineItems);
        } else {
          st.voicePopup.setVisibility(View.GONE);
        }
        if (!languageItems.isEmpty()) {
          st.genderPopup.setVisibility(View.VISIBLE);
          // When no language is saved, the device locale's language code (for example "vi") is
          // saved and used as the match value.
          if (TextUtils.isEmpty(TtsConfigPrefs.getInstance().getLanguage())) {
            language = Locale.getDefault().getLanguage();
            TtsConfigPrefs.getInstance().setLanguage(language);
          } else {
            language = TtsConfigPrefs.getInstance().getLanguage();
          }
          st.genderPopup.setPosition(Collections.indexOf(languageItems, new ItemValueMatcher(language, 2)));
          st.genderPopup.setEntries(languageItems);
        } else {
          st.genderPopup.setVisibility(View.GONE);
        }
        if (!voiceItems.isEmpty()) {
          st.enginePopup.setVisibility(View.VISIBLE);
          st.enginePopup.setPosition(Collections.indexOf(voiceItems, new ItemValueMatcher(TtsConfigPrefs.getInstance().getVoice(), 3)));
          st.enginePopup.setEntries(voiceItems);
        } else {
          st.enginePopup.setVisibility(View.GONE);
        }
        // Enables the popups as a chain in the order languagePopup, voicePopup, genderPopup,
        // enginePopup. Each popup is enabled only while the one before it has a position other
        // than -1. The positions are read after every setPosition call above.
        st.voicePopup.setEnabled(st.languagePopup.getPosition() != -1);
        st.genderPopup.setEnabled(st.voicePopup.getPosition() != -1);
        ListPopupView enginepopup = st.enginePopup;
        if (st.genderPopup.getPosition() == -1) {
          enabled = false;
        }

        enginepopup.setEnabled(enabled);
        break;
      default:
        // On the error path, the failure is logged and its message is shown as a long toast
        // (duration 1). If the engine is missing, the system TTS settings screen opens in a new
        // task. The dialog is then dismissed.
        Throwable th = (Throwable) value;
        int i = TextToSpeechConfigDialog.DEFAULT_VALUE;
        st = this.target;
        st.getClass();
        Timber.e(th);
        Toasty.error(st.requireContext(), th.getMessage(), 1).show();
        if(th instanceof TextToSpeechNotInstallException){
          Intent intent = new Intent();
          intent.setAction("com.android.settings.TTS_SETTINGS");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          st.startActivity(intent);
        }
        st.dismiss();
        break;
    }
  }

  @Override
  public Object apply(Object object) {
    TextToSpeechInfo info = (TextToSpeechInfo) object;
    int def = TextToSpeechConfigDialog.DEFAULT_VALUE;
    TextToSpeechConfigDialog st = this.target;
    st.getClass();
    // The filter language is the saved language normalised through Locale, or the device language
    // when none is saved.
    String language = TtsConfigPrefs.getInstance().getLanguage();
    String lang = Locale.getDefault().getLanguage();
    if (!TextUtils.isEmpty(language)) {
      lang = new Locale(language).getLanguage();
    }
    TextToSpeechInfo dInfo = new TextToSpeechInfo();
    List<TTSVoice> voices = new ArrayList<>();
    List<TTSVoice> oVoices = info.voices;
    // Voices that need the network are kept only when the book preference "allow.tts.network" is
    // true; it defaults to false.
    boolean allowNetwork = BookConfigPrefs.getInstance().prefs.getBoolean("allow.tts.network", false);
    int count = 0;
    for (int i = 0; i < oVoices.size(); i++) {
      TTSVoice voice = oVoices.get(i);
      // Example with lang "vi" and network disallowed: voices [vi installed, en installed, vi not
      // installed, vi installed but needing network] keep only the first, numbered 1. Only kept
      // voices advance count, so the numbers run without gaps. The new names are written into the
      // original TTSVoice objects.
      if (voice.languageCode.equalsIgnoreCase(lang) && voice.installed) {
        if (!voice.networkRequired || allowNetwork) {
          count += 1;
          voice.displayName = "Giọng đọc " + count;
          voices.add(voice);
        }
      }
    }
    // Engines and languages pass through unchanged; only the voices are filtered into the new
    // TextToSpeechInfo.
    dInfo.engines = info.engines;
    dInfo.languages = info.languages;
    dInfo.voices = voices;
    return dInfo;
  }

  @Override
  public void onSelect(SingleListDialog.Item item) {
    TextToSpeechConfigDialog textToSpeechConfigDialog;
    // Kind 0 stores the pick under the same "engine" key that accept writes. Kind 1 saves it as
    // the TTS engine, and other kinds save it as the language. Every kind then calls
    // startTextToSpeech.
    switch (this.kind) {
      case 0:
        int def = TextToSpeechConfigDialog.DEFAULT_VALUE;
        TextToSpeechConfigDialog st = this.target;
        st.getClass();
        TtsConfigPrefs.getInstance().prefs.edit().putString("engine", item.subtitle).commit();
        st.startTextToSpeech();
        break;
      case 1:
        int i2 = TextToSpeechConfigDialog.DEFAULT_VALUE;
        textToSpeechConfigDialog = this.target;
        textToSpeechConfigDialog.getClass();
        TtsConfigPrefs.getInstance().setTtsEngine(item.subtitle);
        textToSpeechConfigDialog.startTextToSpeech();
        break;
      default:
        int i3 = TextToSpeechConfigDialog.DEFAULT_VALUE;
        textToSpeechConfigDialog = this.target;
        textToSpeechConfigDialog.getClass();
        TtsConfigPrefs.getInstance().setLanguage(item.subtitle);
        textToSpeechConfigDialog.startTextToSpeech();
        break;
    }
  }
}
