/*
 * Routes a click in the comic reader header to the fragment's comicView. Kind 0 exits the reader,
 * 1 shows the chapter list, and any other kind opens the more popup with the clicked view passed
 * along. Kind is fixed at construction, so each instance serves one button.
 */
package app.ui.header;

import android.view.View;

import com.mibevan.truyencv.reader.comic.views.header.HeaderFragment;

public final class HeaderClickListener implements View.OnClickListener {

    public final int kind;
    public final HeaderFragment fragment;

    public HeaderClickListener(HeaderFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                this.onBackClick(v);
                return;
            case 1:
                this.onChapterListClick(v);
                return;
            default:
                this.onMoreClick(v);
                return;
        }
    }

    private void onMoreClick(View v) {
        this.fragment.comicView.openMorePopup(v);
    }

    private void onChapterListClick(View v) {
        this.fragment.comicView.showChapterList();
    }

    /**
     * The clicked view is not needed here; leaving goes through comicView.exitReader.
     */
    private void onBackClick(View view) {
        this.fragment.comicView.exitReader();
    }
}
