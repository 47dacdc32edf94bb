/*
 * Runs one fixed completion side effect on a ComicPresenter when a stream finishes, chosen by
 * step. Any step other than 0, 1 and 2 hides the progress bar.
 */
package com.mibevan.truyencv.reader.comic;

import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;

import io.reactivex.rxjava3.functions.Action;

/**
 * Completion action for {@link ComicPresenter} streams with a single {@code step} discriminator.
 *
 * <pre>
 *   step | effect
 *   -----+--------------------------------------------
 *    0   | presenter.isLoading = false
 *    1   | view.hideLoading()  + lastTime = 0
 *    2   | view.hideLoading()  + lastTime = remind-read setting
 *    3   | view.hideProgressBar()
 * </pre>
 */
public final class ComicCompletionAction implements Action {
    /**
     * Fixed per instance. Every value above 2, not only 3, reaches the default branch.
     */
    public final int step;
    public final ComicPresenter presenter;

    public ComicCompletionAction(final ComicPresenter presenter, final int step) {
        this.step = step;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        switch (step) {
            case 0: {
                // Clears the presenter's loading flag; no view call is made.
                presenter.isLoading = false;
                break;
            }
            case 1: {
                final ComicContract.View view = presenter.view;
                ComicConfigPrefs.getInstance().getRemindRead();
                view.hideLoading();
                presenter.lastTime = 0L;
                break;
            }
            case 2: {
                final ComicContract.View view = presenter.view;
                ComicConfigPrefs.getInstance().getRemindRead();
                view.hideLoading();
                // Step 2 differs from step 1 only in the value stored: the remind-read setting
                // instead of 0.
                presenter.lastTime =
                        ComicConfigPrefs.getInstance().getRemindRead();
                break;
            }
            default: {
                presenter.view.hideProgressBar();
                break;
            }
        }
    }
}
