/*
 * Adapter that shows the list of Name rows, each in a swipe layout with edit and delete buttons.
 * Button taps are passed on as a position plus a type (0 edit, 1 delete). Drag moves reorder the
 * backing list itself. NameFragment assigns the same list object to itself and to this adapter.
 * Because of that, a reorder here is also seen in the fragment's list.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.SwipeRevealLayout;
import com.mibevan.truyencv.reader.core.utils.ItemMoveHelper;
import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;

import java.util.Collections;
import java.util.List;

public class NameAdapter extends RecyclerView.Adapter<NameAdapter.NameViewHolder> implements ItemMoveHelper.ItemMoveHelperCallback {

    /**
     * Keeps the open or closed swipe state of rows across rebinding. Each row is bound under its
     * name text as the key.
     */
    public final com.mibevan.truyencv.reader.core.customviews.SwipeRevealLayout.ViewBinderHelper viewBinderHelper = new com.mibevan.truyencv.reader.core.customviews.SwipeRevealLayout.ViewBinderHelper();

    /**
     * Raw list of Name objects; it is null until the first load, and getItemCount then reports 0.
     */
    public List names;

    public OnNameListener listener;

    public static class NameViewHolder extends RecyclerView.ViewHolder {
        public SwipeRevealLayout swipeLayout;
        public View editButton;
        public View deleteButton;

        public TextView nameView;
        public TextView detailView;

        public NameViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public void onBindViewHolder(final NameViewHolder holder, int position) {
        // Binding the swipe layout first restores this row's swipe state before the texts change,
        // since recycled holders carry a previous row's state.
        viewBinderHelper.bind(holder.swipeLayout, ((Name) names.get(position)).getName());

        final Name data = (Name) names.get(position);

        holder.nameView.setText(data.getName());
        holder.detailView.setText(data.getReplace());

        // Each bind installs listeners that read the holder's current position at click time: 0 for
        // the edit button, 1 for the delete button.
        holder.editButton.setOnClickListener(rowClick(holder, 0));
        holder.deleteButton.setOnClickListener(rowClick(holder, 1));
    }

    /**
     * The position is looked up when the click happens, not when the row was bound, so moves and
     * deletes since binding do not send the wrong row. NO_POSITION means the row is leaving or
     * data changed before layout, and such a click is dropped.
     */
    private View.OnClickListener rowClick(final NameViewHolder holder, final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    new NameAdapterClickListener(NameAdapter.this, current, type).onClick(v);
                }
            }
        };
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_adapter, parent, false);
        final NameViewHolder holder = new NameViewHolder(view);

        holder.swipeLayout = view.findViewById(R.id.item_name_swipe_layout);

        holder.editButton = view.findViewById(R.id.item_name_edit_button);
        holder.deleteButton = view.findViewById(R.id.item_name_delete_button);

        holder.nameView = view.findViewById(R.id.item_name_name);
        holder.detailView = view.findViewById(R.id.item_name_detail);

        return holder;
    }

    /**
     * Moves one item by swapping neighbours step by step, which shifts the items in between by
     * one. For example, moving from 1 to 3 on [a, b, c, d] swaps 1 with 2 to give [a, c, b, d],
     * then 2 with 3 to give [a, c, d, b].
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if(fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(names, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(names, i, i - 1);
            }
        }

        // A single move notification matches the net change, so the animation shows one item
        // travelling rather than a reload.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped() {
        // do nothing
    }

    @Override
    public void onDragFinished() {
        // do nothing
    }

    /**
     * Callbacks for row actions; NameFragment implements them and is set as listener when its view
     * is created.
     */
    public interface OnNameListener {

        void onEditName(Name name);

        void onDeleteName(Name name);
    }
}
