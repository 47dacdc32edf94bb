/*
 * Activity for reading a novel, built on ReadActivity. It supplies the activity_novel layout, a
 * NovelEngine for the book id, the selection popup taken from that layout, and a MorePopupWindow
 * created in onCreate. When the scroll position changes, it runs a ChapterHighlighter on the io
 * scheduler and hands the result to a TtsMultiHandler on the main thread. The status-bar,
 * book-info and menu-hide hooks are left empty.
 */
package com.mibevan.truyencv.reader.novel;

import android.os.Bundle;
import android.view.View;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.ChapterHighlighter;
import com.mibevan.truyencv.reader.core.views.more.MorePopupWindow;
import com.mibevan.truyencv.reader.core.views.selection.SelectionPopupView;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class NovelActivity extends ReadActivity {
    /**
     * Created in onCreate, so openMorePopup depends on onCreate having run first.
     */
    public MorePopupWindow morePopup;
    public static final int INITIAL_VALUE = 0;


    public SelectionPopupView selectionPopup;

    @Override
    public final void bindViews() {
        super.bindViews();

        // createPopupView returns this field, so bindViews must run before the popup is asked for.
        selectionPopup = findViewById(R.id.popup);
    }

    @Override
    public final Engine createEngine(String bookId) {
        return new NovelEngine(bookId);
    }

    public final void hideStatusBar() {
    }

    public final void showErrorAndFinish() {
        Toasty.error(this, getString(R.string.error_load_chapter), 0).show();
        this.finish();
    }

    @Override
    public final void openBookInfo() {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_novel;
    }

    public final void onHideMenu() {
    }

    @Override
    public final SelectionPopupView createPopupView() {
        return selectionPopup;
    }

    @Override
    public final void setScrollPosition(int chapterIndex, int chapterId, int offset) {
        super.setScrollPosition(chapterIndex, chapterId, offset);
        // The superclass records the position first; the highlight is then computed off the main
        // thread and delivered back on it.
        Single.create(new ChapterHighlighter(chapterIndex, chapterId, this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new TtsMultiHandler(7))
                .subscribe();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        morePopup = new MorePopupWindow(this);
    }

    @Override
    public void openMorePopup(View anchor) {
        // The popup opens as a dropdown below the view that was tapped.
        morePopup.showAsDropDown(anchor);
    }
}
