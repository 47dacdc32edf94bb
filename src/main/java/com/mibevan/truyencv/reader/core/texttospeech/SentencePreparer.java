/*
 * Produces the text for one sentence and reports progress for it. subscribe cleans the sentence
 * text and emits it, and apply passes that text through unchanged while telling the listener how
 * far the player has got.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.text.TextUtils;

import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSSentence;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class SentencePreparer implements SingleOnSubscribe<String>, Function<String, String> {
 public final TextToSpeechPlayer player;
 public final TTSSentence sentence;

 public SentencePreparer(TextToSpeechPlayer textToSpeechPlayer, TTSSentence tTSSentence) {
  this.player = textToSpeechPlayer;
  this.sentence = tTSSentence;
 }

 @Override
 public String apply(String str) {
  if (this.player.listener != null) {
   // Progress is currentIndex divided by the sentence count, e.g. index 5 of 20 gives 0.25; with a
   // null or empty list it is 0, which avoids dividing by zero.
   float size = (this.player.sentences == null || this.player.sentences.isEmpty()) ? 0.0f : ((float) this.player.currentIndex) / ((float) this.player.sentences.size());
   // The listener receives end + 1, one past the sentence's stored end.
   this.player.listener.onProgress(size, this.sentence.start, this.sentence.end + 1);
  }
  return str;
 }

 @Override
 public void subscribe(SingleEmitter<String> singleEmitter) {
  String trim = this.sentence.text.trim();
  List skipWords = this.player.skipWords;
  if (skipWords != null) {
   // Replacements run in list order, so a later skip word also sees text produced by the earlier
   // ones.
   for (TtsSkipWord word : (List<TtsSkipWord>) skipWords) {
    trim = trim.replace(word.getWord(), word.getReplace());
   }
  }
  if (!singleEmitter.isDisposed()) {
   // Text that is empty after trimming and replacement is emitted as an error, not as a blank
   // string.
   if (TextUtils.isEmpty(trim)) {
    singleEmitter.onError(new NullPointerException());
   } else {
    singleEmitter.onSuccess(trim);
   }
  }
 }
}
