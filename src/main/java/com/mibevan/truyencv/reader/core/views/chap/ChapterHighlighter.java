/*
 * Serves three Rx roles, chosen by the target and the entry point called. First, it highlights a
 * text-to-speech range on a presenter's pages. Second, it turns loaded chapter HTML into a parsing
 * Single. Third, it decides from an activity's pager whether to scroll. The two int fields change
 * meaning with the role: an offset range, the page width and height, or a page index and a flag.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import android.util.Pair;

import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.novel.NovelActivity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import java.util.List;

public final class ChapterHighlighter implements ObservableOnSubscribe, Function, SingleOnSubscribe {
    /**
     * Cast to ChapterPresenter or NovelActivity depending on the entry point, so a mismatched
     * target throws ClassCastException.
     */
    public final Object target;
    public final int first;
    public final int second;

    public ChapterHighlighter(int first, int second, Object target) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ChapterPresenter presenter = (ChapterPresenter) this.target;
        
        for (int i = 0; i < presenter.pages.size(); i++) {
            Object page = presenter.pages.get(i);
            
            if (page instanceof TextPage) {
                boolean hasHighlightChange = false;
                boolean hasNewHighlight = false;
                
                for (Char char_ : (List<Char>) ((TextPage) page).lines) {
                    int position = char_.offset;
                    
                    // Offsets in [first, second) become highlighted and all others are cleared.
                    // With first 10 and second 20, offset 19 is lit and 20 is not. Only real flips
                    // count, so pages already in the right state emit nothing.
                    if (position < this.first || position >= this.second) {
                        if (char_.highlighted) {
                            char_.highlighted = false;
                            hasHighlightChange = true;
                        }
                    } else {
                        if (!char_.highlighted) {
                            char_.highlighted = true;
                            hasNewHighlight = true;
                            hasHighlightChange = true;
                        }
                    }
                }
                
                if (hasHighlightChange && !emitter.isDisposed()) {
                    // Emits the page index and whether any character was newly lit; downstream,
                    // only the second case triggers a scroll.
                    emitter.onNext(new Pair(i, hasNewHighlight));
                }
            }
        }
        
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    @Override
    public final Object apply(Object htmlText) {
        ChapterPresenter presenter = (ChapterPresenter) this.target;
        String html = (String) htmlText;
        
        // Here first and second are the page width and height passed in by loadPages, handed on to
        // the parser.
        HtmlChapterParser parser = new HtmlChapterParser(this.first, this.second, presenter, html);
        
        return new SingleCreate<>(parser);
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        NovelActivity activity = (NovelActivity) this.target;
        int currentPageIndex = activity.pager.getCurrentItem();
        int scrollFlag;
        
        if (this.first == currentPageIndex && this.second == 0) {
            // Nothing is emitted while speech is running on the current page
            if (TextToSpeechService.isRunning) {
                return;
            }
            // 0 is emitted only for the current page with second 0 while speech is idle; every
            // other case emits 1.
            scrollFlag = 0;
        } else {
            scrollFlag = 1;
        }
        
        emitter.onSuccess(scrollFlag);
    }

}
