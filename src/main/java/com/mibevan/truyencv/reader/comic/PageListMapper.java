/*
 * Plays two Rx roles, chosen by how it is used. As a Function it turns a chapter's page list into
 * display pages and sets the reading progress on a ChapterPresenter. As a CompletableOnSubscribe
 * it queues the current book for download in the database, then completes or signals that a
 * download is pending. The kind field only selects the subscribe branch. The flag means page
 * pairing in apply and the fromLastRead value in subscribe.
 */
package com.mibevan.truyencv.reader.comic;

import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.dao.DownloadDao;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.exceptions.DownloadPendingException;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.DoubleTextPage;
import com.mibevan.truyencv.reader.core.pagination.models.EndPage;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.views.ReadPresenter;
import com.mibevan.truyencv.reader.core.views.chap.ChapterPresenter;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageListMapper implements CompletableOnSubscribe, Function {
    public final int kind;
    public final Object owner;
    public final boolean flag;

    @Override
    public final Object apply(final Object o) {
        // The owner is cast without checking kind, so apply needs a ChapterPresenter owner; any
        // other owner type fails here with a ClassCastException.
        final ChapterPresenter chapterPresenter = (ChapterPresenter)this.owner;
        final List list = (List)o;
        // getClass() throws a NullPointerException on a null owner before any list work starts.
        chapterPresenter.getClass();
        final ArrayList list2 = new ArrayList<>();
        // In two-page mode no EndPage is added, even on the last chapter.
        if (this.flag) {
            // pair up consecutive pages for two-page layout
            for (int j = 0; j < list.size(); j += 2) {
                final ArrayList<TextPage> lines = new ArrayList<TextPage>();
                lines.add((TextPage)list.get(j));
                // An odd count leaves the last page alone in its pair: 5 pages give 3 double pages
                // holding 2, 2 and 1 pages.
                if (j + 1 < list.size()) {
                    lines.add((TextPage)list.get(j + 1));
                }
                final DoubleTextPage doublePage = new DoubleTextPage();
                doublePage.lines = lines;
                list2.add(doublePage);
            }
        }
        else {
            list2.addAll(list);
            // Only the final chapter, at index chapTotal - 1, gets an EndPage after its pages;
            // with chapTotal 10 that is index 9.
            if (chapterPresenter.chapIndex == chapterPresenter.chapTotal - 1) {
                list2.add(new EndPage());
            }
        }
        // Progress is set from the first page holding a Char whose id equals targetCharId, as that
        // page's index over the page count: a match on page 3 of 10 gives 0.3. Only TextPage
        // entries are searched, and when nothing matches, progress keeps its old value.
        if (chapterPresenter.targetCharId != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); ++i) {
                final Object value = list2.get(i);
                boolean found = false;
                if (value instanceof TextPage) {
                    final Iterator iterator = ((TextPage)value).lines.iterator();
                    while (iterator.hasNext()) {
                        final Char character = (Char)iterator.next();
                        if (character.getId() != null && character.getId().equals(chapterPresenter.targetCharId)) {
                            chapterPresenter.progress = (float) i / list2.size();
                            found = true;
                            break;
                        }
                    }
                }
                // This flag is needed because the inner break only leaves the loop over lines.
                if (found) {
                    break;
                }
            }
        }
        // The target is cleared whether or not it was found, so the seek applies to one mapping
        // only.
        chapterPresenter.targetCharId = null;
        return list2;
    }

    @Override
    public final void subscribe(final CompletableEmitter completableEmitter) {
        switch (this.kind) {
            default: {
                // Every kind other than 0 expects a ReadPresenter owner; kind 0 expects a
                // ComicPresenter.
                final ReadPresenter readPresenter = (ReadPresenter)this.owner;
                final BookDataSource dataSource = readPresenter.dataSource;
                final DownloadDao downloadDao = dataSource.downloadDao;
                final String id = readPresenter.bookId;
                // Reuses the stored row for this book id if there is one, otherwise starts a new
                // entity; the fields set below are overwritten either way before saving.
                DownloadEntity entity = downloadDao.getDownloadById(id);
                if (entity == null) {
                    entity = new DownloadEntity();
                }
                entity.setDownloadStatus(3);
                entity.setTimestamp(System.currentTimeMillis());
                entity.setFromLastRead(this.flag);
                entity.setName(readPresenter.book.getName());
                entity.setId(id);
                entity.setCover(readPresenter.book.getCover());
                entity.setChapterCount(readPresenter.book.getChapterCount());
                entity.setSource(readPresenter.book.getSource());
                dataSource.saveDownload(entity);
                // Completion is signalled only when countDownloads() reports zero after the save.
                // Otherwise another download is running and the emitter gets a
                // DownloadPendingException: the saved entry waits its turn.
                if (dataSource.downloadDao.countDownloads() > 0) {
                    // Checking isDisposed first keeps a signal from reaching a subscriber that has
                    // already been disposed.
                    if (!completableEmitter.isDisposed()) {
                        completableEmitter.onError(new DownloadPendingException());
                    }
                }
                else if (!completableEmitter.isDisposed()) {
                    completableEmitter.onComplete();
                }
                return;
            }
            case 0: {
                final ComicPresenter comicPresenter = (ComicPresenter)this.owner;
                final BookDataSource dataSource2 = comicPresenter.dataSource;
                final DownloadDao downloadDao2 = dataSource2.downloadDao;
                final String id2 = comicPresenter.bookId;
                // Same steps as the default branch, except that the book's source is not copied
                // onto the entity.
                DownloadEntity entity = downloadDao2.getDownloadById(id2);
                if (entity == null) {
                    entity = new DownloadEntity();
                }
                entity.setDownloadStatus(3);
                entity.setTimestamp(System.currentTimeMillis());
                entity.setFromLastRead(this.flag);
                entity.setName(comicPresenter.book.getName());
                entity.setId(id2);
                entity.setCover(comicPresenter.book.getCover());
                entity.setChapterCount(comicPresenter.book.getChapterCount());
                dataSource2.saveDownload(entity);
                if (dataSource2.downloadDao.countDownloads() > 0) {
                    if (!completableEmitter.isDisposed()) {
                        completableEmitter.onError(new DownloadPendingException());
                    }
                }
                else if (!completableEmitter.isDisposed()) {
                    completableEmitter.onComplete();
                }
                return;
            }
        }
    }

    public PageListMapper(final int kind, final Object owner, final boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
    }
}
