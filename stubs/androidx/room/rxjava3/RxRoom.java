// A replacement for the unserved library androidx.room:room-rxjava3 (its RxRoom class), written
// from the app's calls: observable Room queries that run once on subscribe and again each time
// Room's InvalidationTracker reports a change to one of the queried tables. Only the members the
// app uses are here.
package androidx.room.rxjava3;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxRoom {

    /**
     * The value a table observable emits: once on subscribe and once per change. It carries no
     * data; it only tells the subscriber to query again.
     */
    public static final Object NOTHING = new Object();

    private RxRoom() {
    }

    /**
     * Emits NOTHING on subscribe and whenever one of the tables changes, until disposed. The
     * subscribe step is the app's task kind 1, which calls emitOnInvalidation.
     */
    public static Observable<Object> createObservable(RoomDatabase database, String... tableNames) {
        return Observable.create(new androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(1, tableNames, database));
    }

    /**
     * Runs the query on Room's query executor on subscribe and after each change of the tables,
     * and emits its result. A null result emits nothing for that run.
     */
    public static <T> Observable<T> createObservable(RoomDatabase database, String[] tableNames, Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(database.getQueryExecutor());
        Maybe<T> maybe = Maybe.fromCallable(callable);
        return createObservable(database, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(o -> maybe);
    }

    /**
     * Registers an observer of the tables that emits NOTHING on each change, removes it again
     * when the subscriber disposes (the app's action kind 0), and emits NOTHING once to start.
     */
    public static void emitOnInvalidation(String[] tableNames, RoomDatabase database, ObservableEmitter<Object> emitter) {
        InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
            @Override
            public void onInvalidated(Set<String> tables) {
                emitter.onNext(NOTHING);
            }
        };
        database.getInvalidationTracker().addObserver(observer);
        emitter.setDisposable(Disposable.fromAction(new ReaderAction(0, database, observer)));
        emitter.onNext(NOTHING);
    }
}
