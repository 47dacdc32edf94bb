/*
 * Works the colour filter controls in the theme panel and checks each one is written to
 * BookConfigPrefs and drawn by the reader's colorFilterView. Turning the switch on shows the
 * overlay, and the red and alpha sliders combine into one ARGB colour used both as the stored
 * value and as the paint. A pick from the mode popup stores its index and changes the label. After
 * leaving and starting the reader again from its own intent, the overlay, alpha slider and mode
 * label come back from prefs, and switching off hides the overlay.
 */
package com.mibevan.truyencv.reader.core.views.colorfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorFilterFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Books.reset();
    }

    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
    }

    @Test
    public void theFilterOverlaysThePageInItsColourAndModeAndIsKept() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        SharedPreferences prefs = BookConfigPrefs.getInstance().prefs;
        View panel = Panels.themePanel(reader);
        // After reset the filter starts switched off, so the overlay is gone.
        assertEquals(View.GONE, reader.colorFilterView.getVisibility());

        panel.findViewById(R.id.filter_switch).performClick();
        assertTrue(prefs.getBoolean("color.filter", false));
        assertEquals(View.VISIBLE, reader.colorFilterView.getVisibility());
        ((Slider) panel.findViewById(R.id.red_slider)).setValue(255f);
        ((Slider) panel.findViewById(R.id.alpha_slider)).setValue(128f);
        assertEquals("255", ((TextView) panel.findViewById(R.id.red_value)).getText().toString());
        // Alpha 128 is 0x80 and red 255 is 0xFF, with green and blue left at 0, which packs as
        // 0x80FF0000.
        assertEquals(0x80FF0000, prefs.getInt("color.filter.value", 0));
        assertEquals(0x80FF0000, reader.colorFilterView.paint.getColor());

        panel.findViewById(R.id.mode_value).performClick();
        // The mode list opens in a popup window, found as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView modes = popup.getContentView().findViewById(R.id.list_item);
        // The popup's list fills in later, so the test waits until position 1 has a row to click.
        Idle.until(() -> modes.getChildCount() > 1);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(popup.isShowing());
        // The stored mode is the picked row's index, and picking closes the popup.
        assertEquals(1, prefs.getInt("color.filter.mode", 0));
        // The expected label is entry 1 of the color_filter_modes array.
        String multiply = reader.getResources().getStringArray(R.array.color_filter_modes)[1];
        assertEquals(multiply, ((TextView) panel.findViewById(R.id.mode_value)).getText().toString());

        Books.leave(reader);
        // Restarting from the old intent opens the same book, which has to read its filter back
        // from prefs.
        ReadActivity again = Books.start(reader.getIntent());
        assertEquals(View.VISIBLE, again.colorFilterView.getVisibility());
        assertEquals(0x80FF0000, again.colorFilterView.paint.getColor());
        View next = Panels.themePanel(again);
        assertEquals(128f, ((Slider) next.findViewById(R.id.alpha_slider)).getValue(), 0f);
        assertEquals(multiply, ((TextView) next.findViewById(R.id.mode_value)).getText().toString());

        next.findViewById(R.id.filter_switch).performClick();
        // The default true means false can only come from a stored value.
        assertFalse(prefs.getBoolean("color.filter", true));
        assertEquals(View.GONE, again.colorFilterView.getVisibility());
    }
}
