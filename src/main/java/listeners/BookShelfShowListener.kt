/*
 * Reaches the Material container inside the dialog and sets its behavior to the expanded state. A
 * dialog of another kind, or one without that container, is left as it is. With collapsed skipped,
 * dragging the open sheet down hides it instead of stopping half open.
 */
package listeners

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mibevan.truyencv.ui.bookshelf.view.BookShelfBottomSheet

/**
 * Once the bookshelf sheet's dialog shows, opens the sheet fully so both cards are in view.
 */
class BookShelfShowListener(private val sheet: BookShelfBottomSheet) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
