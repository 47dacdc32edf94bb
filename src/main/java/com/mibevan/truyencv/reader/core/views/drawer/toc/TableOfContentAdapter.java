/*
 * Binds TocLink rows into item_table_of_content views. Each row gets its text, a colour, a left
 * indent by depth, expand, collapse and bookmark icons, and click listeners that report to
 * tocListener through TocLinkClickListener. The owner sets textColor and tocListener before rows
 * are bound and calls notifyDataSetChanged when the colour changes. The adapter also supplies the
 * fast scroller's bubble text from each link's href.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.RecyclerViewFastScroller;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink;

import java.util.List;

public class TableOfContentAdapter extends ListAdapter<TocLink, TableOfContentAdapter.TableOfContentViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter {
    public interface OnTableOfContentListener {

        void onNothingSelected();

        void onTocLinkClick(TocLink tocLink);
    }

    public static class TableOfContentViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_ID = 0;

        public ImageView bookmarkIcon;

        public ImageView collapseIcon;

        public ImageView expandIcon;

        public Space indentSpace;

        public TextView titleView;

        public TableOfContentViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Colour for ordinary rows, while the current row uses colorAccent instead; its default of 0
     * is a fully transparent colour until the owner sets it.
     */
    public int textColor;
    public OnTableOfContentListener tocListener;

    @Override
    public final String getBubbleText(int position) {
        // The bubble for a position shows that link's href string.
        return ((TocLink) getItem(position)).href;
    }

    @Override
    public final void onBindViewHolder(@NonNull TableOfContentViewHolder holder, int i) {
        int i3 = this.textColor;
        TocLink tocLink = (TocLink) getItem(i);
        String str = tocLink.id;
        TextView textView = holder.titleView;
        textView.setText(str);
        // The flag picks one colour for the text and all three icons: colorAccent for a link whose
        // current flag is true, and textColor for every other link.
        if (tocLink.current) {
            i3 = holder.itemView.getResources().getColor(R.color.colorAccent);
        }
        textView.setTextColor(i3);
        ImageView imageView = holder.collapseIcon;
        imageView.setColorFilter(i3);
        ImageView imageView2 = holder.expandIcon;
        imageView2.setColorFilter(i3);
        ImageView imageView3 = holder.bookmarkIcon;
        imageView3.setColorFilter(i3);
        Space space = holder.indentSpace;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) space.getLayoutParams();
        // The indent is the toc_item_padding_left dimension times depth, so depth 0 gives no
        // margin and depth 2 gives twice the dimension. The params are set back so the layout sees
        // the change.
        layoutParams.setMargins(holder.itemView.getResources().getDimensionPixelOffset(R.dimen.toc_item_padding_left) * tocLink.depth, 0, 0, 0);
        space.setLayoutParams(layoutParams);
        // 0 and 8 are View.VISIBLE and View.GONE. A link with children shows the expand icon
        // when closed and the collapse icon when open; a link without shows neither.
        imageView2.setVisibility(tocLink.hasChildren && !tocLink.expanded ? 0 : 8);
        imageView.setVisibility(tocLink.hasChildren && tocLink.expanded ? 0 : 8);
        // Unlike the two arrows, the bookmark icon depends only on fragmentId: true hides it and
        // false shows it.
        imageView3.setVisibility(tocLink.fragmentId ? 8 : 0);
        // Style 3 is Typeface.BOLD_ITALIC and 0 is Typeface.NORMAL, so only the current row is
        // bold italic.
        textView.setTypeface(FontUtils.getTypeface(), tocLink.current ? 3 : 0);
        // The title listener carries type 0 and the bookmark icon's listener type 1. Both are
        // rebuilt on each bind, so they hold this row's link and the tocListener present at bind
        // time.
        TocLinkClickListener clickListener = new TocLinkClickListener(0, this.tocListener, tocLink);
        textView.setOnClickListener(clickListener);
        TocLinkClickListener iconClickListener = new TocLinkClickListener(1, this.tocListener, tocLink);
        imageView3.setOnClickListener(iconClickListener);
    }

    @Override
    public final void onBindViewHolder(@NonNull TableOfContentViewHolder holder, int position, @NonNull List list) {
        // The list argument is never read, so every call redoes the full bind.
        onBindViewHolder(holder, position);

        // The typeface that the full bind just set is applied again from the same link.
        TocLink tocLink = getItem(position);
        Typeface typeface = FontUtils.getTypeface();
        int style = tocLink.current ? 3 : 0;
        holder.titleView.setTypeface(typeface, style);
    }

    @Override
    @NonNull
    public final TableOfContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_of_content, parent, false);

        TableOfContentViewHolder viewHolder = new TableOfContentViewHolder(view);
        viewHolder.titleView = view.findViewById(R.id.tocTitleView);
        viewHolder.expandIcon = view.findViewById(R.id.expandIcon);
        viewHolder.collapseIcon = view.findViewById(R.id.collapseIcon);
        viewHolder.indentSpace = view.findViewById(R.id.indentSpace);
        viewHolder.bookmarkIcon = view.findViewById(R.id.indicatorIcon);
        return viewHolder;
    }

    /**
     * The caller supplies the DiffUtil callback that decides which rows rebind on submitList.
     */
    public TableOfContentAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }
}
