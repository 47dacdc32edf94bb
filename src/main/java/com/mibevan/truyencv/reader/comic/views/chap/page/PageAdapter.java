/*
 * RecyclerView adapter for a chapter's page list, showing ImagePage items as image pages and all
 * other items as the end view. Items and textColor are set directly by the owning fragment, which
 * then notifies the adapter. Binding colours the page controls, hands the ImagePage to
 * PageViewHolder.bindPage and wires its retry button; recycling cancels the page's pending image
 * fetch and frees the scale image view. A bind with any payload only reapplies colours, so a theme
 * change does not reload images.
 */
package com.mibevan.truyencv.reader.comic.views.chap.page;

import android.content.Context;
import android.support.v4.media.ReaderHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int textColor;
    public List items;

    @Override
    public final int getItemViewType(int position) {
        // View type 0 is an image page and 1 anything else; onCreateViewHolder picks the layout
        // from it.
        return (items.get(position) instanceof ImagePage) ? 0 : 1;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so no item is looked up before items is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            PageViewHolder holder = new PageViewHolder(ReaderHelpers.inflate(parent, R.layout.item_chapter_page, parent, false));
            View view = holder.itemView;

            holder.imageContainer = view.findViewById(R.id.imageContainer);
            ImageView imageView = view.findViewById(R.id.imageView);
            holder.progressBar = view.findViewById(R.id.progressBar);
            holder.pageNumber = view.findViewById(R.id.pageNumber);
            holder.loadingContainer = view.findViewById(R.id.loadingContainer);
            holder.retryButton = view.findViewById(R.id.pageRetryButton);
            holder.errorContainer = view.findViewById(R.id.errorContainer);

            return holder;
        } else {
            EndViewHolder holder = new EndViewHolder(ReaderHelpers.inflate(parent, R.layout.item_chapter_end, parent, false));
            return holder;
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof PageViewHolder) {
            PageViewHolder pageHolder = (PageViewHolder) holder;

            View imageContainer = pageHolder.imageContainer;
            // The image container's tag holds the cache key of the image it shows; with no tag
            // there is nothing to cancel.
            if (imageContainer.getTag() != null) {
                String cacheKey = (String) imageContainer.getTag();
                Context context = pageHolder.itemView.getContext();
                // Fetches are cancelled only when the context is a ComicView with an engine.
                ImageFetcher imgFetcher = (context instanceof ComicView && ((ComicView) context).getEngine() != null)
                        ? HttpImageFetcher.getInstance() : null;

                if (imgFetcher != null) {
                    imgFetcher.cancel(cacheKey);
                }
            }

            SubsamplingScaleImageView imageView = pageHolder.scaleImageView;
            if (imageView != null) {
                // recycle frees the decoded image of a view that is leaving the screen.
                imageView.recycle();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageViewHolder) {
            PageViewHolder pageHolder = (PageViewHolder) holder;
            ImagePage page = (ImagePage) items.get(position);

            pageHolder.pageNumber.setTextColor(textColor);
            pageHolder.progressBar.setColor(textColor);
            pageHolder.retryButton.setFlatColor(textColor);
            pageHolder.retryButton.setTextColor(textColor);
            pageHolder.bindPage(page);

            // The retry listener is replaced on every bind so it always refers to the page now
            // bound to this holder.
            pageHolder.retryButton.setOnClickListener(new ClickDispatcher(1, pageHolder, page));
        } else if (holder instanceof EndViewHolder) {
            EndViewHolder endHolder = (EndViewHolder) holder;
            endHolder.applyTextColor(textColor);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind; any payload, such as the theme change from
        // PageFragment, only reapplies colours.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
            return;
        }

        if (holder instanceof PageViewHolder) {
            PageViewHolder pageHolder = (PageViewHolder) holder;

            pageHolder.pageNumber.setTextColor(textColor);
            pageHolder.progressBar.setColor(textColor);
            pageHolder.retryButton.setFlatColor(textColor);
            pageHolder.retryButton.setTextColor(textColor);
        } else if (holder instanceof EndViewHolder) {
            EndViewHolder endHolder = (EndViewHolder) holder;
            endHolder.applyTextColor(textColor);
        }
    }
}
