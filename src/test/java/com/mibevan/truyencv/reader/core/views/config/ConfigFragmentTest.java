/*
 * Drives the theme panel's text controls in paged mode 3 and measures their effect with
 * Panels.pageChars, the count of characters on one page. Larger text and taller lines must each
 * lower that count, and each change is written to NovelConfigPrefs. Manual brightness sets the
 * window's screenBrightness, and a theme pick sets background and text colour. Leaving and
 * restarting the reader with its own intent must bring back the same page count, labels, slider
 * and window brightness. NATIVE graphics mode has Robolectric draw and measure with its native
 * graphics, so the text counts come from real measurements.
 */
package com.mibevan.truyencv.reader.core.views.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.model.Theme;
import com.mibevan.truyencv.reader.core.views.ReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigFragmentTest {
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
    public void textControlsRelayThePageAndAreKeptForNextTime() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        SharedPreferences prefs = NovelConfigPrefs.getInstance().prefs;
        View panel = Panels.themePanel(reader);
        // The page count before any change, the baseline for the comparisons below.
        int chars = Panels.pageChars(reader);

        Panels.click(reader, panel, R.id.margin_increase_btn);
        assertEquals(150, prefs.getInt("key.text.size", 0));
        assertEquals("150%", ((TextView) panel.findViewById(R.id.text_size_tv)).getText().toString());
        int bigger = Panels.pageChars(reader);
        // Bigger text fits fewer characters on a page.
        assertTrue(bigger < chars);

        Panels.click(reader, panel, R.id.line_height_increase);
        assertEquals(115, prefs.getInt("key.line.height", 0));
        int taller = Panels.pageChars(reader);
        // Taller lines on top of bigger text lower the count again.
        assertTrue(taller < bigger);

        Panels.click(reader, panel, R.id.indent_btn);
        // The default -1 means 0 can only come from the stored value; the button is left
        // unselected.
        assertEquals(0, prefs.getInt("key.indent", -1));
        assertFalse(panel.findViewById(R.id.indent_btn).isSelected());
        // The count after all text changes, which the restarted reader must match.
        int kept = Panels.pageChars(reader);

        // Manual brightness: the label turns auto brightness off, the slider sets the window's.
        panel.findViewById(R.id.tvAutoBrightness).performClick();
        ((Slider) panel.findViewById(R.id.brightness_slider)).setValue(128f);
        assertFalse(prefs.getBoolean("key.auto.brightness", true));
        assertEquals(128, prefs.getInt("key.brightness", 0));
        // Window brightness is the slider value over 255: 128 / 255 is about 0.502.
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        RecyclerView themes = panel.findViewById(R.id.theme_list);
        // Scrolling to position 1 and running frames lays out its view holder, so there is a row
        // to click.
        themes.scrollToPosition(1);
        Books.frames(reader);
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Idle.settle(200);
        Theme theme = (Theme) NovelConfigPrefs.getInstance().themes.get(1);
        assertEquals(1, prefs.getInt("key.theme", -1));
        // The picked theme's value becomes the background and its name the text colour.
        assertEquals(theme.value, NovelConfigPrefs.getInstance().getBackground());
        assertEquals(theme.name, NovelConfigPrefs.getInstance().getTextColor());

        Books.leave(reader);
        ReadActivity again = Books.start(reader.getIntent());
        View next = Panels.themePanel(again);
        // An equal count after restart shows that size, line height and indent all came back
        // together.
        assertEquals(kept, Panels.pageChars(again));
        assertEquals("150%", ((TextView) next.findViewById(R.id.text_size_tv)).getText().toString());
        assertEquals("115%", ((TextView) next.findViewById(R.id.line_height_tv)).getText().toString());
        assertEquals(128f, ((Slider) next.findViewById(R.id.brightness_slider)).getValue(), 0f);
        assertEquals(128 / 255f, again.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
