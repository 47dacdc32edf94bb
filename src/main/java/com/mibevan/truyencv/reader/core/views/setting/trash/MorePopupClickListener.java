/*
 * Click handler for the two rows of the trash "more" popup. Type 0 calls the listener's export
 * callback and any other value calls import. In both cases the popup is dismissed as soon as the
 * callback returns.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.view.View;

public final class MorePopupClickListener implements View.OnClickListener {
    public final int type;
    public final MoreTrashPopupWindow popup;

    public MorePopupClickListener(MoreTrashPopupWindow popup, int type) {
        this.type = type;
        this.popup = popup;
    }

    @Override
    public final void onClick(View triggerView) {
        switch (type) {
            case 0:
                MoreTrashPopupWindow triggerPopup = this.popup;
                triggerPopup.listener.onExport();
                triggerPopup.dismiss();
                break;

            default:
                triggerPopup = this.popup;
                triggerPopup.listener.onImport();
                triggerPopup.dismiss();
                break;
        }
    }
}
