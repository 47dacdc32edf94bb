/*
 * Handles clicks on SettingFragment's controls, with the constructor's mode picking the action.
 * The actions are finishing the host activity, opening one of three setting fragments through
 * Navigator, or opening NameTabFragment in BlankActivity for the current book. Any other mode
 * clears old cache rows. That branch builds an RxJava Completable that deletes on the io scheduler
 * and reports on the main thread, and adds its observer to the fragment's CompositeDisposable.
 */
package com.mibevan.truyencv.reader.core.views.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.base.Navigator;
import com.mibevan.truyencv.reader.core.download.DownloadActionRunner;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicFragment;
import com.mibevan.truyencv.reader.core.views.setting.name.NameTabFragment;
import com.mibevan.truyencv.reader.core.views.setting.skipword.TtsSkipWordFragment;
import com.mibevan.truyencv.reader.core.views.setting.trash.TrashFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class SettingClickListener implements View.OnClickListener {
    /**
     * 0 to 4 select fixed actions; any other value, negatives included, runs the cache-clearing
     * default branch.
     */
    public final int mode;
    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment settingFragment, int i) {
        mode = i;
        fragment = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SettingFragment settingFragment = this.fragment;
        switch (mode) {
            case 0:
                settingFragment.requireActivity().finish();
                return;
            case 1:
                Navigator.openFragment(settingFragment.requireContext(), BackgroundMusicFragment.class);
                return;
            case 2:
                // This branch passes requireActivity where its neighbours pass requireContext;
                // either way Navigator.openFragment gets a Context.
                Navigator.openFragment(settingFragment.requireActivity(), TtsSkipWordFragment.class);
                return;
            case 3:
                Navigator.openFragment(settingFragment.requireContext(), TrashFragment.class);
                return;
            case 4:
                Bundle bundle = new Bundle();
                // getArguments() must be non-null here. If "book.id" is absent, Bundle.getString
                // gives null and that null is forwarded as the extra.
                bundle.putString("book.id", settingFragment.getArguments().getString("book.id"));
                Context context = settingFragment.requireContext();
                Intent intent = new Intent(context, BlankActivity.class);
                // BlankActivity receives the fragment class by its canonical name under
                // fragment.name, with the book id added alongside it as extras.
                intent.putExtra("fragment.name", NameTabFragment.class.getCanonicalName());
                intent.putExtras(bundle);
                context.startActivity(intent);
                return;
            default:
                CompositeDisposable disposables = settingFragment.disposables;
                BookDataSource dataSource = BookDataSource.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                // Clears the cache entries older than now. The write runs on the scheduler given
                // to subscribeOn, and completion is delivered on the Android main thread.
                Completable subscribed = dataSource.cacheDao.deleteOlderThan(currentTimeMillis).subscribeOn(Schedulers.io());
                Scheduler mainThread = AndroidSchedulers.mainThread();
                // CompletableObserveOn is the operator behind observeOn, so completion or error is
                // delivered on the main thread.
                Completable completable = new CompletableObserveOn(subscribed, mainThread);
                DownloadActionRunner runner = new DownloadActionRunner(settingFragment, 3);
                TtsMultiHandler handler = new TtsMultiHandler(0);
                // CallbackCompletableObserver takes the error consumer first and the completion
                // action second, so handler receives any error and runner runs after a successful
                // delete.
                CallbackCompletableObserver observer = new CallbackCompletableObserver(handler, runner);
                completable.subscribe(observer);
                // Adding the observer to the CompositeDisposable lets the fragment's disposables
                // cancel delivery; if that container is already disposed, add disposes the
                // observer at once.
                disposables.add(observer);
                return;
        }
    }
}
