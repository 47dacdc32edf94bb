package com.mibevan.truyencv.reader.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovelActivityTest {

    @Before
    public void setUp() {
        NovelBooks.resetSources();
        Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_OPEN", false).commit();
    }

    @Test
    public void opensNovelFromShelf() {
        NovelBooks.create("novel-1", "The Novel", new String[]{"One", "Two"},
                new String[]{"<p>Hello Bob.</p>", "<p>Second text.</p>"}, new String[][]{{"Bob", "Alice", ""}});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] shelf = new RecyclerView[1];
        Idle.until(() -> (shelf[0] = find(main.getWindow().getDecorView())) != null && shelf[0].getChildCount() > 0);
        shelf[0].getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NovelActivity.class.getName(), next.getComponent().getClassName());
        NovelActivity novel = Robolectric.buildActivity(NovelActivity.class, next).setup().get();
        Idle.settle(3000);
        for (androidx.fragment.app.Fragment f : novel.getSupportFragmentManager().getFragments()) {
            System.out.println("frag " + f);
            if (f instanceof com.mibevan.truyencv.reader.core.views.chap.ChapterFragment) {
                com.mibevan.truyencv.reader.core.views.chap.ChapterFragment c = (com.mibevan.truyencv.reader.core.views.chap.ChapterFragment) f;
                for (Object pg : c.presenter.pages) if (pg instanceof com.mibevan.truyencv.reader.core.pagination.models.TextPage) { StringBuilder b = new StringBuilder(); for (Object ch : ((com.mibevan.truyencv.reader.core.pagination.models.TextPage) pg).lines) b.append(((com.mibevan.truyencv.reader.core.pagination.models.Char) ch).text); System.out.println("PAGE " + b); }
                System.out.println("SPAN [" + c.presenter.htmlSpanner.fromTagNode(c.presenter.htmlSpanner.htmlCleaner.clean(c.presenter.pendingId)) + "]");
                System.out.println(" id=" + c.presenter.chapterId + " text=" + c.presenter.pendingId + " pages=" + c.presenter.pages + " msg=" + c.messageText.getText());
            }
        }
        System.out.println("title " + novel.getTitle());
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.recyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
