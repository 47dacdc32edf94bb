/*
 * Checks that RtlViewPager, when laid out right to left, still exposes logical indexes: the
 * current item, the page-change callback and the view shown all use logical positions. Pages is a
 * five-page adapter whose TextViews print their own index and which records every position it
 * creates. attachedPager puts a pager in a live activity window so measuring and layout work. The
 * test switches direction before and after paging to show that only the layout mirrors, not the
 * index.
 */
package com.mibevan.truyencv.reader.comic.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.mibevan.truyencv.reader.core.customviews.ReaderPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Right-to-left chapter pager: logical chapter indexes against the slots shown. */
@RunWith(RobolectricTestRunner.class)
public class RtlViewPagerTest {

    /** Five pages, each a TextView naming its logical index. */
    private static final class Pages extends PagerAdapter {
        /**
         * Logical positions passed to instantiateItem, in call order; duplicates are kept.
         */
        final List<Integer> made = new ArrayList<>();

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            made.add(position);
            TextView page = new TextView(container.getContext());
            page.setText(String.valueOf(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is the page key, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * Builds a set-up activity, makes the pager its 300 x 400 content, and idles the looper so
     * attachment is complete.
     */
    private static RtlViewPager attachedPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RtlViewPager pager = new RtlViewPager(activity, null);
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 400));
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    @Test
    public void rightToLeftShowsLogicalPagesMirroredAndReportsLogicalIndexes() {
        RtlViewPager pager = attachedPager();
        // Direction is set before the adapter so the first layout is already mirrored.
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        assertTrue(pager.isRightToLeft());
        List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ReaderPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        Pages pages = new Pages();
        // Starts on logical position 1 rather than 0.
        pager.setAdapterAtPosition(1, pages);
        // Measured and laid out by hand so pages are created synchronously before the assertions.
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 400);
        assertEquals(1, pager.getCurrentItem());
        // the page on screen is logical page 1; its neighbours 0 and 2 are made too
        assertTrue(pages.made.contains(1) && pages.made.contains(0) && pages.made.contains(2));
        // The view shown reads "1", so the visible page matches the logical index reported.
        assertEquals("1", ((TextView) pager.getCurrentView()).getText().toString());
        // Both getCurrentItem and the listener report logical 3, not a mirrored slot.
        pager.setCurrentItem(3, false);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(Integer.valueOf(3), selected.get(selected.size() - 1));
        // turning back to left-to-right keeps the logical page
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        assertEquals(3, pager.getCurrentItem());
    }
}
