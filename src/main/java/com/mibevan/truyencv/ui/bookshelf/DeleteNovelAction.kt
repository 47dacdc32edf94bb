/*
 * An Rx Action that, when run, shows a success toast naming the deleted novel in the fragment's
 * context; requireContext throws if the fragment is detached.
 */
package com.mibevan.truyencv.ui.bookshelf

import es.dmoral.toasty.Toasty
import io.reactivex.rxjava3.functions.Action

class DeleteNovelAction constructor(private val fragment: BookshelfFragment, private val novelName: String): Action {

    override fun run() {
        val text = "Đã xóa truyện $novelName"
        Toasty.success(fragment.requireContext(), text).show()
    }
}
