package androidx.core.content.res;

import com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentFragment;

/**
 * Runnable for the app; kind picks the step it runs.
 */
public final class ChapterListScroll implements Runnable {

    public final int position;
    public final int kind;
    public final Object target;

    public ChapterListScroll(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // Runs once the comic chapter list has taken its new rows: it scrolls to the row
                // of the chapter being read.
                TableOfContentFragment fragment = (TableOfContentFragment) target;
                fragment.chapterList.scrollToPosition(position);
                return;
            }
            default:
                return;
        }
    }
}
