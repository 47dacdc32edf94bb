/*
 * Follows background music from start to end. A device track is picked from the media store, then
 * the music is switched on with a volume in a popup. When read-aloud starts, the service's
 * MediaPlayer is checked to play that track at that volume and to be released when reading stops.
 * Setup installs an English speech engine and grants storage reading. It also makes every shadow
 * MediaPlayer source a 60-second track that is ready at once, opens a book and sets the read-aloud
 * language. Started activities and their results are passed along by hand through Robolectric
 * shadows.
 */
package com.mibevan.truyencv.reader.core.views.setting.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.Speech;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.tts.BackgroundMusicPopupWindow;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Speech.tearDown(reader);
    }

    ReadActivity reader;

    @Before
    public void setUp() throws Exception {
        Speech.install(Locale.ENGLISH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The host plays any track: a minute long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        reader = Books.open(Books.epub3(tmp.getRoot()));
        TtsConfigPrefs.getInstance().setLanguage("en");
    }

    /** A track in the device's media store. */
    static Uri track(String title, String album) {
        // Inserts the track through the content resolver so the picker's media-store query finds
        // it. The stored duration of 185 seconds is separate from the 60-second length the player
        // shadow reports.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, 185_000L);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 800 by 1600 so its view holders exist; without
        // this, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tracksPickedFromTheDevicePlayUnderTheReadingAndStopWithIt() {
        Uri rain = track("Rain", "Nature");
        track("Waves", "Nature");

        // With no music chosen, the panel's music button opens the music list.
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        // Speech.deliver returns the service that the tts button started, and Speech.ready is run
        // before the music button is clicked.
        TextToSpeechService service = Speech.deliver();
        Speech.opened(Speech.ready(null));
        reader.findViewById(R.id.backgroundMusicButton).performClick();
        BlankActivity list = Panels.blank();
        BackgroundMusicFragment music = (BackgroundMusicFragment) list.getSupportFragmentManager().getFragments().get(0);
        // The add button starts the picker for a result. The started intent is captured and used
        // to build a real BlankActivity, so the picker fragment actually runs.
        music.addButton.performClick();
        Idle.settle(200);
        Intent pickerIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        FragmentActivity picker = Robolectric.buildActivity(BlankActivity.class, pickerIntent).setup().get();
        Idle.settle(300);
        BackgroundMusicPickerFragment pick = (BackgroundMusicPickerFragment) picker.getSupportFragmentManager().getFragments().get(0);
        Idle.until(() -> pick.adapter.getItemCount() == 2);
        // The test does not fix the order of the two media-store tracks, so the Rain row is found
        // by its title.
        int index = pick.adapter.files.get(0).title.equals("Rain") ? 0 : 1;
        row(pick.recyclerView, index).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the list by hand, and the list
        // then holds the one picked track.
        shadowOf(list).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, music.adapter.getItemCount());
        Panels.close(list);
        // The saved path is Rain's content URI, the same URI the player is later expected to use
        // as its data source.
        assertEquals(rain.toString(), ((com.mibevan.truyencv.reader.core.models.BackgroundMusic)
                TtsConfigPrefs.getInstance().getBackgroundMusic().get(0)).getPath());

        // Now the button opens the popup: music on, at 30 percent.
        reader.findViewById(R.id.backgroundMusicButton).performClick();
        BackgroundMusicPopupWindow popup = (BackgroundMusicPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Music starts off, which shows as a disabled slider. The switch is clicked before the
        // slider is set.
        assertFalse(popup.volumeSlider.isEnabled());
        RMSwitch on = popup.getContentView().findViewById(R.id.musicSwitch);
        on.performClick();
        ((Slider) popup.getContentView().findViewById(R.id.volumeSlider)).setValue(30);
        Speech.deliver();
        // A slider value of 30 is stored as the fraction 0.3.
        assertEquals(0.3f, TtsConfigPrefs.getInstance().getBackgroundMusicVolume(), 0.001f);
        popup.dismiss();

        // The list is taken up when reading starts.
        reader.findViewById(R.id.stop).performClick();
        // Read-aloud is stopped and the service destroyed before reading starts again from the tts
        // button.
        Speech.deliver();
        Speech.destroy();
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        service = Speech.deliver();
        Idle.settle(200);
        // The music player is taken from the new service after Idle.settle has given it time to
        // start.
        android.media.MediaPlayer player = service.backgroundMusicPlayer.musicPlayer;
        assertTrue(player.isPlaying());
        // The data source must be the Rain URI picked earlier, and the left channel volume must be
        // the saved 0.3.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), rain), shadowOf(player).getDataSource());
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0.001f);

        reader.findViewById(R.id.stop).performClick();
        Speech.deliver();
        Speech.destroy();
        // After stop and destroy, the player has reached END and the service no longer holds a
        // music player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(service.backgroundMusicPlayer);
    }
}
