/*
 * Iterates a Menu by position, reading the live menu at each step.
 */
package androidx.core.view

import android.view.Menu
import android.view.MenuItem

private class MenuIterator(private val menu: Menu) : MutableIterator<MenuItem> {
    private var index = 0

    override fun next() = menu.getItem(index++) ?: throw IndexOutOfBoundsException()

    override fun hasNext(): Boolean = index < menu.size()

    override fun remove() {
        // Steps index back first, so the item that shifts into the removed slot is returned next.
        menu.removeItem(menu.getItem(--index)?.itemId ?: throw IndexOutOfBoundsException())
    }
}
