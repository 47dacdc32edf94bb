/*
 * Shows a single-choice list in a RecyclerView in which one row shows a check mark. The
 * constructor builds a SingleAdapter from a clamped selected index and the inherited textColor,
 * copies the items into it, notifies it and scrolls to the selected row. Each bound row gets a
 * SingleItemClickListener that reports its position through the adapter's selectListener, and the
 * constructor assigns that listener. Item pairs a title with an optional subtitle.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.core.views.base.ReadDialog;
import com.karumi.dexter.R;

import java.util.ArrayList;
import java.util.List;

public class SingleListDialog extends ReadDialog {

    public OnSelectListener onItemSelectedListener;

    public SingleListDialog(Context context, List<Item> items, int index) {
        super(context, 2131558540);

        RecyclerView list = findViewById(R.id.list_item);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Math.max turns a negative index such as -1 into 0, so the first row is checked and
        // scrolled to. The same clamped value is used again for the scroll.
        SingleAdapter adapter = new SingleAdapter(Math.max(index, 0), textColor);
        list.setAdapter(adapter);

        // The caller's items are copied into the adapter's own list, so later edits to the
        // caller's list do not reach the adapter. The single notifyDataSetChanged after the bulk
        // add redraws every row.
        ArrayList<Item> adapterItems = adapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        adapter.notifyDataSetChanged();

        list.scrollToPosition(Math.max(index, 0));
        // The adapter's listener is replaced after the adapter is attached. Row click listeners
        // look it up at click time, so rows bound earlier still use it.
        adapter.selectListener = new androidx.core.view.inputmethod.ReaderListener(this, 9);
    }

    public static class SingleAdapter extends RecyclerView.Adapter<SingleViewHolder> {

        public final ArrayList<Item> items = new ArrayList<>();
        /**
         * Fixed at construction, so the checked row cannot move while the adapter lives.
         */
        public final int selectedIndex;
        public final int color;

        public OnSelectListener selectListener;

        public SingleAdapter(int selected, int color) {
            this.selectedIndex = selected;
            this.color = color;
        }

        @Override
        public final SingleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = android.support.v4.media.ReaderHelpers.inflate(viewGroup, 2131558539, viewGroup, false);
            SingleViewHolder viewHolder = new SingleViewHolder(view);
            viewHolder.checkIcon = view.findViewById(2131362167);
            viewHolder.titleView = view.findViewById(2131362635);
            viewHolder.subtitleView = view.findViewById(2131362671);

            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(SingleViewHolder holder, int position) {
            Item item = items.get(position);
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.subtitle);
            // A null or empty subtitle is hidden with GONE, so the row shrinks to the title. The
            // check icon below uses INVISIBLE instead, so unchecked rows keep its space and the
            // titles stay aligned.
            holder.subtitleView.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);

            holder.checkIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            holder.checkIcon.setColorFilter(color);
            holder.titleView.setTextColor(color);
            holder.subtitleView.setTextColor(color);

            // A new listener is created on every bind and records the position passed to that
            // bind.
            holder.itemView.setOnClickListener(new SingleItemClickListener(this, position));
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }

    public interface OnSelectListener {

        void onSelect(int index);
    }

    public static class SingleViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkIcon;
        public TextView titleView;
        public TextView subtitleView;

        public SingleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class Item {

        public final String title;
        public final String subtitle;

        public Item(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
