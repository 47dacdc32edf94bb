/*
 * Shows a chapter as a vertically scrolling RecyclerView of pages, with labels for title, page
 * counters, battery, progress and system info. A scroll listener calls syncCurrentPage on every
 * scroll, which takes the first fully visible page, or else the first partly visible one, as
 * currentPage and pushes it to the presenter and readView. Page turns and jumps only scroll the
 * list and leave the resulting page to that sync. setupViews must run before the other methods,
 * since it binds every view field and creates the adapter and layout manager. Taps are tested
 * against page characters, so a linked character can show its note from the presenter's span
 * cache.
 */
package com.mibevan.truyencv.reader.core.views.chap.vertical;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.core.customviews.PreLoadingLinearLayoutManager;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.observers.SystemInfoObserver;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;
import com.mibevan.truyencv.reader.core.views.chap.ChapterFragment;
import com.mibevan.truyencv.reader.core.views.chap.ChapterPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VerticalChapFragment extends ChapterFragment implements SystemInfoObserver {

    /**
     * Created in setupViews and null before that, which onResume checks for.
     */
    public VerticalChapAdapter adapter;
    public PreLoadingLinearLayoutManager layoutManager;
    public TextView titleView;
    public TextView nameView;
    public TextView infoView;
    public TextView chapterPageView;
    public TextView percentView;
    public TextView pageProgressView;
    public TextView progressView;
    public RecyclerView recyclerView;

    /**
     * Adapter position of the page treated as on screen, written by syncCurrentPage; it is -1 when
     * the list has no visible item.
     */
    public int currentPage;
    public static final int ZERO = 0;

    @Override
    public final void onConfigReset() {
    }

    @Override
    public final int getLayoutId() {
        return 2131558549;
    }

    @Override
    public final void onTextColorChanged(int textColor) {
        super.onTextColorChanged(textColor);
        titleView.setTextColor(textColor);
        chapterPageView.setTextColor(textColor);
        percentView.setTextColor(textColor);
        nameView.setTextColor(textColor);
        pageProgressView.setTextColor(textColor);
        infoView.setTextColor(textColor);
        progressView.setTextColor(textColor);
    }

    /**
     * Scrolls to one position above currentPage and always reports success; currentPage itself
     * changes only when syncCurrentPage runs.
     */
    @Override
    public final boolean turnToPreviousPage(boolean animate) {
        recyclerView.scrollToPosition(currentPage - 1);
        return true;
    }

    @Override
    public final boolean turnToNextPage(boolean animate) {
        recyclerView.scrollToPosition(currentPage + 1);
        return true;
    }

    /**
     * Scans attached page views in child order and returns the offset of the first character whose
     * baseline lies below the window top. The text view is looked up under three ids in turn. A
     * page that starts at or above the window top and reaches at least the read view's height is
     * skipped. Example: a page at window y -120 with characters at y 100 and 140 gives -20 and 20,
     * so the second one's offset is returned. Any exception, or no match, yields 0.
     */
    @Override
    public final int getCurrentCharIndex() {
        try {
            for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                View child = recyclerView.getChildAt(i);
                JustifyTextView justifyTextView = child.findViewById(2131362611);
                if (justifyTextView == null) {
                    justifyTextView = child.findViewById(2131362612);
                    if (justifyTextView == null) {
                        justifyTextView = child.findViewById(2131362613);
                    }
                }
                if (justifyTextView != null) {
                    int[] pos = new int[2];
                    justifyTextView.getLocationInWindow(pos);
                    if (pos[1] <= 0 && pos[1] + justifyTextView.getHeight() >= readView.getHeight()) {
                        continue;
                    }
                    List<Char> lines = justifyTextView.getPage().lines;
                    for (Char aChar : lines) {
                        if (aChar.y + pos[1] > 0) {
                            return aChar.offset;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    public final boolean hasNextPage() {
        // False on an empty adapter, since 0 < -1 fails, and at the bottom of the list, where a
        // last page shorter than the screen stays below currentPage.
        return currentPage < adapter.getItemCount() - 1 && recyclerView.canScrollVertically(1);
    }

    @Override
    public final boolean hasPreviousPage() {
        return currentPage > 0;
    }

    @Override
    public final void onSystemInfoText(final String info) {
        nameView.setText(info);
    }

    @Override
    public final void onBatteryLevelChanged(final int level) {
        // %% prints a literal percent sign, so level 80 shows as 80%.
        percentView.setText(String.format(Locale.US, "%d%%", level));
    }

    @Override
    public final void onChapterReady() {
        presenter.loadChapter();
    }

    @Override
    public final void setChapterProgress(final int index) {
        recyclerView.scrollToPosition(index);
    }

    /**
     * The Integer is unboxed, so a null page throws; true goes to the adapter as the change
     * payload.
     */
    @Override
    public final void setHighlightedPage(final Integer page) {
        adapter.notifyItemChanged(page, true);
    }

    @Override
    public final void onConfigChanged() {
        final VerticalChapAdapter adapter = this.adapter;
        adapter.notifyItemRangeChanged(0, adapter.items.size(), true);
    }

    @Override
    public final void showChapterTitle(final String title, final int curOfTitle, final int totalOfTitle) {
        titleView.setText(title);
        // curOfTitle is zero based, so 0 of 12 shows as 1/12.
        chapterPageView.setText(String.format(Locale.US, "%d/%d", curOfTitle + 1, totalOfTitle));
    }

    @Override
    public final void updateProgress(final float percent, final int curPageOfChap, final int totalPageOfChap) {
        // Two decimals, so 45.678 shows as 45.68%.
        progressView.setText(String.format(Locale.US, "%.2f%%", percent));
        pageProgressView.setText(String.format(Locale.US, "%d/%d", curPageOfChap + 1, totalPageOfChap));
    }

    @Override
    public final void scrollToHighlight(final int index) {
        if (currentPage != index)
            scrollToPage(index);
    }

    @Override
    public final void showPages(final int index, final List pages) {
        final VerticalChapAdapter adapter = this.adapter;
        final ArrayList<Object> items = adapter.items;
        // The list is cleared before adding, so a null pages argument leaves the chapter empty;
        // the scroll to index happens after notifyDataSetChanged, against the new data.
        items.clear();
        if (pages != null) {
            items.addAll(pages);
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(index);
    }

    @Override
    public final void onResume() {
        super.onResume();
        final VerticalChapAdapter adapter = this.adapter;
        // Sync runs only when the adapter exists and holds items; an empty list would give
        // syncCurrentPage no visible position.
        if (adapter != null && adapter.getItemCount() > 0) {
            syncCurrentPage();
        }
    }

    @Override
    public final void setupViews(final View rootView) {
        titleView = rootView.findViewById(2131362606);
        nameView = rootView.findViewById(2131362676);
        infoView = rootView.findViewById(2131362647);
        percentView = rootView.findViewById(2131362602);
        recyclerView = rootView.findViewById(2131362234);
        chapterPageView = rootView.findViewById(2131362670);
        pageProgressView = rootView.findViewById(2131362646);
        progressView = rootView.findViewById(2131362649);
        final RecyclerView recyclerView = this.recyclerView;
        final PreLoadingLinearLayoutManager layoutManager = new PreLoadingLinearLayoutManager(requireContext());
        layoutManager.extraSpace = 3;
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter = new VerticalChapAdapter());
        // Each scroll step re-derives currentPage and republishes progress, so the counters follow
        // the list while it moves.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
                syncCurrentPage();
            }
        });
    }

    /**
     * Returns 2 when the touch falls inside the view found under one id in the list, and -1 when
     * it hits a linked character or lands in the left or right third of the read view; otherwise
     * it returns 0. Example with a read view 900 wide: x 100 or 700 gives -1, and x 450 gives 0.
     */
    @Override
    public final int handleTouch(final View rootView, final MotionEvent motionEvent) {
        final View v = recyclerView.findViewById(2131361906);
        if (ViewUtils.isTouchInsideView(motionEvent, rootView, v)) {
            return 2;
        }
        Char clickedChar = null;
        // Only the first attached page whose text view contains the touch is searched; the loop
        // breaks after it whether or not a character matched.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final View child = recyclerView.getChildAt(i);
            JustifyTextView tv = child.findViewById(2131362611);
            if (tv != null && ViewUtils.isTouchInsideView(motionEvent, rootView, tv)) {
                final TextPage page = tv.getPage();
                final int[] rootPos = new int[2];
                final int[] containerPos = new int[2];
                rootView.getLocationInWindow(rootPos);
                tv.getLocationInWindow(containerPos);
                List<Char> lines = page.lines;
                // The text view's window offset from rootView is added to each character's
                // coordinates, so they are compared with the event in rootView space. Example: a
                // character at x 40, width 20, with offsetX 16 matches touches from 56 to 76.
                final int offsetX = containerPos[0] - rootPos[0];
                final int offsetY = containerPos[1] - rootPos[1];
                // find the character under the touch point; y is the glyph's baseline
                for (Char aChar : lines) {
                    if (motionEvent.getX() < aChar.x + offsetX
                            || motionEvent.getX() > aChar.x + offsetX + aChar.width
                            || motionEvent.getY() < aChar.y + offsetY - aChar.height
                            || motionEvent.getY() > aChar.y + offsetY) {
                        continue;
                    }
                    clickedChar = aChar;
                    break;
                }
                break;
            }
        }
        // A linked character consumes the tap with -1 even when its note is missing or empty; the
        // note is shown only when non-empty.
        if (clickedChar != null && clickedChar.link != null) {
            final ChapterPresenter presenter = this.presenter;
            final String note = (String) presenter.spanCache.get(clickedChar.link);
            if (!TextUtils.isEmpty(note)) {
                presenter.view.showMessage(note);
            }
            return -1;
        }
        if (motionEvent.getX() < readView.getWidth() / 3f || motionEvent.getX() > 2f * readView.getWidth() / 3f)
            return -1;
        return 0;
    }

    /**
     * Prefers the first fully visible page and falls back to the first partly visible one, as when
     * one page is taller than the list. The page total is the adapter's item count, and the
     * presenter and readView get the same pair.
     */
    public final void syncCurrentPage() {
        int pageIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (pageIndex == RecyclerView.NO_POSITION) {
            pageIndex = layoutManager.findFirstVisibleItemPosition();
        }
        currentPage = pageIndex;
        int totalPage = adapter.items.size();
        presenter.updateProgress(currentPage, totalPage);
        readView.setScrollPosition(chapIndex, currentPage, totalPage);
    }

    @Override
    public final void scrollToPage(final int page) {
        // currentPage is set before scrolling, then syncCurrentPage replaces it with what the
        // layout manager reports and republishes progress.
        currentPage = page;
        recyclerView.scrollToPosition(page);
        syncCurrentPage();
    }
}
