package com.mibevan.truyencv.reader.core.views.setting.music;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.AudioFile;
import com.mibevan.truyencv.reader.core.utils.SystemUtils;
import com.mibevan.truyencv.reader.core.views.config.AdapterItemClickListener;

import java.util.List;

/**
 * RecyclerView adapter that holds the audio files to pick from
 */
public class BackgroundMusicPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null means no rows are shown.
     */
    public List<AudioFile> files;
    @Nullable
    public OnFileSelectListener listener;

    /**
     * Inner class representation of each recycler view item that's to be recycled
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView durationView;
        public TextView pathView;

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
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_music, parent, false);
        MusicViewHolder holder = new MusicViewHolder(v);
        holder.titleView = v.findViewById(R.id.titleView);
        holder.durationView = v.findViewById(R.id.durationView);
        holder.pathView = v.findViewById(R.id.pathView);
        return holder;
    }

    /**
     * @return Number of visible items in this recycler view
     */
    @Override
    public final int getItemCount() {
        return files == null ? 0 : files.size();
    }

    /**
     * Fill the data to recycler view item
     *
     * @param holder View holder instance
     * @param i      Index
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Only this adapter's own holder type is filled; any other holder is left as it is.
        if (holder instanceof MusicViewHolder) {
            // The listener keeps the index from bind time, so the rows must be bound again
            // whenever the list changes.
            holder.itemView.setOnClickListener(new AdapterItemClickListener(this, i, 1));
            // get data
            AudioFile text = files.get(i);
            ((MusicViewHolder) holder).titleView.setText(text.title);
            ((MusicViewHolder) holder).durationView.setText(SystemUtils.formatDuration(text.duration));
            ((MusicViewHolder) holder).pathView.setText(text.bucketName);
        }
    }

    /**
     * Audio file related listener
     */
    public interface OnFileSelectListener {
        /**
         * Gets a Uri and a display name; FilePickListener hands both back as the picker's result.
         */
        void onFileSelected(Uri file, String name);
    }
}
