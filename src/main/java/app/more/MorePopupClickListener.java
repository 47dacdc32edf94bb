/*
 * Serves the buttons of the more popup: each click runs one readView action picked by a fixed
 * code, and every branch also dismisses the popup, so it does not stay open after a choice.
 */
package app.more;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.more.MorePopupWindow;

public final class MorePopupClickListener implements View.OnClickListener {

    public final MorePopupWindow popup;
    public final int action;

    public MorePopupClickListener(MorePopupWindow popup, int action) {
        this.action = action;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                popup.readView.shareBook();
                popup.dismiss();
                break;
            }
            case 1: {
                popup.readView.reloadCurrentChapter();
                popup.dismiss();
                break;
            }
            case 2: {
                popup.readView.loadBookInfo();
                popup.dismiss();
                break;
            }
            case 3: {
                popup.readView.onContentClick();
                popup.dismiss();
                break;
            }
            // For code 4 and the default, the popup is dismissed before readView acts, while codes
            // 0 to 3 act first and dismiss afterwards.
            case 4: {
                popup.dismiss();
                popup.readView.closeReader();
                break;
            }
            default: {
                popup.dismiss();
                popup.readView.openBookInfo();
                break;
            }
        }
    }
}
