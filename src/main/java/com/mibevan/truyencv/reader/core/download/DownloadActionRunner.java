/*
 * One RxJava Action that runs different work depending on callbackId, with target cast to the type
 * that id expects. The work is restarting the download check on a DownloadService, reloading
 * chapter pages, resetting the search bar, showing a success toast or replacing the stored name
 * list. A target of the wrong type for its id fails with ClassCastException when the action runs.
 */
package com.mibevan.truyencv.reader.core.download;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.dao.NameDao;
import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.core.views.chap.ChapterPresenter;
import com.mibevan.truyencv.reader.core.views.search.SearchFragment;
import com.mibevan.truyencv.reader.core.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.core.views.setting.name.general.GeneralNameFragment;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;

public final class DownloadActionRunner implements Action {
    public final int callbackId;
    public final Object target;

    public DownloadActionRunner(Object target, int callbackId) {
        this.callbackId = callbackId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (callbackId) {
            case 0: {
                DownloadService service = (DownloadService) target;
                boolean initServiceAndStartDownloading = DownloadService.running;
                service.checkDownload();
                break;
            }

            case 1: {
                ChapterPresenter presenter = (ChapterPresenter) target;
                // Reloads with the size and column mode already stored on the presenter, so the
                // last layout is repeated.
                presenter.loadPages(presenter.width, presenter.height, presenter.twoColumn);
                break;
            }

            case 2: {
                SearchFragment fragment = (SearchFragment) target;
                // Shows the search icon again and hides the progress indicator, which returns the
                // bar to its idle look.
                fragment.searchIcon.setVisibility(View.VISIBLE);
                fragment.progressIndicator.setVisibility(View.GONE);
                break;
            }

            case 3: {
                SettingFragment fragment = (SettingFragment) target;
                Context context = fragment.requireContext();
                Typeface typeface = Toasty.currentTypeface;
                // Toasty shows a success-styled toast with the changed string, using the settings
                // fragment's context.
                Toasty.success(context, context.getString(R.string.changed)).show();
                break;
            }

            default: {
                List list = (List) target;
                BookDataSource source = BookDataSource.getInstance();
                // Each list entry is mapped through ReaderCallbacks(12) into a new list before it
                // is stored.
                ArrayList uppercaseNames = Collections.map(list, new ReaderCallbacks(12));
                NameDao nameDao = source.nameDao;
                // All names are deleted before the insert, so a failed insert leaves the name
                // table empty.
                nameDao.deleteAllNames();
                nameDao.insertNameList(uppercaseNames);
            }
        }
    }
}
