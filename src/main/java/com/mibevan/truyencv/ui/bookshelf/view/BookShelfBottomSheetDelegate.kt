package com.mibevan.truyencv.ui.bookshelf.view

/**
 * Callbacks for the sheet's two choices. Each receives an id and a title.
 */
interface BookShelfBottomSheetDelegate {
    fun onPositiveClick(id: String, title: String)
    fun onNegativeClick(id: String, title: String)
}
