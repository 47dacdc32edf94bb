/*
 * Handles the two outcomes of a player's speaking pipeline, with mode choosing which: mode 0
 * receives a Throwable, and any other mode receives the sentence list.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import com.mibevan.truyencv.reader.core.exceptions.LanguageNotFoundException;
import com.mibevan.truyencv.reader.core.exceptions.TextToSpeechNotInstallException;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class PlayerResultConsumer implements Consumer {
 public final int mode;
 public final TextToSpeechPlayer player;

 public PlayerResultConsumer(TextToSpeechPlayer textToSpeechPlayer,int mode) {
  this.mode=mode;
  this.player = textToSpeechPlayer;
 }

 @Override
 public void accept(Object o) {
  TextToSpeechPlayer textToSpeechPlayer=player;
  switch (mode){
   case 0:
    // Speaking failed: report a missing engine or language, otherwise skip to the next sentence
    Throwable th = (Throwable) o;
    // Both missing-language and missing-engine errors only call listener.onStart and leave
    // currentIndex unchanged, so no further sentence is spoken.
    if (th instanceof LanguageNotFoundException) {
     if (textToSpeechPlayer.listener != null) {
      textToSpeechPlayer.listener.onStart();
     }
    } else if (th instanceof TextToSpeechNotInstallException) {
     if (textToSpeechPlayer.listener != null) {
      textToSpeechPlayer.listener.onStart();
     }
    } else {
     // Any other error advances one position and speaks again, so a run of failing sentences is
     // passed over one at a time.
     textToSpeechPlayer.currentIndex++;
     textToSpeechPlayer.speakCurrentSentence();
    }
    break;
   default:
    // currentIndex is not reset here, so speaking continues from whatever index the player already
    // holds.
    textToSpeechPlayer.sentences = (List) o;
    textToSpeechPlayer.speakCurrentSentence();
  }
 }

}
