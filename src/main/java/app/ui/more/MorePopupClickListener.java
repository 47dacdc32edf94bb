/*
 * Handles the buttons of the comic reader's more popup through the popup's comicView. Kind 0 opens
 * settings, 1 toggles a bookmark, 2 shares the book, and any other kind exits the reader. Every
 * action also dismisses the popup.
 */
package app.ui.more;

import android.view.View;

import com.mibevan.truyencv.reader.comic.views.more.MorePopupWindow;

public final class MorePopupClickListener implements View.OnClickListener {

    public final int kind;
    public final MorePopupWindow popup;

    public MorePopupClickListener(MorePopupWindow popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Any kind outside 0 to 2, including negative values, exits the reader.
        switch (this.kind) {
            case 0:
                this.onSettingClick(v);
                return;
            case 1:
                this.onBookmarkClick(v);
                return;
            case 2:
                this.onShareClick(v);
                return;
            default:
                this.onExitClick(v);
        }
    }

    /**
     * Settings, bookmark and share run their action first and dismiss the popup afterwards.
     */
    private void onSettingClick(View v) {
        this.popup.comicView.showSetting();
        this.popup.dismiss();;
    }

    private void onBookmarkClick(View v) {
        this.popup.comicView.toggleBookmark();
        this.popup.dismiss();
    }

    // The popup is closed before leaving the reader
    private void onExitClick(View v) {
        this.popup.dismiss();
        this.popup.comicView.exitReader();
    }

    private void onShareClick(View v) {
        this.popup.comicView.shareBook();
        this.popup.dismiss();
    }
}
