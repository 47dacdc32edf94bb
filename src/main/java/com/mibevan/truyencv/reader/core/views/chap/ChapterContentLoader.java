/*
 * Supplies three RxJava sources built on one ChapterPresenter: an Observable that clears
 * highlighted characters and emits the indices of the text pages it changed, a Single that
 * produces filtered chapter text, and a Completable that loads the chapter with the engine's
 * second flag set to true. The Single keeps its result in the presenter's pendingId, so text
 * already there is reused and only filtered again; when pendingId is empty, the engine loads it
 * first. Each source checks isDisposed before every emission.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import android.text.TextUtils;

import com.mibevan.truyencv.reader.core.databases.entities.CacheEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChapterContentLoader implements ObservableOnSubscribe<Integer>, SingleOnSubscribe<String>, CompletableOnSubscribe
{
    /**
     * Holds every piece of state the three sources read or write: pages, pendingId, engine,
     * dataSource, chapterId and bookId.
     */
    public final ChapterPresenter presenter;

    public ChapterContentLoader(ChapterPresenter chapterPresenter)
    {
        presenter = chapterPresenter;
    }
    
    /**
     * Emits each TextPage index at most once, however many of its characters were highlighted. Other
     * page types are skipped.
     */
    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        ChapterPresenter p = presenter;
        for (int i = 0; i < p.pages.size(); i++)
        {
            Object o = p.pages.get(i);
            if (o instanceof TextPage)
            {
                TextPage pg = (TextPage) o;
                boolean nk = false;
                for (Char ch : pg.lines)
                {
                    if (ch.highlighted)
                    {
                        // The flag is cleared in place on the presenter's own page objects, so
                        // anyone else holding those pages sees the change too.
                        ch.highlighted = false;
                        nk = true;
                    }
                }
                if (nk && !emitter.isDisposed())
                    emitter.onNext(i);
            }
        }
        if (!emitter.isDisposed())
            emitter.onComplete();
    }
    
    @Override
    public final void subscribe(SingleEmitter<String> emitter)
    {
        ChapterPresenter p = presenter;
        try {
            // pendingId works as a cache of chapter text. Only when it is null or empty does the
            // engine load it, with the flag false. An empty load fails as a NullPointerException,
            // and the filters below never run.
            if (TextUtils.isEmpty(p.pendingId))
            {
                p.dataSource.getClass();
                p.pendingId = p.engine.loadContent(p.chapterId, false);
                if (TextUtils.isEmpty(p.pendingId))
                {
                    if (!emitter.isDisposed())
                        emitter.onError(new NullPointerException());
                    return;
                }
                CacheEntity cache = new CacheEntity();
                cache.key = p.bookId + "-" + p.chapterId;
                cache.value = p.pendingId;
                cache.timestamp = System.currentTimeMillis();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed())
                emitter.onError(e);
            return;
        }
        if (p.pendingId == null)
            p.pendingId = "";

        // Enabled trash rules delete their find text, as a regex when isRegexp is set and as
        // literal text otherwise. Rules run in getAll order, each on the previous result. The
        // result is written back to pendingId, so a later call filters already filtered text
        // again.
        for (TrashEntity trash : p.dataSource.trashDao.getAll())
        {
            if (trash.isEnable())
            {
                if (trash.isRegexp())
                    p.pendingId = p.pendingId.replaceAll(trash.getFindWhat(), "");
                else
                    p.pendingId = p.pendingId.replace(trash.getFindWhat(), "");
            }
        }
        // Name rules run after every trash rule, so they see text with the deleted parts gone. For
        // example, an ignore-case rule "a" -> "b" turns "A.a" into "b.b".
        for (NameEntity name : p.dataSource.nameDao.getAll())
        {
            // The ignore-case branch quotes both the name and the replacement, so both are taken
            // literally, as in the plain branch.
            if (name.isIgnoreCase())
                p.pendingId = p.pendingId.replaceAll("(?i)" + Pattern.quote(name.getName()), Matcher.quoteReplacement(name.getReplace()));
            else
                p.pendingId = p.pendingId.replace(name.getName(), name.getReplace());
        }

        // Text that filters down to empty fails with a NullPointerException instead of succeeding
        // with "".
        if (!TextUtils.isEmpty(p.pendingId))
        {
            if (!emitter.isDisposed())
                emitter.onSuccess(p.pendingId);
        } else if (!emitter.isDisposed())
            emitter.onError(new NullPointerException());
    }

    @Override
    public final void subscribe(CompletableEmitter emitter)
    {
        try
        {
            ChapterPresenter p = presenter;
            // Unlike the Single, this passes true and neither reads nor sets pendingId. The
            // emitter only completes or fails and never receives the loaded string.
            String fullContent = p.engine.loadContent(p.chapterId, true);
            CacheEntity cache = new CacheEntity();
            cache.key = p.bookId + "-" + p.chapterId;
            cache.value = fullContent;
            cache.timestamp = System.currentTimeMillis();
            p.dataSource.getClass();
            if (!emitter.isDisposed())
                emitter.onComplete();
        }
        catch (Exception e)
        {
            if (!emitter.isDisposed())
                emitter.onError(e);
        }
    }
}
