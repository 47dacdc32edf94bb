package com.mibevan.truyencv.reader.core.views.selection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;

import java.time.Duration;
import java.util.List;

/** Selects text in a paged reader as a finger does: a long press on a word of the page on screen. */
public final class Select {

    private Select() {
    }

    /**
     * Holds a finger on the middle of the first whole-word occurrence of {@code word} on the page on
     * screen, then lifts it; the reader selects the word and shows its popup.
     */
    public static void word(ReadActivity reader, String word) {
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        RecyclerView list = (RecyclerView) chapter.pager.getChildAt(0);
        View page = list.getLayoutManager().findViewByPosition(chapter.pager.getCurrentItem());
        JustifyTextView text = page.findViewById(R.id.contentText);
        List<Char> chars = text.getPage().lines;
        StringBuilder all = new StringBuilder();
        for (Char c : chars) {
            all.append(c.text.isEmpty() ? "\u0000" : c.text.substring(0, 1));
        }
        int at = all.indexOf(" " + word + " ") + 1;
        if (at <= 0) {
            throw new AssertionError("no \"" + word + "\" on the page");
        }
        Char middle = chars.get(at + word.length() / 2);
        int[] textAt = new int[2];
        int[] touchAt = new int[2];
        text.getLocationInWindow(textAt);
        reader.touchView.getLocationInWindow(touchAt);
        float x = middle.x + reader.touchView.mLeftOffset;
        float y = textAt[1] - touchAt[1] + middle.y - middle.height / 2f;
        View touch = reader.touchView;
        long down = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Books.frames(reader);
    }
}
