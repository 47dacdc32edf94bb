/*
 * Builds MainActivity under Robolectric and checks that its bottom navigation has two items with
 * the pager on page 0, then that selecting the file-transfer item moves the pager to page 1.
 */
package com.mibevan.truyencv.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mibevan.truyencv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBothTabsAndSwitchesToFileTransfer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted work, so the menu and pager are settled before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.binding.bottomNavigation.getMenu().size());
        assertEquals(0, activity.binding.viewPager.getCurrentItem());

        activity.binding.bottomNavigation.setSelectedItemId(R.id.fileTransfer);
        // The selection reaches the pager only through posted work, so the looper is idled again
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
    }
}
