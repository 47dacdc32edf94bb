/*
 * Fills a NameFragment with names read from the database and hands the displayed list to a
 * background job.
 */
package com.mibevan.truyencv.reader.core.views.setting.name.general;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.download.DownloadActionRunner;
import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.core.views.setting.name.NameFragment;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GeneralNameFragment extends NameFragment{
    public static final int DEFAULT_TYPE = 0;

    @Override
    public final ArrayList getDefaultNames() {
        BookDataSource bookDataSource = BookDataSource.getInstance();
        List names = bookDataSource.nameDao.getAll();
        // Reads every row from the name DAO and converts each one through ReaderCallbacks(13) into
        // an ArrayList. The read is synchronous, which is why NameFragmentTaskHandler calls it
        // from subscribe.
        return Collections.map(names, new ReaderCallbacks(13));
    }

    @Override
    public final void displayNames(List names) {
        // The list goes to DownloadActionRunner on the io scheduler. displayNames returns before
        // that work runs and gets no result back.
        Completable completable = new CompletableFromAction(new DownloadActionRunner(names, 4))
                .subscribeOn(Schedulers.io());
        // completion and errors are ignored
        completable.subscribe(new CallbackCompletableObserver(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        }, new Action() {
            @Override
            public void run() throws Throwable {

            }
        }));
    }
}
