/*
 * Binds a flat list of reader pages to ViewPager2 pages: image pages, end-of-chapter pages,
 * two-column text pages and single text pages each get their own layout and holder.
 * getItemViewType picks a type code, onCreateViewHolder turns that code into a holder, and
 * onBindViewHolder casts the item by holder type. Typeface and text color are read from
 * NovelConfigPrefs on every bind. Because of that, a payload bind can recolor views after a
 * settings change without setting their pages again. Recycled image holders cancel their pending
 * image fetch and recycle their large-image view.
 */
package com.mibevan.truyencv.reader.core.views.chap.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.media.ReaderHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.pagination.models.DoubleTextPage;
import com.mibevan.truyencv.reader.core.pagination.models.EndPage;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalChapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The live backing list, filled by the fragment's showPages. Changing it without a notify call
     * leaves the RecyclerView out of step with it. It should hold only ImagePage, EndPage,
     * DoubleTextPage and TextPage objects, because any other object gets type 0 and is cast to
     * TextPage on bind.
     */
    public final ArrayList<Object> items = new ArrayList<>();

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        // The type codes are 0 for single text, 1 for two columns, 2 for image and 3 for end page.
        // onCreateViewHolder uses the same codes to choose a layout.
        Object pos = items.get(position);
        if (pos instanceof ImagePage)
            return 2;
        if (pos instanceof EndPage)
            return 3;
        if (pos instanceof DoubleTextPage)
            return 1;
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Object item = items.get(position);
        holder.itemView.setTag(position);
        if (holder instanceof ImageViewHolder)
        {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            ImagePage pg = (ImagePage) item;
            NovelConfigPrefs prefs2 = NovelConfigPrefs.getInstance();
            String textColor = prefs2.getTextColor();
            // The stored color string must parse with Color.parseColor, such as "#RRGGBB";
            // otherwise Color.parseColor throws IllegalArgumentException and the bind fails.
            int txtCl = Color.parseColor(textColor);
            imageHolder.label.setTextColor(txtCl);
            imageHolder.progressBar.setColor(txtCl);
            TextButton retryButton = imageHolder.retryButton;
            retryButton.setFlatColor(txtCl);
            retryButton.setTextColor(txtCl);
            imageHolder.loadImage(pg);
            // A new listener is set on every bind, replacing the one left from the page this
            // reused holder showed before.
            retryButton.setOnClickListener(new ClickDispatcher(10, imageHolder, pg));
        } else if (holder instanceof TextViewHolder)
        {
            TextViewHolder textHolder = (TextViewHolder) holder;
            TextPage pg = (TextPage) item;
            NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
            String typeface = prefs.getTypeface();
            Typeface tf = FontUtils.loadTypeface(typeface);
            JustifyTextView tv = textHolder.textView;
            tv.setTypeface(tf);
            NovelConfigPrefs prefs2 = NovelConfigPrefs.getInstance();
            String textColor = prefs2.getTextColor();
            tv.setTextColor(Color.parseColor(textColor));
            tv.setPageOnly(pg);
        } else if (holder instanceof EndViewHolder)
        {
            EndViewHolder endHolder = (EndViewHolder) holder;

            NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
            String typeface = prefs.getTypeface();
            Typeface tfEnd = FontUtils.loadTypeface(typeface);

            NovelConfigPrefs prefs2 = NovelConfigPrefs.getInstance();
            String textColor = prefs2.getTextColor();
            int txtCl = Color.parseColor(textColor);

            TextView message = endHolder.messageView;
            message.setTypeface(tfEnd);
            TextButton actionButton = endHolder.actionButton;
            actionButton.setTypeface(tfEnd);
            actionButton.setTextColor(txtCl);
            message.setTextColor(txtCl);
            actionButton.setFlatColor(txtCl);
        } else if (holder instanceof DoubleTextViewHolder)
        {
            DoubleTextViewHolder textHolder = (DoubleTextViewHolder) holder;
            DoubleTextPage pg = (DoubleTextPage) item;
            NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
            String typeface = prefs.getTypeface();
            Typeface tf = FontUtils.loadTypeface(typeface);
            JustifyTextView left = textHolder.leftView;
            left.setTypeface(tf);
            NovelConfigPrefs prefs2 = NovelConfigPrefs.getInstance();
            String typeface2 = prefs2.getTypeface();
            Typeface tf2 = FontUtils.loadTypeface(typeface2);
            JustifyTextView right = textHolder.rightView;
            right.setTypeface(tf2);
            NovelConfigPrefs prefs3 = NovelConfigPrefs.getInstance();
            String textColor = prefs3.getTextColor();
            left.setTextColor(Color.parseColor(textColor));
            NovelConfigPrefs prefs4 = NovelConfigPrefs.getInstance();
            String textColor2 = prefs4.getTextColor();
            right.setTextColor(Color.parseColor(textColor2));
            // Both columns read the same list: entry 0 goes to the left view and entry 1 to the
            // right. With one entry the right view gets null, and with none both get null.
            List<TextPage> lefts = pg.lines;
            left.setPageOnly(lefts.size() > 0 ? lefts.get(0) : null);
            List<TextPage> rights = pg.lines;
            right.setPageOnly(rights.size() > 1 ? rights.get(1) : null);
        }
    }

    /**
     * Non-empty payloads, such as the Boolean.TRUE from onConfigChanged and setHighlightedPage, only
     * recolor and redraw text and end views. Pages are not re-set and images are not reloaded.
     * Image holders ignore payload updates.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        // An empty payload list means a full rebind, which sets the page again and, for image
        // holders, starts loading the image again.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else
        {
            if (holder instanceof TextViewHolder)
            {
                TextViewHolder textHolder = (TextViewHolder) holder;
                NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
                String textColor = prefs.getTextColor();
                int txtCl = Color.parseColor(textColor);
                JustifyTextView tv = textHolder.textView;
                tv.setTextColor(txtCl);
                tv.invalidate();
            }
            if (holder instanceof DoubleTextViewHolder)
            {
                DoubleTextViewHolder textHolder = (DoubleTextViewHolder) holder;
                NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
                String textColor = prefs.getTextColor();
                JustifyTextView left = textHolder.leftView;
                left.setTextColor(Color.parseColor(textColor));
                NovelConfigPrefs prefs2 = NovelConfigPrefs.getInstance();
                String textColor2 = prefs2.getTextColor();
                JustifyTextView right = textHolder.rightView;
                right.setTextColor(Color.parseColor(textColor2));
                left.invalidate();
                right.invalidate();
            }
            if (holder instanceof EndViewHolder)
            {
                EndViewHolder endHolder = (EndViewHolder) holder;
                NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
                String textColor = prefs.getTextColor();
                int txtCl = Color.parseColor(textColor);

                TextButton actionButton = endHolder.actionButton;
                actionButton.setTextColor(txtCl);
                endHolder.messageView.setTextColor(txtCl);
                actionButton.setFlatColor(txtCl);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The two-column and image holders get their views assigned here, while the text and end
        // holders look theirs up in their constructors.
        if (viewType == 1)
        {
            View view = ReaderHelpers.inflate(parent, 2131558466, parent, false);
            DoubleTextViewHolder holder = new DoubleTextViewHolder(view);
            // The fragment's handleTouch searches for these same two ids to find the left and
            // right columns under a touch.
            holder.leftView = view.findViewById(2131362612);
            holder.rightView = view.findViewById(2131362613);
            return holder;
        }
        if (viewType == 2)
        {
            View view = ReaderHelpers.inflate(parent, 2131558462, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            // onViewRecycled reads this container's tag as the image URI whose fetch it cancels.
            holder.imageContainer = view.findViewById(2131362111);
            ImageView imageView = view.findViewById(2131362418);
            holder.progressBar = view.findViewById(2131362424);
            holder.label = view.findViewById(2131362639);
            holder.loadingView = view.findViewById(2131362103);
            holder.retryButton = view.findViewById(2131361931);
            holder.errorView = view.findViewById(2131362250);
            return holder;
        }
        if (viewType == 3)
            return new EndViewHolder(ReaderHelpers.inflate(parent, 2131558464, parent, false));
        return new TextViewHolder(ReaderHelpers.inflate(parent, 2131558467, parent, false));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // The fetch is cancelled only when the container carries a URI tag and the context is a
        // ReadView whose engine has an image fetcher. The subsampling view is recycled whenever it
        // is present, releasing its decoded image.
        if (holder instanceof ImageViewHolder)
        {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            View container = imageHolder.imageContainer;
            if (container.getTag() != null)
            {
                String uri = (String) container.getTag();
                Context context = imageHolder.itemView.getContext();
                ImageFetcher imageFetcher = null;
                if (context instanceof ReadView)
                {
                    Engine engine = ((ReadView) context).getEngine();
                    if (engine != null)
                        imageFetcher = engine.getImageFetcher();
                }
                if (imageFetcher != null)
                    imageFetcher.cancel(uri);
            }
            SubsamplingScaleImageView view = imageHolder.subsamplingView;
            if (view != null)
                view.recycle();
        }
    }

    /**
     * Its views are assigned by onCreateViewHolder, not by the constructor, so they stay null
     * until then.
     */
    public static class DoubleTextViewHolder extends RecyclerView.ViewHolder
    {
        public JustifyTextView leftView;
        public JustifyTextView rightView;

        public DoubleTextViewHolder(View view)
        {
            super(view);
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder
    {
        public final JustifyTextView textView;

        public TextViewHolder(View view)
        {
            super(view);
            // handleTouch in the fragment searches for this same id to find single-page text
            // views.
            textView = itemView.findViewById(2131362611);
        }
    }

    public static class EndViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView messageView;
        public final TextButton actionButton;

        public EndViewHolder(View view)
        {
            super(view);
            messageView = itemView.findViewById(2131362672);
            // handleTouch searches the pager for this same id to tell when a touch lands on the
            // end-page button.
            actionButton = view.findViewById(2131361906);
        }
    }
}
