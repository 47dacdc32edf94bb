/*
 * Holds the search hits shown in the results list and binds each to a row with a title and a
 * highlight text. The items list is filled from outside: SearchFragment clears it and
 * SearchResultListener appends to it. Row clicks are handed to a ClickDispatcher along with the
 * adapter and the item.
 */
package com.mibevan.truyencv.reader.core.views.search;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.core.models.Search;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    /**
     * Set by SearchFragment right after it creates the adapter.
     */
    public OnItemClickListener itemClickListener;
    public final ArrayList<Search> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = android.support.v4.media.ReaderHelpers.inflate(viewGroup, R.layout.item_chapter_old, viewGroup, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(view);
        searchViewHolder.titleView = view.findViewById(R.id.title_view);
        searchViewHolder.highlightView = view.findViewById(R.id.search_item_highlight);
        return searchViewHolder;
    }

    @Override
    public final void onBindViewHolder(SearchViewHolder searchViewHolder, int i) {
        Search item = items.get(i);
        // The text color is read and parsed from the preferences on every bind, so rows bound
        // later pick up a changed color; Color.parseColor throws IllegalArgumentException if the
        // stored string is not a color.
        int parseColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        String keyword = item.keyword;

        searchViewHolder.titleView.setText(keyword);
        searchViewHolder.titleView.setTextColor(parseColor);
        CharSequence text = item.highlight;
        searchViewHolder.highlightView.setText(text);
        searchViewHolder.highlightView.setTextColor(parseColor);

        // A new dispatcher is made on each bind so a recycled row reports the item it now shows.
        searchViewHolder.itemView.setOnClickListener(new ClickDispatcher(14, this, item));
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView highlightView;
        public TextView titleView;

        public SearchViewHolder(View view) {
            super(view);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(Search search);
    }
}
