/*
 * Tells ListAdapter how to compare bookmark lists: rows match by id, and every matched row is
 * reported changed with a payload, so it gets a partial rebind.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;

class BookmarkDiffCallback extends DiffUtil.ItemCallback<BookmarkEntity>
{

    public BookmarkDiffCallback() {}

    @Override
    public boolean areItemsTheSame(@NonNull BookmarkEntity oldItem, @NonNull BookmarkEntity newItem) {
        return oldItem.id == newItem.id;
    }

    // always reports a change so the partial bind refreshes date and progress
    @Override
    public boolean areContentsTheSame(@NonNull BookmarkEntity oldItem, @NonNull BookmarkEntity newItem) {
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull BookmarkEntity oldItem, @NonNull BookmarkEntity newItem) {
        // Any non-null value works here; it only makes the adapter's payload list non-empty.
        return Boolean.TRUE;
    }
}
