/*
 * Shows online fonts in a RecyclerView and binds each Font's thumbnail, name, size text and status
 * to one cell. ListAdapter compares the lists it is given using the DiffUtil callback passed to
 * the constructor. The payload bind overload refreshes only the check and lock views, and falls
 * back to the full bind when there are no payloads. onCreateViewHolder looks up the child views
 * once and keeps them on the holder, so binds never search the layout again.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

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
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.views.setting.font.models.Font;

import java.util.List;

public class FontOnlineAdapter extends ListAdapter<Font, FontOnlineAdapter.FontViewHolder> {

    /**
     * Assigned by the hosting fragment after construction, and null until then.
     */
    public OnDownloadListener onDownloadListener;

    public interface OnDownloadListener {
        void onDownload(Font font);
    }



    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        final Font item = getItem(position);
        ImageUtils.loadImage(holder.itemView.getContext(), item.thumbUrl, holder.thumbnail);
        holder.titleText.setText(item.name);
        holder.descText.setText(item.sizeText);

        // Status 2 (downloaded) shows the check mark, 0 shows the lock overlay,
        // and 1 (downloading) shows neither.
        holder.checkIcon.setVisibility(item.status == 2 ? View.VISIBLE : View.GONE);
        // The lock uses INVISIBLE rather than GONE, so the cell keeps its layout space whether the
        // lock is shown or not.
        holder.lockOverlay.setVisibility(item.status == 0 ? View.VISIBLE : View.INVISIBLE);
        // A new dispatcher is built on every full bind so that a recycled holder carries the item
        // it now shows, not the one it showed before.
        holder.lockOverlay.setOnClickListener(new ClickDispatcher(15, this, item));
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder,
            int position,
            @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested, for example on first display or
        // after notifyItemChanged without a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final Font item = getItem(position);
            // Must use the same status rules as the full bind, or partial updates would disagree
            // with it.
            holder.checkIcon.setVisibility(item.status == 2 ? View.VISIBLE : View.GONE);
            holder.lockOverlay.setVisibility(item.status == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fbreader_font_item, parent, false);
        FontViewHolder holder = new FontViewHolder(inflate);
        holder.thumbnail = inflate.findViewById(R.id.fbreader_font_item_image);
        holder.titleText = inflate.findViewById(R.id.fbreader_font_item_title);
        holder.descText = inflate.findViewById(R.id.fbreader_font_item_desc);
        holder.checkIcon = inflate.findViewById(R.id.fbreader_font_item_check);
        holder.lockOverlay = inflate.findViewById(R.id.fbreader_font_item_locked);
        return holder;
    }

    public FontOnlineAdapter(@NonNull DiffUtil.ItemCallback<Font> diffCallback) {
        super(diffCallback);
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView descText;
        public View lockOverlay;
        public View checkIcon;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
