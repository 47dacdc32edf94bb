/*
 * Displays bookmarks in a RecyclerView, each row showing title, read percentage and relative save
 * time in the reader's configured text colour. Row taps, delete taps and long presses go through
 * small listener objects carrying the row's entity and a mode number, which forward to the
 * deleteListener or itemClickListener the owning fragment sets. Updates that carry a payload
 * rebind only date and percentage.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class BookmarkAdapter extends ListAdapter<BookmarkEntity, BookmarkAdapter.BookmarkViewHolder>
{
    /**
     * Both stay null until the owning fragment assigns them; BookmarkClickListener checks for null
     * before calling.
     */
    public BookmarkAdapter.OnDeleteClickListener deleteListener;
    public BookmarkAdapter.OnItemClickListener itemClickListener;

    public BookmarkAdapter(@NonNull DiffUtil.ItemCallback<BookmarkEntity> diffCallback)
    {
        super(diffCallback);
    }

    @NonNull
    @Override
    public BookmarkAdapter.BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Child views are looked up once and kept on the holder, so binding does no further
        // findViewById.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex_item_read_bookmark, parent, false);
        BookmarkViewHolder holder = new BookmarkViewHolder(view);
        holder.titleView = view.findViewById(R.id.txt_title);
        holder.percentView = view.findViewById(R.id.txt_percent);
        holder.dateView = view.findViewById(R.id.txt_date);
        holder.deleteView = view.findViewById(R.id.txt_delete);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkAdapter.BookmarkViewHolder holder, int position)
    {
        BookmarkEntity entity = getItem(position);
        // Read from preferences on every full bind, so notifyDataSetChanged picks up a new text
        // colour; the stored string must be a format Color.parseColor accepts or it throws.
        int color = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());

        holder.titleView.setTextColor(color);
        holder.percentView.setTextColor(color);
        holder.dateView.setTextColor(color);

        holder.titleView.setText(entity.getTitle());
        // readRatio is a fraction: 0.4567 prints as 45.67%, and Locale.US keeps the decimal point
        // a period.
        holder.percentView.setText(String.format(Locale.US, "%.2f%%", entity.readRatio * 100f));
        holder.dateView.setText(TimeUtils.getRelativeTimeString(entity.getTimestamp()));

        // Mode 0 sends a row tap to itemClickListener and mode 1 a delete tap to deleteListener;
        // long-click mode 0 only consumes the press.
        holder.itemView.setOnClickListener(new BookmarkClickListener(this, entity, 0));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, entity, 0));
        holder.deleteView.setOnClickListener(new BookmarkClickListener(this, entity, 1));
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkAdapter.BookmarkViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, such as the one
        // BookmarkDiffCallback supplies, refreshes only date and percentage and keeps title,
        // colours and listeners from the last full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            BookmarkEntity entity = getItem(position);
            holder.dateView.setText(TimeUtils.getRelativeTimeString(entity.getTimestamp()));
            holder.percentView.setText(String.format(Locale.US, "%.2f%%", entity.readRatio * 100f));
        }
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public TextView percentView;
        public TextView dateView;
        public TextView deleteView;

        public BookmarkViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnDeleteClickListener
    {
        void onDeleteClick(BookmarkEntity entry);
    }

    public interface OnItemClickListener
    {
        void onDeleteClick(BookmarkEntity entry);
    }

    public interface OnItemLongClickListener
    {
    }
}
