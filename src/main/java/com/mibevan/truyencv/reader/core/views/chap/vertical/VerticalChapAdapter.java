/*
 * Feeds one chapter to a vertical RecyclerView as a mixed list of pages held in items. ImagePage,
 * EndPage and TextPage each map to their own view type, layout and holder. A full bind styles the
 * holder with the typeface and text color from NovelConfigPrefs and hands it its page; a bind with
 * payloads only reapplies the color to text and end holders. Image holders start loading in
 * bindImageViewHolder, and onViewRecycled cancels their fetch through the same ReadView, Engine
 * and ImageFetcher route that the holder uses.
 */
package com.mibevan.truyencv.reader.core.views.chap.vertical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.media.ReaderHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.pagination.models.EndPage;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;

import java.util.ArrayList;
import java.util.List;

public class VerticalChapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pages in display order, edited directly by callers. Each entry must be an ImagePage, an
     * EndPage or a TextPage, because binding casts to the class its view type implies.
     */
    public final ArrayList<Object> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is an image and 3 is an end page; anything else gets 0 and is bound as text, so
        // an item of any other class reaches the TextPage cast.
        Object page = items.get(position);
        if (page instanceof ImagePage) {
            return 2;
        } else if (page instanceof EndPage) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object page = items.get(position);
        // Dispatch goes by holder class. The holder matches the item because both come from
        // getItemViewType for this position.
        if (holder instanceof ImageViewHolder) {
            bindImageViewHolder((ImageViewHolder) holder, (ImagePage) page);
        } else if (holder instanceof TextViewHolder) {
            bindTextViewHolder((TextViewHolder) holder, (TextPage) page);
        } else if (holder instanceof EndViewHolder) {
            bindEndViewHolder((EndViewHolder) holder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind. Any payload, whatever it contains, only refreshes
        // colors, and image holders are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof TextViewHolder) {
                bindPayloadsTextViewHolder((TextViewHolder) holder, (TextPage) items.get(position));
            } else if (holder instanceof EndViewHolder) {
                bindPayloadsEndViewHolder((EndViewHolder) holder);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The case numbers must match getItemViewType; the default case builds the text holder.
        switch (viewType) {
            case 2:
                return createImageViewHolder(parent);
            case 3:
                View view = ReaderHelpers.inflate(parent, R.layout.item_chap_end, parent, false);
                return new EndViewHolder(view);
            default:
                view = ReaderHelpers.inflate(parent, R.layout.item_read_text, parent, false);
                TextViewHolder textViewHolder = new TextViewHolder(view);
                // The text holder's view is wired here, while EndViewHolder finds its own views in
                // its constructor.
                textViewHolder.textView = view.findViewById(R.id.contentText);
                return textViewHolder;
        }
    }

    private ImageViewHolder createImageViewHolder(ViewGroup parent) {
        View view = ReaderHelpers.inflate(parent, R.layout.item_read_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.imageContainer = view.findViewById(R.id.imgContainer);
        ImageView imageView = view.findViewById(R.id.img);
        holder.progressBar = view.findViewById(R.id.progress);
        holder.label = view.findViewById(R.id.label);
        holder.loadingView = view.findViewById(R.id.loadingView);
        holder.retryButton = view.findViewById(R.id.retry_button);
        holder.errorView = view.findViewById(R.id.errorView);
        // Loading and error views get the full screen height, e.g. 2000 px on a 2000 px tall
        // display, so a page that is not yet decoded still takes one screen in the column.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                view.getResources().getDisplayMetrics().heightPixels);
        holder.loadingView.setLayoutParams(params);
        // A separate params object, since each view keeps its own layout params.
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                view.getResources().getDisplayMetrics().heightPixels);
        holder.errorView.setLayoutParams(params);
        return holder;
    }

    /**
     * Cancels the fetch whose id is stored in the container's tag and recycles the webtoon
     * view. The tag is not cleared here, so the next loadImage cancels the same id again.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (imageViewHolder.imageContainer.getTag() != null) {
                String requestId = (String) imageViewHolder.imageContainer.getTag();
                // This is the same lookup that loadImage uses; without a fetcher the cancel is
                // skipped, but the webtoon view is still recycled.
                ImageFetcher fetcher = null;
                Context context = imageViewHolder.itemView.getContext();
                if (context instanceof ReadView) {
                    Engine engine = ((ReadView) context).getEngine();
                    if (engine != null) {
                        fetcher = engine.getImageFetcher();
                    }
                }
                if (fetcher != null) {
                    fetcher.cancel(requestId);
                }
            }
            if (imageViewHolder.webtoonView != null) {
                imageViewHolder.webtoonView.recycle();
            }
        }
    }

    private void bindImageViewHolder(ImageViewHolder holder, ImagePage page) {
        // parseColor reads the preference string and throws IllegalArgumentException if it cannot
        // parse it.
        int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        holder.label.setTextColor(textColor);
        holder.progressBar.setColor(textColor);
        holder.retryButton.setFlatColor(textColor);
        holder.retryButton.setTextColor(textColor);
        // Each full bind reloads the image, and loadImage first cancels this holder's earlier
        // request.
        holder.loadImage(page);
        // The listener is rebound on every bind so that a retry acts on the page this holder now
        // shows.
        holder.retryButton.setOnClickListener(new ClickDispatcher(11, holder, page));
    }

    private void bindTextViewHolder(TextViewHolder holder, TextPage page) {
        // Font and color are read fresh from NovelConfigPrefs on every full bind, so a settings
        // change shows at the next bind.
        Typeface typeface = FontUtils.loadTypeface(NovelConfigPrefs.getInstance().getTypeface());
        holder.textView.setTypeface(typeface);
        holder.textView.setTextColor(Color.parseColor(NovelConfigPrefs.getInstance().getTextColor()));
        holder.textView.setPage(page);
    }

    /**
     * This is a color-only refresh; invalidate redraws the text with the new color without setting
     * the page again.
     */
    private void bindPayloadsTextViewHolder(TextViewHolder holder, TextPage page) {
        int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        holder.textView.setTextColor(textColor);
        holder.textView.invalidate();
    }

    private void bindEndViewHolder(EndViewHolder holder) {
        // The title and button share the preferred typeface and text color, and the color also
        // drives the button's flat style.
        Typeface typeface = FontUtils.loadTypeface(NovelConfigPrefs.getInstance().getTypeface());
        int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        holder.titleView.setTypeface(typeface);
        holder.button.setTypeface(typeface);
        holder.button.setTextColor(textColor);
        holder.titleView.setTextColor(textColor);
        holder.button.setFlatColor(textColor);
    }

    /**
     * This matches the color part of bindEndViewHolder and leaves the typeface as it was.
     */
    private void bindPayloadsEndViewHolder(EndViewHolder holder) {
        int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        holder.button.setTextColor(textColor);
        holder.titleView.setTextColor(textColor);
        holder.button.setFlatColor(textColor);
    }

    /**
     * Holds the justified text view for one TextPage; textView is assigned in onCreateViewHolder,
     * not in the constructor.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public JustifyTextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the chapter-end title and button, looked up once from the inflated item_chap_end
     * layout.
     */
    public static class EndViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextButton button;

        public EndViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            button = itemView.findViewById(R.id.chapterEndButton);
        }
    }

}
