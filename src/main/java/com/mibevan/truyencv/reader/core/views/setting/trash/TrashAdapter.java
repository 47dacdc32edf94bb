/*
 * RecyclerView adapter for the trash list that shows each entry's find-what text in a
 * swipe-to-reveal row with a delete button. It reads entries straight from the public list set by
 * the fragment, and it reorders that same list when ItemMoveHelper reports a drag. Row clicks go
 * to TrashItemClickListener with the row's position at click time: code 0 for the content and 1
 * for the delete button.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.SwipeRevealLayout;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.utils.ItemMoveHelper;

import java.util.Collections;
import java.util.List;

public class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.TrashViewHolder> implements ItemMoveHelper.ItemMoveHelperCallback {

    /**
     * Each row is bound to this helper below, keyed by the entry's find-what text.
     */
    public final SwipeRevealLayout.ViewBinderHelper viewBinderHelper;
    public OnTrashListener listener;
    /**
     * Null until the fragment supplies a list, and getItemCount reports 0 until then.
     */
    public List<TrashEntity> entries;

    public TrashAdapter() {
        viewBinderHelper = new SwipeRevealLayout.ViewBinderHelper();
    }

    /**
     * Moves the item one step at a time with adjacent swaps, so each entry between the two
     * positions shifts by one, matching notifyItemMoved. Example: moving 1 to 3 in [a,b,c,d] swaps
     * 1-2 and then 2-3, giving [a,c,d,b].
     */
    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            int j = fromPosition;
            while (j < toPosition) {
                Collections.swap(entries, j, j + 1);
                j++;
            }
        } else {
            int j = fromPosition;
            while (j > toPosition) {
                Collections.swap(entries, j, j - 1);
                j--;
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onItemSwiped() {
    }

    @Override
    public final void onDragFinished() {
    }

    @Override
    public final int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public final void onBindViewHolder(TrashViewHolder holder, int j) {
        var itemHolder = holder;
        int i = j;
        // Because the key is the find-what text, two entries with the same text share one key.
        viewBinderHelper.bind(itemHolder.swipeLayout, entries.get(i).getFindWhat());
        var position = j;
        var entity = entries.get(position);

        itemHolder.titleView.setText(entity.getFindWhat());

        // The position is read when the click happens, not captured at bind time, because drags
        // and deletions can shift the row after binding; NO_POSITION means the row is leaving and
        // the click is dropped.
        View.OnClickListener contentClickListener = v -> {
            int current = itemHolder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                new TrashItemClickListener(this, current, 0).onClick(v);
            }
        };

        itemHolder.contentView.setOnClickListener(contentClickListener);

        View.OnClickListener deleteClickListener = v -> {
            int current = itemHolder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                new TrashItemClickListener(this, current, 1).onClick(v);
            }
        };

        itemHolder.deleteButton.setOnClickListener(deleteClickListener);

    }

    @Override
    public final TrashViewHolder onCreateViewHolder(ViewGroup viewGroup, int j) {
        var resource = R.layout.layout_trash_list_item;
        var parent = viewGroup;
        var triggerParam = (ViewGroup) parent;
        TrashViewHolder triggerParam3 = new TrashViewHolder(
                android.support.v4.media.ReaderHelpers.inflate(triggerParam, resource, parent, false));
        // Child views are looked up once per holder here instead of on every bind.
        triggerParam3.swipeLayout = (SwipeRevealLayout) triggerParam3.itemView.findViewById(R.id.swipe_layout);
        triggerParam3.contentView = triggerParam3.itemView.findViewById(R.id.content_view);
        triggerParam3.deleteButton = triggerParam3.itemView.findViewById(R.id.delete_button);
        var view = triggerParam3.itemView.findViewById(R.id.txt_trash);
        triggerParam3.titleView = (TextView) view;

        TrashViewHolder holder = triggerParam3;
        return holder;
    }

    public interface OnTrashListener {
        void onDelete(TrashEntity entity);

        void onEdit(TrashEntity entity);
    }

    public static class TrashViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public View deleteButton;
        public TextView titleView;
        public SwipeRevealLayout swipeLayout;

        public TrashViewHolder(View itemView) {
            super(itemView);

        }
    }
}
