/*
 * Shows the reading themes as a row of circle-cropped swatches, one per Theme, with at most one
 * row highlighted. addItems replaces the adapter's own copy of the list, setSelectedItem moves the
 * highlight by asking RecyclerView to rebind the old and new rows, and onBindViewHolder loads each
 * swatch through Glide and sets its text colour from the theme. Taps go out to the registered
 * OnItemClickListener as row positions; the adapter never moves the highlight on a tap.
 */
package com.mibevan.truyencv.reader.core.views.config;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.ColorView;
import com.mibevan.truyencv.reader.core.prefs.model.Theme;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * addItems copies the caller's elements into this list, so later edits to the caller's list do
     * not change the rows.
     */
    public final ArrayList<Theme> themes = new ArrayList<>();

    public OnItemClickListener itemClickListener;

    /**
     * Position of the highlighted row; -1 means none, and setSelectedItem skips the unselect step
     * for any negative value.
     */
    public int selectedIndex = -1;

    void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * For example, moving from 2 to 5 marks rows 2 and 5 as changed and then sets selectedIndex to
     * 5. The rebind runs on a later layout pass, so both rows see the new value. Passing the
     * current index does nothing.
     */
    void setSelectedItem(int index) {
        if (selectedIndex != index) {
            if (selectedIndex >= 0) {
                setItemSelected(selectedIndex, false);
            }
            setItemSelected(index, true);
            selectedIndex = index;
        }
    }

    public void addItems(List<Theme> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        refreshItems();
    }

    private void refreshItems() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme, parent, false));
    }


    /**
     * A row is drawn as selected when selectedIndex equals its binding position, and its click
     * handler sends the position from this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        final Theme theme = themes.get(position);
        boolean selected = selectedIndex == holder.getBindingAdapterPosition();
        holder.colorView.setSelected(selected);

        final RequestManager requestManager;
        requestManager = Glide.with(holder.colorView);

        final RequestBuilder<Drawable> requestBuilder = requestManager.load(DrawableUtils.fromString(theme.value)).circleCrop();

        // Failed loads leave the row as it was; cleared loads drop the drawable. theme.name must be a colour string
        // Color.parseColor accepts, or it throws.
        requestBuilder.into(new CustomViewTarget<TextView, Drawable>(holder.colorView) {
            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                // Do nothing
            }

            @Override
            public void onResourceReady(@NonNull Drawable loadedThumb, @Nullable Transition<? super Drawable> transition) {
                holder.colorView.setBackgroundDrawable(loadedThumb);
                holder.colorView.setTextColor(Color.parseColor(theme.name));
            }

            @Override
            public void onResourceCleared(@Nullable Drawable placeholder) {
                holder.colorView.setBackgroundDrawable(placeholder);
            }
        });


        holder.itemView.setOnClickListener(v -> itemClicked(position));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * The boolean goes in as a payload, but only the payload-free onBindViewHolder is overridden,
     * so the whole row rebinds, including a new swatch load.
     */
    private void setItemSelected(int index, boolean selected) {
        notifyItemChanged(index, selected);
    }

    /**
     * With no listener set, the tap is dropped.
     */
    void itemClicked(int position) {
        if (itemClickListener != null) itemClickListener.onItemClick(position);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public final ColorView colorView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.theme_text_picker);
        }

    }

    /**
     * Receives the tapped row's position in the themes list.
     */
    public interface OnItemClickListener {
        void onItemClick(int selectedIndex);
    }

}
