/*
 * Consumer that applies a chapter load result to a ChapterPresenter, with the mode fixed at
 * construction choosing the branch. Mode 0 takes the loaded page list: it copies the list into the
 * presenter, sets progressTotal, derives a start index from the saved progress and refreshes the
 * view. Every other mode takes a Throwable: it logs it, hides the pages and shows the end panel or
 * the end message depending on network availability.
 */
package chapter;

import com.mibevan.truyencv.reader.comic.views.chap.ChapterPresenter;
import com.mibevan.truyencv.reader.comic.views.chap.models.EndPage;
import com.mibevan.truyencv.reader.core.utils.NetworkUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public final class ChapterLoadConsumer implements Consumer {
    public final int mode;
    public final ChapterPresenter presenter;

    public ChapterLoadConsumer(ChapterPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        int index;
        int mode = this.mode;
        ChapterPresenter presenter = this.presenter;
        switch (mode) {
            case 0:
                List pages = (List) obj;
                // A fresh list is assigned so that adding the EndPage below leaves the caller's
                // list unchanged.
                ArrayList arrayList = new ArrayList();
                presenter.pages = arrayList;
                arrayList.addAll(pages);
                // The end page is appended only when this is the last chapter (chapterIndex ==
                // chapterTotal - 1). progressTotal then includes it.
                if (presenter.chapterIndex == presenter.chapterTotal - 1) {
                    presenter.pages.add(new EndPage());
                }
                presenter.progressTotal = presenter.pages.size();
                // Restore the reading position from the saved fraction, clamped to the loaded pages.
                int position = (int) (presenter.progress * presenter.progressTotal);
                if (position < 0) {
                    position = 0;
                }
                // Example: progress 0.5 over 11 pages gives (int) 5.5 = 5, and progress 1.0 gives
                // 11, clamped to 10. With no pages, progressTotal is 0 and the index ends at -1.
                if (position >= presenter.progressTotal) {
                    index = presenter.progressTotal - 1;
                } else {
                    index = position;
                }
                // The stored fraction is rebuilt from currentPage, not from the index just chosen.
                presenter.progress = presenter.currentPage / (float) presenter.progressTotal;
                presenter.view.hideEndPanel();
                presenter.view.setPages(index, presenter.pages);
                presenter.updateProgress(index, presenter.progressTotal);
                presenter.view.hideCoffee();
                presenter.view.showPages();
                return;
            default:
                // An argument that is not a Throwable fails here with ClassCastException.
                Throwable e = (Throwable) obj;
                Timber.e(e);
                presenter.view.hideCoffee();
                presenter.view.hidePages();
                if (NetworkUtils.isNetworkAvailable()) {
                    presenter.view.showEndPanel();
                    return;
                } else {
                    presenter.view.showEndMessage();
                    return;
                }
        }
    }
}
