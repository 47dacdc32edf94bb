/*
 * Performs one of several small presenter updates when RxJava runs it as an Action, with the
 * update picked by an integer id fixed at construction. Each id acts directly on the shared
 * presenter's state or view: it clears the loading flag, shows the remind-read dialog and sets
 * lastTime, notifies trash observers, or shows a message.
 */
package com.mibevan.truyencv.reader.core.views;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.observers.TrashObserver;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

import io.reactivex.rxjava3.functions.Action;

import java.util.Iterator;

public final class ReadPresenterAction implements Action {

    public final int actionId;
    public final ReadPresenter presenter;

    public ReadPresenterAction(ReadPresenter readPresenter, int n) {
        this.actionId = n;
        this.presenter = readPresenter;
    }

    @Override
    public final void run() {
        int n = this.actionId;
        ReadPresenter readPresenter = this.presenter;
        switch (n) {
            // Any id outside 0 to 6 lands here, so an unknown id shows the download-started notice
            // instead of failing.
            default: {
                readPresenter.view.showDownloadStarted();
                return;
            }

            case 0: {
                readPresenter.loading = false;
                return;
            }

            // Ids 1 and 5 both show the remind-read dialog and differ only in lastTime: id 1
            // resets it to 0, and id 5 sets it to the stored remind-read value.
            case 1: {
                ReadContract.View view = readPresenter.view;
                BookConfigPrefs.getInstance().getRemindRead();
                view.showRemindReadDialog();
                readPresenter.lastTime = 0L;
                return;
            }

            // Ids 2, 3 and 4 behave the same way: each registered trash observer is told in turn
            // that the trash changed.
            case 2: {
                Iterator it = readPresenter.trashObservers.iterator();
                while (it.hasNext()) {
                    ((TrashObserver)it.next()).onTrashChanged();
                }
                return;
            }

            case 3: {
                Iterator it2 = readPresenter.trashObservers.iterator();
                while (it2.hasNext()) {
                    ((TrashObserver)it2.next()).onTrashChanged();
                }
                return;
            }

            case 4: {
                Iterator it3 = readPresenter.trashObservers.iterator();
                while (it3.hasNext()) {
                    ((TrashObserver)it3.next()).onTrashChanged();
                }
                return;
            }

            case 5: {
                ReadContract.View view2 = readPresenter.view;
                BookConfigPrefs.getInstance().getRemindRead();
                view2.showRemindReadDialog();
                readPresenter.lastTime = BookConfigPrefs.getInstance().getRemindRead();
                return;
            }

            case 6: {
                readPresenter.view.showMessage(Reader.appContext.getString(2131951648));
                return;
            }

        }
    }

}
