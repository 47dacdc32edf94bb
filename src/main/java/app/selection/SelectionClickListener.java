/*
 * Dispatches clicks from the text selection popup to readView, one action per button code given at
 * construction; the listener holds no state besides the popup and that code.
 */
package app.selection;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.selection.SelectionPopupView;

/**
 * Routes a selection popup click to readView: 0 copy, 1 add a name, 2 share, 3 search, 4 add trash
 * words.
 */
public final class SelectionClickListener implements View.OnClickListener {

    public final SelectionPopupView selection;
    public final int action;

    public SelectionClickListener(SelectionPopupView selection, int action) {
        this.action = action;
        this.selection = selection;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                selection.readView.copySelection();
                break;
            }
            case 1: {
                selection.readView.showAddNameDialog();
                break;
            }
            case 2: {
                selection.readView.shareSelection();
                break;
            }
            case 3: {
                selection.readView.searchSelection();
                break;
            }
            case 4: {
                selection.readView.showAddTrashDialog();
                break;
            }
            // Codes outside 0 to 4 add a note from the current selection instead of being ignored,
            // so an unassigned code still changes data.
            default: {
                selection.readView.addNoteFromSelection();
                break;
            }
        }
    }
}
