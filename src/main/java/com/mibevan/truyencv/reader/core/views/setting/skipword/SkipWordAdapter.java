/*
 * Shows the skip words as swipeable rows, each revealing a delete and an edit area. The owner
 * assigns skipWords and listener directly and calls notifyDataSetChanged. Each bind attaches
 * SkipWordItemClickListener instances that look the row up by position and forward the word, or
 * the word and its replacement, to the listener.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.SwipeRevealLayout;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;

import java.util.List;

public class SkipWordAdapter extends RecyclerView.Adapter<SkipWordAdapter.SkipWordViewHolder> {

    /**
     * Null until the owner supplies a list; getItemCount then reports zero, so no bind runs.
     */
    public List<TtsSkipWord> skipWords;
    public OnSkipWordActionListener listener;

    /**
     * Holds each swipe row's open state keyed by that row's word, so two rows with the same word
     * share one key. The constructor turns on open-only-one.
     */
    public final SwipeRevealLayout.ViewBinderHelper binderHelper = new SwipeRevealLayout.ViewBinderHelper();

    public static class SkipWordViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout deleteLayout;
        public LinearLayout editLayout;
        public SwipeRevealLayout swipeLayout;
        public TextView wordText;
        public TextView replacementText;

        public SkipWordViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public SkipWordAdapter() {
        this.binderHelper.setOpenOnlyOne(true);
    }

    @NonNull
    @Override
    public SkipWordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skip_word, parent, false);
        final SkipWordViewHolder viewHolder = new SkipWordViewHolder(view);

        viewHolder.deleteLayout = view.findViewById(R.id.delete_layout);
        viewHolder.editLayout = view.findViewById(R.id.edit_layout);
        viewHolder.wordText = view.findViewById(R.id.word_text);
        viewHolder.replacementText = view.findViewById(R.id.replacement_text);
        viewHolder.swipeLayout = view.findViewById(R.id.swipe_layout);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SkipWordViewHolder viewHolder, final int position) {
        // Binding by word rather than by position keeps a row's swipe state attached to its word
        // when views are recycled.
        this.binderHelper.bind(viewHolder.swipeLayout, this.skipWords.get(position).getWord());

        viewHolder.wordText.setText(this.skipWords.get(position).getWord());
        viewHolder.replacementText.setText(this.skipWords.get(position).getReplace());

        // The listeners capture the position at bind time and read the list again on click: action
        // 0 deletes and 1 edits.
        viewHolder.deleteLayout.setOnClickListener(new SkipWordItemClickListener(this, position, 0));
        viewHolder.editLayout.setOnClickListener(new SkipWordItemClickListener(this, position, 1));
    }

    @Override
    public int getItemCount() {
        return this.skipWords == null ? 0 : this.skipWords.size();
    }

    /**
     * Implemented by TtsSkipWordFragment; delete receives only the word, while edit receives the
     * current word and its replacement.
     */
    public interface OnSkipWordActionListener {
        void onDeleteSkipWord(@NonNull String word);

        void onEditSkipWord(@NonNull String original, @NonNull String replacement);
    }
}
