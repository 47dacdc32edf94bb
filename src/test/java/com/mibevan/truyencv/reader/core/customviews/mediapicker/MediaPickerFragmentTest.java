/*
 * Robolectric tests for the media picker, fed by pictures inserted into the emulated media store.
 * The open helper starts a blank host activity that hosts the picker fragment through intent
 * extras. The tests then read the fragment's adapters and recycler views directly. Rows are tapped
 * only after the row helper forces a layout. The first test detaches and reattaches the fragment
 * to check that a new view reloads its pictures. The second test steps through folders, picks a
 * picture and checks the result handed back to the activity.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Image;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerFragmentTest {

    /**
     * Runs after every test, so the Glide and Books state of one test never leaks into the next,
     * whether the test passed or failed.
     */
    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
        // Settings read through the singletons stay with this test's app.
        Books.reset();
    }

    /** A picture in the device's media store, in the folder given (its bucket). */
    static Uri picture(String name, String folder) {
        // Only the name, type and relative path are set; no bytes are written, so the picker sees
        // entries in the store rather than real image files.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The trailing slash makes the folder the picture's relative path, so a picture given
        // "DCIM" lands in the folder the picker later lists under the name DCIM.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns the row view at an adapter position, for tapping.
     */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out. Without these two calls,
        // findViewHolderForAdapterPosition returns null and the next line throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the URIs of the picture items the adapter currently shows.
     */
    static List<Uri> images(MediaPickerFragment picker) {
        List<Uri> uris = new ArrayList<>();
        for (Object item : picker.mediaAdapter.getCurrentList()) {
            // The adapter's list can hold items other than Image, and only pictures are counted,
            // so the sizes the tests wait for are picture counts.
            if (item instanceof Image) {
                uris.add(((Image) item).uri);
            }
        }
        return uris;
    }

    /** The picker as the theme screen opens it, for images. */
    static BlankActivity open() {
        // The canonical class name tells the blank activity which fragment to create, and the
        // extra sets the picker's media type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("fragment.name", MediaPickerFragment.class.getCanonicalName()).putExtra("media.type", 2);
        // setup() drives the activity through create, start and resume, so the picker fragment is
        // added and its loading has begun by the time this returns.
        return Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
    }

    /**
     * Detaching and attaching the same fragment destroys its view and builds a new one, while the
     * fragment instance stays the same.
     */
    @Test
    public void aViewMadeAgainLoadsThePicturesAgain() {
        picture("a.png", "Pictures");
        BlankActivity activity = open();
        MediaPickerFragment picker = (MediaPickerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Idle.until(() -> images(picker).size() == 1);

        // Both transactions are committed with commitNow, so the view is torn down and rebuilt
        // before the wait starts.
        activity.getSupportFragmentManager().beginTransaction().detach(picker).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(picker).commitNow();
        // The count must come back to one picture on the rebuilt view. This shows the new view
        // loads the store again instead of relying on state kept from the old one.
        Idle.until(() -> images(picker).size() == 1);
    }

    /**
     * Three pictures in two store folders: a and c in Pictures, b in DCIM.
     */
    @Test
    public void aFolderShowsItsOwnPicturesAndThePickedOneIsReturned() {
        Books.reset();
        picture("a.png", "Pictures");
        Uri camera = picture("b.png", "DCIM");
        picture("c.png", "Pictures");
        Activity activity = open();
        MediaPickerFragment picker = (MediaPickerFragment) ((BlankActivity) activity).getSupportFragmentManager().getFragments().get(0);
        // Three folder entries are expected: one holding every picture, plus Pictures and DCIM.
        // The unfiltered view shows all three pictures.
        Idle.until(() -> picker.folderAdapter.getCurrentList().size() == 3);
        assertEquals(3, images(picker).size());

        // The position of DCIM in the folder list is not fixed, so it is searched by name. The
        // loop relies on a DCIM entry existing; otherwise get() runs past the end and throws.
        int folder = 0;
        while (!"DCIM".equals(((MediaFolder) picker.folderAdapter.getCurrentList().get(folder)).name)) {
            folder++;
        }
        // Tapping the folder row filters the grid to that folder and sets the title to the
        // folder's name.
        row(picker.folderRecycler, folder).performClick();
        Idle.until(() -> images(picker).size() == 1);
        assertEquals("DCIM", picker.titleText.getText().toString());
        // The only picture left is b, the one inserted into DCIM.
        assertEquals(camera, images(picker).get(0));
        // The first entry, under its display name, holds every picture.
        row(picker.folderRecycler, 0).performClick();
        Idle.until(() -> images(picker).size() == 3);
        row(picker.folderRecycler, folder).performClick();
        Idle.until(() -> images(picker).size() == 1);

        // The last adapter position is tapped. Only the single DCIM picture is counted in
        // images(), so this relies on that picture being the list's last item.
        row(picker.mediaRecycler, picker.mediaAdapter.getCurrentList().size() - 1).performClick();
        assertEquals(View.VISIBLE, picker.confirmButton.getVisibility());
        // Selecting a picture makes the confirm button visible. Confirming finishes the host with
        // RESULT_OK and puts the picked picture's URI into the result intent's data.
        picker.confirmButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(camera, shadowOf(activity).getResultIntent().getData());
    }
}
