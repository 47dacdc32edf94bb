/*
 * Chapter screen that shows pages in a ViewPager2 backed by a PageAdapter, filling in the abstract
 * hooks of ChapterFragment. Selecting a page reports position and count to onPageChanged, and the
 * presenter's progress comes back through showProgress into the info bar. Scroll type changes
 * switch the pager between vertical and horizontal, with right-to-left layout for left swiping in
 * horizontal mode. Theme changes recolour the bar texts and rebind adapter items with a payload so
 * only colours change.
 */
package com.mibevan.truyencv.reader.comic.views.chap.page;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.ChapterFragment;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

public class PageFragment extends ChapterFragment implements ScrollTypeObserver {
    public ViewPager2 pager;
    public LinearLayout pageInfoBar;
    public TextView pageCountText;
    public TextView progressText;
    public TextView chapTitleText;
    public PageAdapter adapter;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_chapter_page;
    }

    @Override
    public final boolean hasPreviousPage() {
        return pager.getCurrentItem() > 0;
    }

    @Override
    public final boolean hasNextPage() {
        // True up to the second-to-last item; with an empty adapter the limit is -1, so it is
        // false.
        return pager.getCurrentItem() < adapter.getItemCount() - 1;
    }

    @Override
    public final void initPager(View view) {
        pager = view.findViewById(R.id.pager);
        chapTitleText = view.findViewById(R.id.chapTitleText);
        pageCountText = view.findViewById(R.id.pageCountText);
        progressText = view.findViewById(R.id.progressText);
        pageInfoBar = view.findViewById(R.id.pageInfoBar);


        adapter = new PageAdapter();
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Reports the new position and current item count; this is how progress, padding
                // and preloading follow paging.
                onPageChanged(position, adapter.getItemCount());
            }
        });
    }

    @Override
    public final int onTouchPages(View rootView, MotionEvent ev) {
        // A touch on the end item's action button returns 2 and leaves the action to the caller.
        View view = pager.findViewById(R.id.actionButton);
        if (ViewUtils.isTouchInsideView(ev, rootView, view)) {
            return 2;
        } else {
            // Only children the pager currently holds are searched; the first retry button hit is
            // clicked and the touch consumed with -1.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View retryButton = pager.getChildAt(i).findViewById(R.id.pageRetryButton);
                if (ViewUtils.isTouchInsideView(ev, rootView, retryButton)) {
                    retryButton.performClick();
                    return -1;
                }
            }
            return 0;
        }
    }

    @Override
    public final void onScrollTypeChanged(int scrollTemp, boolean swipeLeft) {
        // Right-to-left only when swiping left in horizontal mode (type 2); vertical mode always
        // stays left-to-right.
        boolean reverse = swipeLeft && scrollTemp == 2;

        // Layout direction
        int direction = reverse ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        if (direction != pager.getLayoutDirection()) {
            pager.setLayoutDirection(direction);
        }

        // Types other than 1 and 2 leave the orientation unchanged.
        switch (scrollTemp) {
            case 1:
                pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                break;
            case 2:
                pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                break;
        }
    }

    @Override
    public final boolean goNext(boolean nextChap) {
        // The flag decides whether the move is animated; true is returned whatever the current
        // item.
        pager.setCurrentItem(pager.getCurrentItem() + 1, nextChap);
        return true;
    }

    @Override
    public final boolean goPrevious(boolean prevChap) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, prevChap);
        return true;
    }

    @Override
    public final void showProgress(float percent, int page, int total) {
        // update page
        progressText.setText(String.format(Locale.US, "%.2f%%", percent));
        pageCountText.setText(String.format(Locale.US, "%d/%d", page + 1, total));
    }

    @Override
    public final void onThemeChanged(int back, int text) {
        super.onThemeChanged(back, text);
        adapter.textColor = text;
        // Payload 1 makes PageAdapter take its colour-only bind path, so images are not reloaded.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
        chapTitleText.setTextColor(text);
        pageCountText.setTextColor(text);
        progressText.setTextColor(text);
    }

    @Override
    public final void setPages(int position, List items) {
        adapter.items = items;
        // The jump is not animated, placing the reader directly at the given page.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(position, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The info bar follows the page.info preference, shown when unset, and is rechecked on
        // each resume.
        pageInfoBar.setVisibility(ComicConfigPrefs.getInstance().preferences.getBoolean("page.info", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showTitle(String title, int current, int total) {
        chapTitleText.setText(title);
    }

    @Override
    public final void scrollToPage(int position) {
        pager.setCurrentItem(position, false);
        // onPageChanged is called directly so progress, padding and preloading follow this jump.
        onPageChanged(position, adapter.getItemCount());
    }
}
