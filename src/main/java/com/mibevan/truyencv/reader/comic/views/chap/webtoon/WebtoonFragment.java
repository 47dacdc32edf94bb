/*
 * Shows a chapter as one vertically scrolling, zoomable list instead of separate pages. initPager
 * wires the views, a LinearLayoutManager and a WebtoonAdapter. Every scroll recomputes the current
 * position and reports it through onPageChanged. setPages and scrollToPage move the list, and
 * onThemeChanged recolors rows through a payload bind. The next/previous methods all return false,
 * so moving through the chapter happens only by scrolling.
 */
package com.mibevan.truyencv.reader.comic.views.chap.webtoon;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.ChapterFragment;
import com.mibevan.truyencv.reader.core.customviews.ZoomRecyclerView;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

public class WebtoonFragment extends ChapterFragment {

    public static final int DEFAULT_POSITION = 0;

    public ZoomRecyclerView recyclerView;
    public TextView titleView;
    public TextView pageCountView;
    public LinearLayout infoLayout;
    public TextView percentView;

    public WebtoonAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Last adapter position reported to onPageChanged; it can be -1 when no item is laid out.
     */
    public int currentPosition;

    @Override
    public final void initPager(View v) {
        recyclerView = v.findViewById(R.id.pageList);
        titleView = v.findViewById(R.id.title);
        pageCountView = v.findViewById(R.id.pageCount);
        percentView = v.findViewById(R.id.percent);
        infoLayout = v.findViewById(R.id.info);
        // The layout manager is kept in a field because updateCurrentPage queries it on every
        // scroll.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(requireContext()));
        recyclerView.setEnableScale(true);
        recyclerView.setAdapter(adapter = new WebtoonAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateCurrentPage();
            }
        });
    }

    /**
     * Returns 2 when the touch lands on the action button, -1 when a retry button takes it or it
     * falls in a side third, and 0 otherwise.
     */
    @Override
    public final int onTouchPages(View root, MotionEvent event) {
        View toolbar = recyclerView.findViewById(R.id.actionButton);
        if (ViewUtils.isTouchInsideView(event, root, toolbar)) {
            return 2;
        } else {
            // Scans only the rows currently attached; the retry button found under the touch is
            // clicked directly and the event reported as consumed.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View v = recyclerView.getChildAt(i);
                View button = v.findViewById(R.id.retry);
                if (ViewUtils.isTouchInsideView(event, root, button)) {
                    button.performClick();
                    return -1;
                }
            }
            //check touch on 2 side to block event
            if (event.getX() < comicView.getWidth() / 3f || event.getX() > comicView.getWidth() * 2f / 3f) {
                // With a width of 900, x below 300 or above 600 returns -1, while the middle third
                // falls through to 0.
                return -1;
            }
            return 0;
        }
    }

    public final void updateCurrentPage() {
        // Falls back to findLastVisibleItemPosition() when findFirstCompletelyVisibleItemPosition()
        // yields -1.
        currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (currentPosition == -1) {
            currentPosition = layoutManager.findLastVisibleItemPosition();
        }
        // The total passed is the adapter's item count, which includes the end row and any other
        // non-ImagePage item.
        onPageChanged(currentPosition, adapter.getItemCount());
    }

    /**
     * All four navigation methods return false, since the list has no discrete pages to step
     * between.
     */
    @Override
    public final boolean hasNextPage() {
        return false;
    }

    @Override
    public final boolean hasPreviousPage() {
        return false;
    }

    @Override
    public final boolean goNext(boolean immediate) {
        return false;
    }

    @Override
    public final boolean goPrevious(boolean immediate) {
        return false;
    }

    @Override
    public final void showProgress(float percent, int currentPage, int totalPage) {
        // A percent of 42.5 prints as "42.50%", and a zero-based currentPage of 0 with 10 pages
        // prints as "1/10"; Locale.US keeps the dot as the decimal separator.
        percentView.setText(String.format(Locale.US, "%.2f%%", percent));
        pageCountView.setText(String.format(Locale.US, "%d/%d", currentPage + 1, totalPage));
    }

    @Override
    public final void onThemeChanged(int primaryColor, int textColor) {
        super.onThemeChanged(primaryColor, textColor);
        adapter.textColor = textColor;
        // The non-null payload sends every row through the adapter's payload branch, so only
        // colors change and no image is reloaded.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
        titleView.setTextColor(textColor);
        pageCountView.setTextColor(textColor);
        percentView.setTextColor(textColor);
        // Alpha 150 out of 255 keeps the info bar partly see-through over the pages.
        infoLayout.setBackgroundColor(ColorUtils.withAlpha(primaryColor, 150));
    }


    @Override
    public final void setPages(int currentPosition, List pages) {
        adapter.pages = pages;
        // The full refresh comes before the scroll, so the target position exists in the new list.
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(currentPosition);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read on every resume, defaulting to shown, so a change to the "page.info" preference
        // takes effect when the fragment returns.
        boolean show = ComicConfigPrefs.getInstance().preferences.getBoolean("page.info", true);
        infoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showTitle(String title, int index, int total) {
        // Only the title text is shown; index and total are not used by this layout.
        titleView.setText(title);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_webtoon;
    }

    @Override
    public final void scrollToPage(int page) {
        currentPosition = page;
        recyclerView.scrollToPosition(page);
        // currentPosition is first set to the requested page and then overwritten with what the
        // layout manager reports.
        updateCurrentPage();
    }

}
