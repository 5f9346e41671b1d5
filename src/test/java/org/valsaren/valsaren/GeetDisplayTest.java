/*
 * Robolectric tests of GeetDisplay, which is opened with a geet's name in a view intent and starts
 * from an empty database. The tests cover the text tabs, the text size buttons and the play button
 * through several cases: no network, no audio URL, a missing file, a screen left while loading,
 * then play, pause, seek and the end of the audio. Audio files live below a temporary folder that
 * FirebaseStorage finds through the valsaren.storage.dir property. ShadowMediaPlayer is told each
 * file's length.
 */
package org.valsaren.valsaren;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeetDisplayTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private static ActivityController<GeetDisplay> open(String name) {
        // GeetDisplay takes the geet's name from EXTRA_MESSAGE; the title check shows it looks the
        // geet up by that name.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(AlarmClock.EXTRA_MESSAGE, name);
        return Robolectric.buildActivity(GeetDisplay.class, intent).setup();
    }

    private static String text(GeetDisplay display, int id) {
        return ((TextView) display.findViewById(id)).getText().toString();
    }

    private static int icon(GeetDisplay display) {
        // The resource id the play button's drawable was made from, which tells the pause icon
        // from the play icon.
        return shadowOf(((ImageButton) display.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId();
    }

    @Before
    public void emptyDatabase() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @Test
    public void tabsSwitchBetweenTheTexts() {
        GeetDisplay display = open("Garbo").get();
        TabLayout tabs = (TabLayout) display.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // The geet is stored only after the screen is open, so the screen has to pick it up from
        // the database as it arrives. The fourth argument, the English text, is empty.
        FirebaseDatabase.getInstance().getReference("geet").push()
                .setValue(new Geet("Garbo", "Navratri", "Gujarati", "", "Garbo native", "Garbo meaning", ""));

        assertEquals("Garbo", display.getTitle().toString());
        // Tab 1 was already selected when the geet arrived, yet the native text shows; only a
        // later tab selection shows that tab's own text.
        assertEquals("Garbo native", text(display, R.id.message));
        tabs.getTabAt(2).select();
        assertEquals("Garbo meaning", text(display, R.id.message));
        tabs.getTabAt(1).select();
        // Tab 1 holds the English text, which is empty here, so the apology shows instead.
        assertEquals("Sorry Text is Not Available", text(display, R.id.message));
        tabs.getTabAt(0).select();
        assertEquals("Garbo native", text(display, R.id.message));
    }

    @Test
    public void menuMakesTheTextOneStepLargerOrSmaller() {
        GeetListTest.put("Garbo", "");
        GeetDisplay display = open("Garbo").get();
        TextView message = (TextView) display.findViewById(R.id.message);
        // One sp in pixels; each tap is expected to change the size by exactly this step.
        float step = display.getResources().getDisplayMetrics().scaledDensity;

        display.findViewById(R.id.increaseTextSize).performClick();
        // The size after the first tap is the baseline, so the starting size doesn't matter. For
        // example, with a step of 2 px, 30 goes to 32 and back to 30.
        float larger = message.getTextSize();
        display.findViewById(R.id.increaseTextSize).performClick();
        assertEquals(larger + step, message.getTextSize(), 0.01);
        display.findViewById(R.id.decreaseTextSize).performClick();
        assertEquals(larger, message.getTextSize(), 0.01);
    }

    @Test
    public void playButtonPlaysPausesAndSeeksTheAudio() throws Exception {
        GeetListTest.put("Garbo", null);
        GeetListTest.put("Raas", "gs://bucket/geet_Audio/raas.mp3");
        // Set before any screen asks for audio, because getReferenceFromUrl reads the property on
        // each call.
        System.setProperty("valsaren.storage.dir", storage.getRoot().getPath());
        // Only the folder is created here; the file itself is written later, so until then its
        // download URL fails.
        File audio = new File(storage.newFolder("bucket", "geet_Audio"), "raas.mp3");
        // A duration of 65000 ms and no preparation delay for that file's Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(audio).toString()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));

        ActivityController<GeetDisplay> garbo = open("Garbo");
        ConnectivityManager network = (ConnectivityManager) garbo.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // No active network means no connection; the old info is kept so it can be restored later.
        shadowOf(network).setActiveNetworkInfo(null);
        garbo.get().findViewById(R.id.playButton).performClick();
        assertEquals("Audio Requires Internet Access", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(connected);
        garbo.get().findViewById(R.id.playButton).performClick();
        // Once connected, the missing URL is reported instead.
        assertEquals("Sorry! No Audio Available", ShadowToast.getTextOfLatestToast());
        // Destroys the first screen before the next one opens.
        garbo.pause().stop().destroy();

        // The audio isn't stored yet, then the screen is left before its address arrives
        ActivityController<GeetDisplay> left = open("Raas");
        left.get().findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry! No Audio Available", ShadowToast.getTextOfLatestToast());
        // After the failed lookup the loading bar is hidden again.
        assertEquals(View.INVISIBLE, left.get().findViewById(R.id.loadingProgressBar).getVisibility());
        // A one-byte file is enough for the download URL to succeed.
        Files.write(audio.toPath(), new byte[] {1});
        left.get().findViewById(R.id.playButton).performClick();
        left.pause().stop().destroy();
        // Runs the tap's pending work after the screen is destroyed; nothing is asserted, so the
        // test only needs this not to throw.
        shadowOf(Looper.getMainLooper()).idle();

        GeetDisplay display = open("Raas").get();
        display.findViewById(R.id.playButton).performClick();
        // The second tap comes before the looper runs, and loading is still expected to show.
        display.findViewById(R.id.playButton).performClick();
        assertEquals(View.VISIBLE, display.findViewById(R.id.loadingProgressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Once preparation is done, playback starts, as the pause icon shows.
        assertEquals(R.drawable.ic_pause_24dp, icon(display));
        // 65000 ms is 65 s, shown as 01:05.
        assertEquals("01:05", text(display, R.id.totalDuration));

        // After 2000 ms of playing, pausing shows the play icon and the position 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        display.findViewById(R.id.playButton).performClick();
        assertEquals(R.drawable.ic_play_arrow_24dp, icon(display));
        assertEquals("00:02", text(display, R.id.currentPosition));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Another 2000 ms pass while paused, and the next tap resumes playback.
        display.findViewById(R.id.playButton).performClick();
        assertEquals(R.drawable.ic_pause_24dp, icon(display));

        SeekBar seekBar = (SeekBar) display.findViewById(R.id.audioSeekBar);
        // Acts as a user drag to progress 60. The expected 01:00 shows that progress counts
        // seconds.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("01:00", text(display, R.id.currentPosition));

        // Playing from 60 s, this 5 s step reaches past the 65 s end, so completion brings back
        // the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(R.drawable.ic_play_arrow_24dp, icon(display));
    }
}
