/*
 * Renames existing skip words in place, gives them a new replacement and saves the whole list to
 * TTS preferences, as the body of an RxJava Single that emits the saved list. Entries are matched,
 * never added, so an originalWord absent from the list leaves it unchanged apart from being
 * written again.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public final class SaveSkipWordSubscriber implements SingleOnSubscribe {
    public final TtsSkipWordFragment fragment;

    public final String newWord;

    public final String originalWord;

    public final String replacement;

    public SaveSkipWordSubscriber(TtsSkipWordFragment fragment, String originalWord, String word, String replacement) {
        this.fragment = fragment;
        this.originalWord = originalWord;
        this.newWord = word;
        this.replacement = replacement;
    }


    @Override
    public final void subscribe(SingleEmitter emitter) {
        List<TtsSkipWord> entries = fragment.adapter.skipWords;
        // With no list in the adapter, an empty list is saved and emitted.
        if (entries == null)
            entries = new ArrayList<>();
        // Every match is updated, so duplicates of originalWord all change; getWord() must not
        // return null or equals throws.
        for (int i = entries.size() - 1; i >= 0; i--) {
            TtsSkipWord entry = entries.get(i);
            if (entry.getWord().equals(originalWord)) {
                entries.get(i).setWord(newWord);
                entries.get(i).setReplace(replacement);
            }
        }
        // The full list is written each time, not only the changed entries.
        TtsConfigPrefs.getInstance().setSkipWords(entries);

        if (!emitter.isDisposed())
            emitter.onSuccess(entries);

    }
}
