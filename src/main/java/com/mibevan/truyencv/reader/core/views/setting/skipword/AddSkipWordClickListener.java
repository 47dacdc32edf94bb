/*
 * Handles the confirm button of the add/edit skip word dialog. It reads the word and replacement
 * fields and rejects an empty word with an error toast. Otherwise it saves the pair off the main
 * thread through SaveSkipWordSubscriber and hands the emitted list to the fragment's adapter via
 * TtsSkipWordResultConsumer. The subscription is held in the fragment's disposables, so it is
 * dropped when the fragment's view is destroyed.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class AddSkipWordClickListener implements View.OnClickListener {

    public final TtsSkipWordFragment fragment;
    public final AddTtsSkipWordDialog dialog;
    /**
     * The word the entry had before editing; it is passed to the save step alongside the new field
     * values, which may differ from it.
     */
    public final String originalWord;

    public AddSkipWordClickListener(TtsSkipWordFragment fragment, AddTtsSkipWordDialog dialog, String originalWord) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.originalWord = originalWord;
    }

    @Override
    public void onClick(View v) {
        final String word = this.dialog.wordEdit.getText().toString();
        final String replacement = this.dialog.replacementEdit.getText().toString();

        // Only the word is checked, so an empty replacement is saved as is. On an empty word the
        // dialog stays open so the user can correct it.
        if (TextUtils.isEmpty(word)) {
            final Context context = this.fragment.requireContext();
            Toasty.error(context, context.getString(R.string.empty_word), 0).show();
        } else {
            // Result type 5 falls into the default branch of TtsSkipWordResultConsumer, which
            // installs the emitted list in the adapter.
            fragment.disposables.add(Single.create(new SaveSkipWordSubscriber(this.fragment, this.originalWord, word, replacement))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TtsSkipWordResultConsumer(this.fragment, 5),
                            new TtsMultiHandler(6)));

            // The dialog closes right after subscribing, without waiting for the save to finish.
            AddSkipWordClickListener.this.dialog.dismiss();
        }
    }
}
