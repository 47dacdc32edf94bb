/*
 * Shows the device's media folders as a list, one row per folder with a rounded cover image, the
 * folder name and its item count. The fragment supplies the diff rules and the list through
 * submitList. It also sets itemClickListener, so tapping a row passes that folder on, and
 * SelectionListener then loads the folder's media.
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
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class MediaFolderAdapter extends ListAdapter<MediaFolder, RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MediaFolder Folder);
    }

    /**
     * Must be assigned before any row is tapped; the fragment sets it in onViewCreated.
     */
    public MediaFolderAdapter.OnItemClickListener itemClickListener;

    public MediaFolderAdapter(@NonNull DiffUtil.ItemCallback<MediaFolder> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are looked up once here and kept on the holder, so binding only sets values
        // instead of searching the row each time.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        FolderViewHolder holder = new FolderViewHolder(itemView);

        holder.thumbnail = itemView.findViewById(R.id.iv_thumbnail);
        holder.name = itemView.findViewById(R.id.tv_name);
        holder.count = itemView.findViewById(R.id.tv_count);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            MediaFolder Folder = getItem(position);

            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            ImageUtils.loadRoundedUri(folderViewHolder.itemView.getContext(), Folder.coverUri, ScreenUtils.dpToPxRounded(3.0f), folderViewHolder.thumbnail);
            folderViewHolder.name.setText(Folder.name);
            folderViewHolder.count.setText(String.valueOf(Folder.count));
            // The lambda captures this row's folder, so the listener is replaced on every bind to
            // match whichever folder the recycled row now shows.
            folderViewHolder.itemView.setOnClickListener(v -> {
                itemClickListener.onItemClick(Folder);
            });
        }
    }


    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;
        public TextView count;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
