package com.mibevan.truyencv.activities.main

import android.content.Context
import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reopens the emitted book using its stored type and id or path, from the given context.
 */
internal class SetupLastReadingAccept(private val context: Context) : Consumer<BookEntity> {
    override fun accept(bookEntity: BookEntity) {
        Reader.openBook(bookEntity.bookType, context, bookEntity.bookIdOrPath)
    }
}
