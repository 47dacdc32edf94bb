package app.ui.menu;

import android.view.View;

import com.mibevan.truyencv.reader.comic.ComicActivity;
import com.mibevan.truyencv.reader.comic.views.menu.MenuFragment;

/**
 * One listener serves the comic menu's buttons, chosen by kind: 0 previous chapter, 1 next
 * chapter, 2 chapter list, 3 reading settings, 5 auto-scroll, 6 back to the chapter on screen when
 * the menu showed, and any other value bookmarks the chapter.
 */
public final class MenuClickListener implements View.OnClickListener {

    public final int kind;
    public final MenuFragment fragment;

    public MenuClickListener(MenuFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // The pager position is the chapter index, so the chapter before it is one less.
                this.fragment.comicView.openChapter(this.fragment.comicView.getCurrentPage() - 1);
                return;
            case 1:
                this.fragment.comicView.goNext();
                return;
            case 2:
                this.fragment.comicView.showChapterList();
                return;
            case 3:
                this.fragment.comicView.showPageSetting();
                return;
            case 5:
                this.fragment.comicView.hideProgress();
                return;
            case 6:
                this.fragment.comicView.openChapter(((ComicActivity) this.fragment.comicView).savedChapter);
                this.fragment.chapterIcon.setVisibility(View.INVISIBLE);
                return;
            default:
                this.fragment.comicView.toggleBookmark();
        }
    }
}
