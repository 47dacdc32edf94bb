package com.mibevan.truyencv.reader.core.views.setting.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.SwipeRevealLayout;
import com.mibevan.truyencv.reader.core.models.BackgroundMusic;
import com.mibevan.truyencv.reader.core.utils.ItemMoveHelper;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter that holds the background music list
 */
public class BackgroundMusicAdapter extends RecyclerView.Adapter<BackgroundMusicAdapter.MusicViewHolder>
        implements ItemMoveHelper.ItemMoveHelperCallback {
    /**
     * Rows are registered here keyed by their music path in onBindViewHolder, so each listed path should appear
     * only once.
     */
    public final SwipeRevealLayout.ViewBinderHelper viewBinderHelper = new SwipeRevealLayout.ViewBinderHelper();
    /**
     * Shared with the fragment, which adds, removes and saves entries on it directly; null counts
     * as zero rows in getItemCount().
     */
    public List<BackgroundMusic> musics;
    @Nullable
    public OnMusicListener listener;

    /**
     * Inner class representation of each recycler view item that's to be recycled
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public SwipeRevealLayout swipeLayout;
        public TextView titleView;
        public View deleteButton;
        public View moreButton;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Create the view holder
     *
     * @param parent View parent of this recycler view
     * @param i      Index
     * @return Music viewholder instance
     */
    @NonNull
    @Override
    public final MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        MusicViewHolder holder = new MusicViewHolder(v);
        holder.swipeLayout = v.findViewById(R.id.swipeLayout);
        holder.titleView = v.findViewById(R.id.titleView);
        holder.deleteButton = v.findViewById(R.id.deleteButton);
        holder.moreButton = v.findViewById(R.id.moreButton);
        return holder;
    }

    /**
     * @return Number of visible items in this recycler view
     */
    @Override
    public final int getItemCount() {
        return musics == null ? 0 : musics.size();
    }

    /**
     * Fill the data to recycler view item
     *
     * @param holder View holder instance
     * @param i      Index
     */
    @Override
    public final void onBindViewHolder(@NonNull BackgroundMusicAdapter.MusicViewHolder holder, int i) {
        // get data
        BackgroundMusic music = musics.get(i);

        // The fragment skips a picked path that is already listed, which keeps these keys
        // distinct.
        viewBinderHelper.bind(holder.swipeLayout, music.getPath());

        BackgroundMusic item = musics.get(i);
        holder.titleView.setText(item.getName());
        // action on row
        holder.deleteButton.setOnClickListener(new MusicClickListener(this, music, 0));
        // more button
        holder.moreButton.setOnClickListener(new MusicClickListener(this, music, 1));
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // Moves one item by swapping neighbours one step at a time, so the items in between shift
        // by one. Example: moving from 1 to 3 on [A,B,C,D] gives [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(musics, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(musics, i, i - 1);
            }
        }
        // Runs only after the list already holds the new order.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Reordering stays in memory; the fragment writes the list out in onDestroyView.
     */
    @Override
    public final void onDragFinished() {

    }

    @Override
    public final void onItemSwiped() {
    }

    /**
     * Music related listener
     */
    public interface OnMusicListener {

        /**
         * Gets the same instance that the row was bound with, so removing it by equals finds that
         * entry.
         */
        void onMusicRemove(BackgroundMusic music);

        void onMusicAction();
    }
}
