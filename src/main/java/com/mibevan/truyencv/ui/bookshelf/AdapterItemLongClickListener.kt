/*
 * Passes a long press to the adapter's current handler with the row position fixed at creation,
 * and always returns true to consume the event.
 */
package com.mibevan.truyencv.ui.bookshelf

import android.view.View

class AdapterItemLongClickListener constructor(private val adapter: BookShelfAdapter, private val position: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        adapter.handler?.onNovelLongClick(position)
        return true
    }
}
