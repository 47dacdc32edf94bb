/*
 * Feeds the webtoon list from a raw list in which ImagePage items become image rows (view type 0)
 * and every other object becomes the end-of-chapter row (type 1). A full bind applies textColor,
 * starts the page download and wires the retry button. A bind with a payload only reapplies
 * textColor, so the fragment can recolor rows without reloading images. onViewRecycled cancels a
 * row's pending request and recycles its image view.
 */
package com.mibevan.truyencv.reader.comic.views.chap.webtoon;

import android.content.Context;
import android.support.v4.media.ReaderHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.comic.views.chap.page.EndViewHolder;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

import java.util.List;

public class WebtoonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly by the fragment; null is treated as an empty list by getItemCount.
     */
    public List pages;
    /**
     * Applied on every bind, full or payload-only, to page numbers, progress bars, retry buttons
     * and the end row.
     */
    public int textColor;

    @Override
    public final int getItemCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        Object o = pages.get(position);
        // Any item that is not an ImagePage maps to the end row, which is why the ImagePage cast
        // in onBindViewHolder is done only for WebtoonViewHolder.
        return o instanceof ImagePage ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder v, int i) {
        if (v instanceof WebtoonViewHolder) {
            WebtoonViewHolder holder = (WebtoonViewHolder) v;
            ImagePage page = (ImagePage) pages.get(i);
            holder.pageNumber.setTextColor(textColor);
            holder.progressBar.setColor(textColor);
            TextButton button = holder.retryButton;
            button.setFlatColor(textColor);
            button.setTextColor(textColor);
            holder.bindPage(page);
            // The listener is reset on every bind so that the ClickDispatcher always carries this
            // holder and the page just bound.
            holder.retryButton.setOnClickListener(new ClickDispatcher(2, holder, page));
        } else if (v instanceof EndViewHolder) {
            EndViewHolder holder = (EndViewHolder) v;
            holder.applyTextColor(textColor);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Any non-empty payload list counts as a color-only update, so downloads in progress are
        // left untouched; an empty list falls back to the full bind.
        if (payloads.size() > 0) {
            if (holder instanceof WebtoonViewHolder) {
                WebtoonViewHolder h = (WebtoonViewHolder) holder;
                h.pageNumber.setTextColor(textColor);
                h.progressBar.setColor(textColor);
                TextButton button = h.retryButton;
                button.setFlatColor(textColor);
                button.setTextColor(textColor);
            } else if (holder instanceof EndViewHolder) {
                EndViewHolder h = (EndViewHolder) holder;
                h.applyTextColor(textColor);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            WebtoonViewHolder holder = new WebtoonViewHolder(ReaderHelpers.inflate(viewGroup, R.layout.item_webtoon_page, viewGroup, false));
            holder.imageContainer = holder.itemView.findViewById(R.id.imageContainer);
            ImageView placeholder = holder.itemView.findViewById(R.id.placeholder);
            holder.progressBar = holder.itemView.findViewById(R.id.progressBar);
            holder.pageNumber = holder.itemView.findViewById(R.id.pageNumber);
            holder.loadingContainer = holder.itemView.findViewById(R.id.loadingContainer);
            holder.retryButton = holder.itemView.findViewById(R.id.retry);
            holder.errorContainer = holder.itemView.findViewById(R.id.errorContainer);
            // Loading and error containers are as tall as the screen, so a row has a height before
            // its image size is known; on a 1920-pixel-high display each is 1920 pixels tall.
            holder.loadingContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    holder.itemView.getResources().getDisplayMetrics().heightPixels));
            holder.errorContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    holder.itemView.getResources().getDisplayMetrics().heightPixels));
            return holder;
        } else {
            View view = ReaderHelpers.inflate(viewGroup, R.layout.item_webtoon_end_page, viewGroup, false);
            return new EndViewHolder(view);
        }
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder v) {

        if (v instanceof WebtoonViewHolder) {
            WebtoonViewHolder holder = (WebtoonViewHolder) v;
            // Cancels the download this row still has queued so it does not complete into a holder
            // that is about to show another page.
            if (holder.imageContainer.getTag() != null) {
                String tag = (String) holder.imageContainer.getTag();
                Context context = holder.itemView.getContext();
                ImageFetcher imageFetcher = context instanceof ComicView && ((ComicView) context).getEngine() != null
                        ? HttpImageFetcher.getInstance()
                        : null;
                if (imageFetcher != null) {
                    imageFetcher.cancel(tag);
                }
            }
            // recycle() releases the subsampling view's decoded tiles and bitmap while the row is
            // off screen.
            if (holder.imageView != null) {
                holder.imageView.recycle();
            }
        }
    }

}
