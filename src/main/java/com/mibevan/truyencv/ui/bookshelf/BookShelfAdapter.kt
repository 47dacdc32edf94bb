/*
 * Binds the book list held in a LiveData to RecyclerView rows. The item count and each bind read
 * novels.value at call time, so the rows follow whatever that value holds then. Each row shows the
 * title, author, latest chapter, reading progress and relative update time. The cover loads
 * through Glide with rounded corners, and the click listeners report the row position to handler.
 */
package com.mibevan.truyencv.ui.bookshelf

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mibevan.truyencv.R
import com.mibevan.truyencv.databinding.AaNovelBinding
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity
import com.mibevan.truyencv.reader.core.utils.GlideRequests
import com.mibevan.truyencv.reader.core.views.config.AdapterItemClickListener
import com.mibevan.truyencv.utils.TimeAgo

class BookShelfAdapter internal constructor(private val context: Context, val novels: MutableLiveData<List<BookEntity>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until set; the long-click listener then does nothing because it calls through ?.
     */
    var handler: BookShelfAdapterHandler? = null

    /**
     * The binding is lateinit and is assigned in onCreateViewHolder right after construction,
     * before any bind.
     */
    class NovelItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        lateinit var binding: AaNovelBinding
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return novels.value?.size?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.aa_novel, parent, false)
        val binding = AaNovelBinding.bind(view)
        val itemViewHolder = NovelItemViewHolder(view)
        itemViewHolder.binding = binding
        return itemViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val novels = novels.value
        if (novels != null) {
            val entity = novels[position]
            if (entity != null) {
                with((holder as NovelItemViewHolder).binding) {
                    tvTitle.text = entity.name
                    // A leading newline puts the latest chapter on its own line; it is left out
                    // when lastChapter is null.
                    val chapUp = if (entity.lastChapter != null) "\n${entity.lastChapter}" else ""
                    // Progress adds one to lastReadIndex, so lastReadIndex 4 with chapterCount 120
                    // reads (5/120).
                    val stats = "${entity.author}$chapUp (${entity.lastReadIndex + 1}/${entity.chapterCount})\nCập nhật: ${TimeAgo.getTimeAgo(entity.timestamp)}"
                    tvStats.text = stats
                    tvUpdateCount.text = ""
                    // Only a bookStatus of exactly 3 shows tvFinished; any other value hides it.
                    if (entity.bookStatus == 3) tvFinished.visibility = View.VISIBLE
                    else tvFinished.visibility = View.GONE
                    val options: RequestOptions = RequestOptions().transform(RoundedCorners(24))
                    (Glide.with(context) as GlideRequests).asDrawable().load(entity.cover).centerCrop().apply(options).into(imageView)
                    // Both listeners capture the position at bind time, so rows that move without
                    // a rebind report their old position.
                    val clickListener = AdapterItemClickListener(this@BookShelfAdapter, position, 2)
                    root.setOnClickListener(clickListener)
                    root.setOnLongClickListener(AdapterItemLongClickListener(this@BookShelfAdapter, position))
                    tvListName.visibility = View.GONE
                }
            }
        }
    }
}
