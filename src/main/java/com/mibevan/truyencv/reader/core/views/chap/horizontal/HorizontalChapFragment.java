/*
 * Shows a chapter as horizontally swiped pages in a ViewPager2 backed by HorizontalChapAdapter.
 * Header and footer labels show the title, chapter count, page index, progress percent, battery
 * level and system text. setupViews must run before the other methods, since it creates the
 * adapter and looks up every view. Page changes report position and total to the presenter and the
 * read view. Touches are mapped to characters of the text view under the finger, so a link
 * character can show its target from the presenter's spanCache.
 */
package com.mibevan.truyencv.reader.core.views.chap.horizontal;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.mibevan.truyencv.reader.core.customviews.TouchEventView;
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

public class HorizontalChapFragment extends ChapterFragment implements SystemInfoObserver
{
    @Override
    public final void onSystemInfoText(String text)
    {
        chapterNameView.setText(text);
    }

    @Override
    public final void onBatteryLevelChanged(int percent)
    {
        progressPercentView.setText(String.format(Locale.US, "%d%%", percent));
    }

    /**
     * Hit-tests in the chapter view's coordinates by adding the text view's window offset,
     * relative to the chapter view, to each char's box. A char's y is the bottom of its box. For
     * example, with offset (0,100), a char at x=10, width=8, y=50, height=20 matches touches at x
     * 10..18 and y 130..150, both edges included. It returns the first match in list order, or
     * null.
     */
    public static Char findCharAt(MotionEvent event, TouchEventView chapterView, JustifyTextView tv, TextPage pg)
    {
        int[] chapterLoc = new int[2];
        int[] tvLoc = new int[2];
        chapterView.getLocationInWindow(chapterLoc);
        tv.getLocationInWindow(tvLoc);
        final List<Char> chars = pg.lines;
        int offsetX = tvLoc[0] - chapterLoc[0];
        int offsetY = tvLoc[1] - chapterLoc[1];

        for (Char ch : chars)
            if (event.getX() >= ch.x + offsetX && event.getX() <= ch.x + offsetX + ch.width)
                if (event.getY() >= ch.y + offsetY - ch.height && event.getY() <= ch.y + offsetY)
                    return ch;
        return null;
    }

    /**
     * These are all assigned in setupViews and stay null until it runs.
     */
    public HorizontalChapAdapter adapter;
    public ViewPager2 pager;
    public TextView titleView;
    public TextView pageCountView;
    public TextView progressPercentView;
    public TextView chapterNameView;
    public TextView pageIndexView;
    public TextView footerView;
    public TextView percentView;
    public FrameLayout leftContainer;
    public FrameLayout rightContainer;

    @Override
    public final void onResume()
    {
        super.onResume();
        // Progress is reported only once the adapter exists and holds pages.
        if (adapter != null && adapter.getItemCount() > 0)
            readView.setScrollPosition(chapIndex, pager.getCurrentItem(), adapter.getItemCount());
    }

    @Override
    public final void onChapterReady()
    {
        presenter.loadChapter();
    }

    @Override
    public final void onTextColorChanged(int color)
    {
        super.onTextColorChanged(color);
        titleView.setTextColor(color);
        pageCountView.setTextColor(color);
        progressPercentView.setTextColor(color);
        chapterNameView.setTextColor(color);
        pageIndexView.setTextColor(color);
        footerView.setTextColor(color);
        percentView.setTextColor(color);
    }

    @Override
    public final boolean hasNextPage()
    {
        return pager.getCurrentItem() < adapter.getItemCount() - 1;
    }

    @Override
    public final boolean hasPreviousPage()
    {
        return pager.getCurrentItem() > 0;
    }

    @Override
    public final void showPages(int progressIndex, List newPages)
    {
        ArrayList<Object> oldContent = adapter.items;
        oldContent.clear();
        // With a null list the items stay empty.
        if (newPages != null)
        {
            oldContent.addAll(newPages);
        }
        // The whole list is rebound, since old and new pages are not compared.
        adapter.notifyDataSetChanged();

        // Jumps straight to the saved page without animation.
        pager.setCurrentItem(progressIndex, false);
    }

    @Override
    public final void onConfigChanged()
    {
        // The Boolean.TRUE payload makes the adapter recolor and redraw views without setting
        // their pages again or reloading images.
        adapter.notifyItemRangeChanged(0, adapter.items.size(), Boolean.TRUE);
    }

    @Override
    public final void showChapterTitle(String chapterTitle, int chapIndex, int chapCount)
    {
        titleView.setText(chapterTitle);
        // chapIndex is zero-based and shown one-based, so index 0 of 12 chapters shows "1/12".
        pageCountView.setText(String.format(Locale.US, "%d/%d", chapIndex + 1, chapCount));
    }

    @Override
    public final void scrollToHighlight(int index)
    {
        // Skipping the current page avoids calling scrollToPage, and so reporting progress again,
        // when the highlighted page is already showing.
        if (pager.getCurrentItem() != index)
            scrollToPage(index);
    }

    @Override
    public final void setHighlightedPage(Integer index)
    {
        // The index is unboxed here, so a null index throws. The payload bind only redraws the
        // page.
        adapter.notifyItemChanged(index, Boolean.TRUE);
    }

    @Override
    public final void scrollToPage(int pageIndex)
    {
        // Progress is reported in this same call as well as through the page callback.
        pager.setCurrentItem(pageIndex, false);
        final int total = adapter.items.size();
        presenter.updateProgress(pageIndex, total);
        readView.setScrollPosition(chapIndex, pageIndex, total);
    }

    @Override
    public final void updateProgress(float percent, int pageIndex, int totalPages)
    {
        // Two decimals are kept, so 12.5 shows as "12.50%".
        percentView.setText(String.format(Locale.US, "%.2f%%", percent));
        pageIndexView.setText(String.format(Locale.US, "%d/%d", pageIndex + 1, totalPages));
    }

    @Override
    public final void setupViews(View view)
    {
        titleView = view.findViewById(2131362606);
        chapterNameView = view.findViewById(2131362676);
        footerView = view.findViewById(2131362647);
        progressPercentView = view.findViewById(2131362602);
        pager = view.findViewById(2131362234);
        pageCountView = view.findViewById(2131362670);
        pageIndexView = view.findViewById(2131362646);
        percentView = view.findViewById(2131362649);
        leftContainer = view.findViewById(2131361984);
        rightContainer = view.findViewById(2131362526);

        requireArguments().getBoolean("book.chap.enable.tap");

        adapter = new HorizontalChapAdapter();
        pager.setAdapter(adapter);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps one page on each side of the current one created.
        pager.setOffscreenPageLimit(1);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position)
            {
                final int total = adapter.items.size();
                presenter.updateProgress(position, total);
                readView.setScrollPosition(chapIndex, position, total);
            }
        });
    }

    @Override
    public final int getLayoutId()
    {
        return 2131558526;
    }

    @Override
    public final void setChapterProgress(int progressIndex)
    {
        pager.setCurrentItem(progressIndex, false);
    }

    @Override
    public final boolean turnToNextPage(boolean animate)
    {
        // Returns true whether or not a next page exists; hasNextPage tells callers whether one
        // does.
        pager.setCurrentItem(pager.getCurrentItem() + 1, animate);
        return true;
    }

    @Override
    public final boolean turnToPreviousPage(boolean animate)
    {
        pager.setCurrentItem(pager.getCurrentItem() - 1, animate);
        return true;
    }

    @Override
    public final void onConfigReset()
    {
    }

    @Override
    public final int getCurrentCharIndex()
    {
        try
        {
            // Gives the offset of the first char on the current text page. A non-text page, an
            // empty page or any exception, such as an empty item list, gives 0.
            Object page = adapter.items.get(pager.getCurrentItem());
            if (page instanceof TextPage)
                return ((TextPage) page).lines.get(0).offset;
        }
        catch (Exception e)
        {
        }
        return 0;
    }

    @Override
    public final int handleTouch(View chapterView, MotionEvent event)
    {
        // Return codes: 2 for the end-page button, -1 for a link character, and 0 for anything
        // else.
        if (ViewUtils.isTouchInsideView(event, chapterView, pager.findViewById(2131361906)))
            return 2; // end page button
        Char validChar = null;
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            View childView = pager.getChildAt(i);
            // Main text
            JustifyTextView tv = childView.findViewById(2131362611);
            // A page with the single-text id is tested as one view. Otherwise its left and right
            // columns are tried, and the search stops at the first view under the touch.
            if (tv != null)
            {
                if (ViewUtils.isTouchInsideView(event, chapterView, tv))
                {
                    TextPage pg = tv.getPage();
                    validChar = findCharAt(event, (TouchEventView) chapterView, tv, pg);
                    break;
                }
            }
            else
            {
                // Left column
                tv = childView.findViewById(2131362612);
                if (tv != null)
                {
                    if (ViewUtils.isTouchInsideView(event, chapterView, tv))
                    {
                        TextPage pg = tv.getPage();
                        validChar = findCharAt(event, (TouchEventView) chapterView, tv, pg);
                        break;
                    }
                }
                // Right column
                tv = childView.findViewById(2131362613);
                if (tv != null && ViewUtils.isTouchInsideView(event, chapterView, tv))
                {
                    TextPage pg = tv.getPage();
                    validChar = findCharAt(event, (TouchEventView) chapterView, tv, pg);
                    break;
                }
            }
        }
        // validChar.link is a key into spanCache, which HtmlChapterParser fills with link index
        // strings mapped to resolved targets. A link character returns -1 even when its cache
        // entry is empty and no message is shown.
        if (validChar != null && validChar.link != null)
        {
            ChapterPresenter p = presenter;
            String link = (String) p.spanCache.get(validChar.link);
            if (!TextUtils.isEmpty(link))
                p.view.showMessage(link);
            
            return -1; // Touched a link
        }
        return 0;
    }
}
