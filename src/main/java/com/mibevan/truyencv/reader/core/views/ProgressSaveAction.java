/*
 * Saves reading progress when run: an RxJava Action that captures a presenter, a book name, a
 * chapter name and a completed flag, and on run hands all three values to the presenter engine's
 * saveChapter.
 */
package com.mibevan.truyencv.reader.core.views;

import io.reactivex.rxjava3.functions.Action;

public final class ProgressSaveAction implements Action {

    public final ReadPresenter presenter;
    public final String bookName;
    public final String chapterName;
    public final boolean isCompleted;

    public ProgressSaveAction(ReadPresenter presenter, String bookName, String chapterName, boolean isCompleted) {
        this.presenter = presenter;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.isCompleted = isCompleted;
    }

    @Override
    public final void run() {
        presenter.engine.saveChapter(bookName, chapterName, isCompleted);
    }
}
