/*
 * Maps a fixed action code, set when the listener is built, to one call on the header fragment's
 * readView, so one class serves every header button.
 */
package app.header;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;

/**
 * Routes a header button click to readView: 0 closes the reader, 1 chapter list, 2 more popup
 * anchored on moreButton, 3 bookmark, 4 share.
 */
public final class HeaderClickListener implements View.OnClickListener {

    public final HeaderFragment header;
    public final int action;

    public HeaderClickListener(HeaderFragment header, int action) {
        this.action = action;
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // Code 3 calls loadChapters, and any code outside 0 to 4 falls through to openSettings, so
        // a new button needs its own case or it will open settings.
        switch (action) {
            case 0: {
                header.readView.closeReader();
                break;
            }
            case 1: {
                header.readView.openChapterDrawer();
                break;
            }
            case 2: {
                header.readView.openMorePopup(header.moreButton);
                break;
            }
            case 3: {
                header.readView.loadChapters();
                break;
            }
            case 4: {
                header.readView.shareBook();
                break;
            }
            default: {
                header.readView.openSettings();
                break;
            }
        }
    }
}
