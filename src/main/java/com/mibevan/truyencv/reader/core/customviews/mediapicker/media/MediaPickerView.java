/*
 * Hosts the media picker as a FrameLayout, with RecyclerView adapters for a horizontal folder
 * strip and for image and video rows. FolderRowClickListener hands a tapped folder to the folder
 * adapter's listener. onFolderClick, this view's handler, starts a MediaReaderTask for that
 * folder, and the task reports back through the OnMediaLoaderListener callbacks this view
 * implements. The folder strip is itself a row of the media list: MediaAdapter view type 0 builds
 * a holder whose inner FolderAdapter drives a horizontal RecyclerView.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.support.v4.media.ReaderHelpers;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

import java.util.List;

public class MediaPickerView extends FrameLayout implements MediaReaderTask.OnMediaLoaderListener, OnFolderClickListener, OnMediaClickListener {
    /**
     * The one folder load in flight, replaced on each folder click after the previous one is
     * cancelled.
     */
    public MediaReaderTask task;
    public OnMediaListener listener;

    protected MediaPickerView() {
        super(null);
    }

    public void setSingleChoose(boolean isSingleChoose) {

    }

    public void setMaxChoose(int maxChoose) {

    }

    public List<MediaFile> getSelectMedia() {
        throw null;
    }

    @Override
    public void onLoadFinished() {
        throw null;
    }

    @Override
    public void onFolderClick(MediaFolder folder) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slow load for an
        // earlier folder cannot report after the newer one.
        if (task != null) {
            task.cancel(true);
        }
        // An AsyncTask can run only once, so each click needs a fresh task.
        task = new MediaReaderTask(MediaPickerView.this);
        task.execute(folder);
    }

    @Override
    public void onFoldersReady() {
        throw null;
    }

    public interface OnMediaListener {
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public ImageView checkIcon;

        public FolderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View view) {
            super(view);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(View view) {
            super(view);
        }
    }

    public static class FolderListViewHolder extends RecyclerView.ViewHolder {
        public FolderAdapter folderAdapter;

        public FolderListViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null until set; getItemCount treats null as an empty strip.
         */
        public List<MediaFolder> folders;
        /**
         * Read by FolderRowClickListener at tap time; while it is null, taps do nothing.
         */
        public OnFolderClickListener listener;

        @Override
        public int getItemCount() {
            return folders != null ? folders.size() : 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only FolderViewHolder rows are bound, the only type onCreateViewHolder makes.
            if (holder instanceof FolderViewHolder) {
                final MediaFolder folder = folders.get(position);
                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                View view = folderViewHolder.itemView;
                // The cover is loaded with a 5 dp corner radius converted to pixels.
                ImageUtils.loadRoundedUri(view.getContext(), folder.coverUri, ScreenUtils.dpToPxRounded(5.0F), folderViewHolder.thumbnail);
                // The check mark follows selected, which MediaReader.loadFolderFiles sets for the
                // folder whose key matches the loaded bucket.
                folderViewHolder.checkIcon.setVisibility(folder.selected ? VISIBLE : GONE);
                // An empty name, which is what MediaReader gives its all-files entry, falls back
                // to a string resource.
                CharSequence title = TextUtils.isEmpty(folder.name) ? view.getResources().getText(2131951651) : folder.name;
                folderViewHolder.title.setText(title);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = ReaderHelpers.inflate(parent, 2131558496, parent, false);
            final FolderViewHolder holder = new FolderViewHolder(item);
            holder.thumbnail = item.findViewById(R.id.thumb);
            holder.title = item.findViewById(R.id.title);
            holder.checkIcon = item.findViewById(R.id.ivCheck);
            // The listener is attached once per created holder rather than on each bind, and it
            // resolves the folder by position when tapped.
            item.setOnClickListener(new FolderRowClickListener(this, holder));
            return holder;
        }
    }

    public static class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            return 0;
        }


        @Override
        public int getItemViewType(int position) {
            if (position != 0) {
                throw null;
            }
            return 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding the folder-strip row clears its inner adapter's folders, refreshes it so the
            // strip shows no items, and detaches its click listener.
            if (holder instanceof FolderListViewHolder) {
                FolderListViewHolder folderViewHolder = (FolderListViewHolder) holder;
                folderViewHolder.folderAdapter.folders = null;
                folderViewHolder.folderAdapter.notifyDataSetChanged();
                folderViewHolder.folderAdapter.listener = null;
            }
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder mediaHolder = (ImageViewHolder) holder;
                throw null;
            }
            if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                throw null;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 inflates an image row, 0 builds the folder strip, and every other value
            // falls into this branch.
            if (viewType != 0 && viewType != 1) { // Video
                View item = ReaderHelpers.inflate(parent, 2131558498, parent, false);
                final VideoViewHolder holder = new VideoViewHolder(item);
                ImageView thumbnail = (ImageView) item.findViewById(R.id.thumb);
                ImageView checkIcon = (ImageView) item.findViewById(R.id.ivCheck);
                return holder;
            } else if (viewType == 1) {
                View item = ReaderHelpers.inflate(parent, 2131558497, parent, false);
                final ImageViewHolder holder = new ImageViewHolder(item);
                ImageView thumbnail = (ImageView) item.findViewById(R.id.thumb);
                ImageView checkIcon = (ImageView) item.findViewById(R.id.ivCheck);
                return holder;
            } else {
                FolderListViewHolder folderViewHolder = new FolderListViewHolder(ReaderHelpers.inflate(parent, 2131558499, parent, false));
                // The strip scrolls horizontally inside its row, and the new FolderAdapter is kept
                // on the holder so onBindViewHolder can reach it.
                final RecyclerView recyclerView = folderViewHolder.itemView.findViewById(R.id.rvFolder);
                recyclerView.setLayoutManager(new LinearLayoutManager(folderViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(folderViewHolder.folderAdapter = new FolderAdapter());
                return folderViewHolder;
            }
        }
    }

    public void setMediaListener(OnMediaListener listener) {
        this.listener = listener;
    }
}
