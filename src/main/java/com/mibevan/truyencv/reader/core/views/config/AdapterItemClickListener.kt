/*
 * Click listener bound to one row position that routes the click, according to kind, to a callback
 * on the adapter it was given. Kind 0 forwards the position to the theme adapter's item listener.
 * Kind 1 passes the uri and title of the audio file at that position to the music picker's
 * listener. Any other kind forwards the position to the bookshelf handler.
 */
package com.mibevan.truyencv.reader.core.views.config

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.AudioFile
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicPickerAdapter
import com.mibevan.truyencv.ui.bookshelf.BookShelfAdapter
import com.mibevan.truyencv.ui.bookshelf.BookShelfAdapterHandler

class AdapterItemClickListener(
    private val adapter: RecyclerView.Adapter<*>?, private val position: Int, private val kind: Int
) : View.OnClickListener {
    companion object {
        const val LIST_KIND_BACKGROUND = 0
        const val LIST_KIND_AUDIO = 1

    }

    /**
     * Each branch casts the adapter without checking, so kind must match the adapter's real type;
     * a null listener or handler makes the click do nothing.
     */
    override fun onClick(v: View) {
        when (kind) {
            LIST_KIND_BACKGROUND -> {
                val listener = (adapter as ThemeAdapter).itemClickListener
                listener?.onItemClick(position)
            }
            LIST_KIND_AUDIO -> {
                val pickerAdapter = adapter as BackgroundMusicPickerAdapter
                val listener = pickerAdapter.listener
                if (listener != null) {
                    listener.onFileSelected(
                        (pickerAdapter.files[position] as AudioFile).uri,
                        (pickerAdapter.files[position] as AudioFile).title
                    )
                }
            }
            else -> {
                val handler: BookShelfAdapterHandler? = (adapter as BookShelfAdapter).handler
                if (handler != null) {
                    handler.onNovelClick(position)
                }
            }
        }
    }
}
