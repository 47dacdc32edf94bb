/*
 * Binds NoteEntity rows into item_note views for a RecyclerView and hands clicks back through
 * three public listener fields that the owner assigns. When a new list is submitted, the DiffUtil
 * callback passed to the constructor decides which rows rebind. Each bind reads the text colour
 * from NovelConfigPrefs, so a colour change shows only after rows are rebound. Each bind also
 * creates fresh click listeners that carry the adapter and the row's entity.
 */
package com.mibevan.truyencv.reader.core.views.drawer.note;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.TimeUtils;
import com.mibevan.truyencv.reader.core.views.drawer.bookmark.ItemLongClickListener;

public class NoteAdapter extends ListAdapter<NoteEntity, NoteAdapter.NoteViewHolder> {
    public interface OnItemClickListener {
        void onDeleteClick(NoteEntity entity);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(NoteEntity entity);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(NoteEntity entity);
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        public TextView deleteButton;
        public TextView contentView;

        public TextView subtitleView;

        public TextView titleView;

        public TextView timeView;

        public NoteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These stay null until the owner assigns them; NoteActionClickListener checks for null, so an
     * unassigned listener makes the matching click do nothing.
     */
    public OnDeleteClickListener deleteClickListener;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public NoteAdapter(@NonNull DiffUtil.ItemCallback<NoteEntity> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public final NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the view lookups
        // below run once per holder here, so binding needs no findViewById.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);

        NoteViewHolder viewHolder = new NoteViewHolder(view);
        viewHolder.titleView = view.findViewById(R.id.titleView);
        viewHolder.contentView = view.findViewById(R.id.contentView);
        viewHolder.subtitleView = view.findViewById(R.id.subtitleView);
        viewHolder.timeView = view.findViewById(R.id.timeView);
        viewHolder.deleteButton = view.findViewById(R.id.deleteButton);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        int textColor;
        final NoteEntity entity = getItem(position);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not in a
        // form it accepts, such as #RRGGBB.
        textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        holder.titleView.setTextColor(textColor);
        holder.subtitleView.setTextColor(textColor);
        holder.timeView.setTextColor(textColor);
        holder.contentView.setTextColor(textColor);

        holder.titleView.setText(entity.getTitle());
        holder.contentView.setText(entity.getContent());
        // TimeUtils turns the stored timestamp into a relative phrase at bind time, so the text
        // only refreshes when the row is bound again.
        holder.timeView.setText(TimeUtils.getRelativeTimeString(entity.getTimestamp()));

        // A click on the row goes to itemClickListener through action 0, and the delete button below
        // goes to deleteClickListener through action 1.
        holder.itemView.setOnClickListener(new NoteActionClickListener(this, entity, 0));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, entity, 1));

        // Like the two row listeners above, this one is replaced on every bind, so a recycled view
        // never keeps the entity of the row it showed before.
        holder.deleteButton.setOnClickListener(new NoteActionClickListener(this, entity, 1));
    }
}
