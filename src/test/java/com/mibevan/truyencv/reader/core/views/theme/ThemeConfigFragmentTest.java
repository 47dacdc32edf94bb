/*
 * Tests the reader's theme panel: picking colours and a picture and copying them into the book's
 * look. Colours are typed into the colour picker dialog, shown on the panel's swatches, and
 * applied by the copy buttons. Applying them changes NovelConfigPrefs and the reader's content
 * view or chapter title. The first test reopens the book to show the colours persist. The second
 * answers the media picker's result with a PNG file and checks that the background becomes that
 * bitmap. Books.reset runs before each test and Glide is torn down after it.
 */
package com.mibevan.truyencv.reader.core.views.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.MediaPickerFragment;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigFragmentTest {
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

    /** Types a colour into the open colour picker and presses its select button. */
    static void pick(String hex) {
        // Works on the most recently shown dialog, so it must follow a swatch click; the secondary
        // button selects the typed colour.
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        Panels.editText(dialog.colorPickerView).setText(hex);
        dialog.findViewById(R.id.secondaryButton).performClick();
    }

    static int color(ImageView swatch) {
        // Fails with a cast error if the swatch shows anything other than a plain colour.
        return ((ColorDrawable) swatch.getDrawable()).getColor();
    }

    @Test
    public void pickedColoursBecomeTheBooksBackgroundAndTextColour() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        View panel = Panels.themePanel(reader);

        panel.findViewById(R.id.backgroundSwatch).performClick();
        pick("#336699");
        // "#336699" is read with full opacity, giving 0xFF336699.
        assertEquals(0xFF336699, color(panel.findViewById(R.id.backgroundSwatch)));
        // Only the copy button applies the swatch colour to the book, storing the hex string in
        // the prefs and repainting the content view.
        panel.findViewById(R.id.copyBackgroundButton).performClick();
        assertEquals("#336699", NovelConfigPrefs.getInstance().getBackground());
        assertEquals(0xFF336699, ((ColorDrawable) reader.contentView.getBackground()).getColor());

        panel.findViewById(R.id.textSwatch).performClick();
        pick("#FFEECC");
        panel.findViewById(R.id.copyTextColorButton).performClick();
        assertEquals("#FFEECC", NovelConfigPrefs.getInstance().getTextColor());
        // The text colour shows on the chapter title's text.
        assertEquals(0xFFFFEECC, Books.chapter(reader).titleText.getCurrentTextColor());

        Books.leave(reader);
        // A fresh reader from the same intent picks up both colours from the saved prefs.
        ReadActivity again = Books.start(reader.getIntent());
        assertEquals(0xFF336699, ((ColorDrawable) again.contentView.getBackground()).getColor());
        assertEquals(0xFFFFEECC, Books.chapter(again).titleText.getCurrentTextColor());
    }

    @Test
    public void aPickedPictureBecomesTheBackground() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        View panel = Panels.themePanel(reader);
        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        panel.findViewById(R.id.coverImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(reader).getNextStartedActivityForResult();
        // The picker is a BlankActivity told by the "fragment.name" extra which fragment to host.
        assertEquals(BlankActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(MediaPickerFragment.class.getCanonicalName(), picker.intent.getStringExtra("fragment.name"));
        File picture = tmp.newFile("paper.png");
        Files.write(picture.toPath(), Books.png());
        // The picture's file URI is returned as the picker's result data.
        shadowOf(reader).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Idle.settle(200);

        panel.findViewById(R.id.copyImageButton).performClick();
        // The background pref holds the picture's URI string instead of a hex colour.
        assertEquals(Uri.fromFile(picture).toString(), NovelConfigPrefs.getInstance().getBackground());
        assertTrue(reader.contentView.getBackground() instanceof BitmapDrawable);
        // Books.png's pixel at (5, 5) is red, so the bitmap shown is the picked picture.
        assertEquals(Color.RED, ((BitmapDrawable) reader.contentView.getBackground()).getBitmap().getPixel(5, 5));
    }
}
