package com.mibevan.truyencv.ui.bookshelf

/**
 * Callbacks that the bookshelf row listeners use to report clicks by position.
 */
interface BookShelfAdapterHandler {

    fun onNovelClick(position: Int)
    fun onNovelLongClick(position: Int)
}
