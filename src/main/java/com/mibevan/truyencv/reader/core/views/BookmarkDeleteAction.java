/*
 * Deletes one bookmark when run: an RxJava Action that holds a presenter and a bookmark id and, on
 * run, removes that row through the presenter's bookmark DAO.
 */
package com.mibevan.truyencv.reader.core.views;

import io.reactivex.rxjava3.functions.Action;

public final class BookmarkDeleteAction implements Action {

    public final long bookmarkId;
    public final ReadPresenter presenter;

    public BookmarkDeleteAction(ReadPresenter presenter, long bookmarkId) {
        this.presenter = presenter;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public final void run() {
        presenter.dataSource.bookmarkDao.delete(bookmarkId);
    }
}
