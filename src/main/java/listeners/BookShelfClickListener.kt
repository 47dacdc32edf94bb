package listeners

import android.view.View
import com.mibevan.truyencv.ui.bookshelf.view.BookShelfBottomSheet

/**
 * The two cards of the bookshelf sheet: kind 1 (the first card, "delete") hands the book to the
 * delegate's onPositiveClick, kind 0 (the second card, "cancel") to onNegativeClick. Both pass the
 * book's title and id.
 */
class BookShelfClickListener(private val sheet: BookShelfBottomSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val title = sheet.title.orEmpty()
        val id = sheet.subtitle.orEmpty()
        if (kind == 1) {
            sheet.handler?.onPositiveClick(title, id)
        } else {
            sheet.handler?.onNegativeClick(title, id)
        }
    }
}
