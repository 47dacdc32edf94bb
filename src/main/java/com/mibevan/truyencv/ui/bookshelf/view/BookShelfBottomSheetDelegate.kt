package com.mibevan.truyencv.ui.bookshelf.view

/**
 * Callbacks for the sheet's two choices. Each receives a title and an id.
 */
interface BookShelfBottomSheetDelegate {
    fun onPositiveClick(title: String, id: String)
    fun onNegativeClick(title: String, id: String)
}
