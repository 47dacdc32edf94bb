/*
 * Shows the picker's mixed grid of date headers, images and videos from one list of plain objects,
 * choosing a row layout by each item's class. Every tapped row is passed to selectListener.
 * selectedId holds the URI hash of the chosen item, so bound image and video rows show a check
 * mark only on that item. Selection changes arrive as a full-range notify with a payload, which
 * goes through the payload form of onBindViewHolder to refresh the marks.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Image;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Time;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Video;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.SystemUtils;

import java.util.List;

public class MediaPickerAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(Object selectedItem);
    }

    /**
     * Holds the int hashCode of the selected item's URI, widened to long; SelectionListener writes
     * -1 to mean nothing is selected.
     */
    public long selectedId;
    /**
     * Receives the item of every tapped row, headers included, and must be set before any row is
     * tapped.
     */
    public OnItemSelectListener selectListener;

    public MediaPickerAdapter(@NonNull DiffUtil.ItemCallback<Object> diffCallback) {
        super(diffCallback);
    }

    /**
     * Returns 0 for a Time header, 1 for an Image and 2 for anything else; onCreateViewHolder
     * relies on these same numbers, so any other class in the list is given the video row.
     */
    @Override
    public int getItemViewType(int position) {

        Object item = getItem(position);
        if (item instanceof Time) return 0;
        else if (item instanceof Image) return 1;
        else return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates its layout and caches the row's child views on the holder, so
        // binding does not look them up again.
        if (viewType == 0) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_label, parent, false);
            TimeViewHolder holder = new TimeViewHolder(itemView);

            holder.label = itemView.findViewById(R.id.tv_label);

            return holder;
        } else if (viewType == 1) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);
            ImageViewHolder holder = new ImageViewHolder(itemView);

            holder.thumbnail = itemView.findViewById(R.id.image);
            holder.check = itemView.findViewById(R.id.iv_check);

            return holder;
        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false);
            VideoViewHolder holder = new VideoViewHolder(itemView);

            holder.thumbnail = itemView.findViewById(R.id.image);
            holder.duration = itemView.findViewById(R.id.tv_duration);
            holder.check = itemView.findViewById(R.id.iv_check);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);

        if (holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            Image image = (Image) item;

            // Thumbnails get corners rounded by 5 dp, converted to pixels for the screen.
            ImageUtils.loadRoundedUri(viewHolder.itemView.getContext(), image.uri, ScreenUtils.dpToPxRounded(5.0f), viewHolder.thumbnail);

        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            Video video = (Video) item;

            ImageUtils.loadRoundedUri(viewHolder.itemView.getContext(), video.uri, ScreenUtils.dpToPxRounded(5.0f), viewHolder.thumbnail);
            // The duration label is formatted from the video's length in milliseconds.
            viewHolder.duration.setText(SystemUtils.formatDuration(video.durationMs));

        } else if (holder instanceof TimeViewHolder) {
            TimeViewHolder viewHolder = (TimeViewHolder) holder;
            Time time = (Time) item;

            viewHolder.label.setText(time.label);
        }

        // Header rows get a click listener too, so selectListener has to ignore items that are
        // neither images nor videos.
        holder.itemView.setOnClickListener(v -> {
            selectListener.onItemSelected(item);
        });
    }

    /**
     * RecyclerView calls this form for every bind, with an empty payload list when nothing
     * specific changed. The full bind therefore always runs first, and the check mark is then set
     * from selectedId. Example: with selectedId equal to the hash of URI A, only the row showing A
     * makes its check visible, and all others are GONE.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);

        if (holder instanceof ImageViewHolder) {

            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            Image image = (Image) getItem(position);
            viewHolder.check.setVisibility(image.uri.hashCode() == selectedId ? View.VISIBLE : View.GONE);

        } else if (holder instanceof VideoViewHolder) {

            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            Video video = (Video) getItem(position);
            viewHolder.check.setVisibility(video.uri.hashCode() == selectedId ? View.VISIBLE : View.GONE);
        }
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, check;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, check;
        public TextView duration;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
