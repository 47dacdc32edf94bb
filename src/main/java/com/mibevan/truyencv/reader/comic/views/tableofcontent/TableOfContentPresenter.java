package com.mibevan.truyencv.reader.comic.views.tableofcontent;

import com.mibevan.truyencv.reader.core.models.ChapReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class TableOfContentPresenter implements TableOfContentContract.Presenter {

    public int startIndex;
    public TableOfContentContract.View view;
    public CompositeDisposable disposables;
    public List chapters;
    public String chapterId;

    public void attachView(TableOfContentContract.View view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        disposables.dispose();
        view = null;
    }

    public void countUnread(List chapters) {
        Single single = new SingleCreate(new SingleOnSubscribe() {
            @Override
            public void subscribe(SingleEmitter e) throws Throwable {
                int count = 0;
                for (ChapReference chapter : (List<ChapReference>) chapters) {
                    if (!chapter.downloaded) {
                        count++;
                    }
                }
                if (!e.isDisposed()) {
                    e.onSuccess(count);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new Consumer() {
            public void accept(Object value) {
                Integer count = (Integer) value;
                view.showChapterCount(count);
            }
        }, Functions.ERROR_CONSUMER);
        single.subscribe(observer);
        equals(observer);
        // Tracked so that detachView disposes it before the view is cleared.
        disposables.add(observer);
    }

    public void updateUnreadCount() {
        if (chapters == null) {
            return;
        }
        Single single = new SingleCreate(new androidx.core.view.inputmethod.ReaderListener(this, 7)).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new SwitchingCallback(this, 0), new Consumer<Throwable>() {
            public void accept(Throwable error) {
                // Errors are ignored.
            }
        });
        single.subscribe(observer);
        disposables.add(observer);
    }

    public void setChapters(List chapters) {
        this.chapters = chapters;
        updateUnreadCount();
    }
}
