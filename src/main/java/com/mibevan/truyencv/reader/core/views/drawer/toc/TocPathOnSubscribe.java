/*
 * Acts as the completion gate for TableOfContentPresenter.updateCurrentHref. On subscription it
 * looks up the href in the presenter's titleToHref map and completes only when it finds a
 * non-empty value.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

public final class TocPathOnSubscribe implements CompletableOnSubscribe {
    public final TableOfContentPresenter presenter;
    public final String href;

    public TocPathOnSubscribe(TableOfContentPresenter presenter, String href) {
        this.presenter = presenter;
        this.href = href;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        String path = (String) presenter.titleToHref.get(href);
        // completes only for an href that is present in the table of contents
        if (!TextUtils.isEmpty(path)) {
            String[] tokens = path.split("/");
            String first = tokens[0];

            for (int i = 1; i < tokens.length - 1; ++i) {
                String segment = tokens[i];
            }
            // Skips the signal once the subscriber has been disposed, for example after
            // detachView.
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }
    }
}
