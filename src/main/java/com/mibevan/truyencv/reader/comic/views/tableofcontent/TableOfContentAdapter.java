package com.mibevan.truyencv.reader.comic.views.tableofcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.models.TocLink;
import com.mibevan.truyencv.reader.core.customviews.RecyclerViewFastScroller;

public class TableOfContentAdapter extends ListAdapter<TocLink, RecyclerView.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    public int textColor;
    public OnChapSelectListener chapSelectListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TocViewHolder) {
            TocViewHolder h = (TocViewHolder) holder;
            TocLink link = getItem(position);

            int color = textColor;
            if (link.current) {
                color = h.itemView.getResources().getColor(2131099717);
                h.textView.setTextColor(color);
                h.iconView.setColorFilter(color);
                h.badgeView.setColorFilter(color);
            } else {
                h.textView.setTextColor(color);
                h.iconView.setColorFilter(color);
                h.badgeView.setColorFilter(color);
            }

            h.textView.setText(link.title);
            h.badgeView.setVisibility(link.downloaded ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = android.support.v4.media.ReaderHelpers.inflate(parent, 2131558476, parent, false);
        TocViewHolder holder = new TocViewHolder(view);
        holder.iconView = view.findViewById(2131362172);
        holder.textView = view.findViewById(2131362679);
        holder.badgeView = view.findViewById(2131362173);

        view.setOnClickListener(new ClickDispatcher(3, this, holder));
        return holder;
    }

    public TableOfContentAdapter(@NonNull DiffUtil.ItemCallback<TocLink> diffCallback) {
        super(diffCallback);
    }

    @Override
    public String getBubbleText(int pos) {
        return "";
    }

    public interface OnChapSelectListener {
        void onChapSelected(String chapterId);
    }

    public static class TocViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView iconView;
        public ImageView badgeView;

        public TocViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
