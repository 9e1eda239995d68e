/*
 * Checks how the player's AudioManager follows and sets the system music volume. Volume changes go
 * to the system AudioManager, the Settings URI is notified, and main-thread work is run, after
 * which the listener events and the player's stream volume are compared. It also covers muting,
 * restoring and an out-of-range request, and checks that onPause stops observing.
 */
package in.tesseract.mediaplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.bradaro.photos.start.ServicePackage;

import in.tesseract.mediaplayer.IMediaPlayer;
import in.tesseract.mediaplayer.MediaPlayer;
import in.tesseract.mediaplayer.listener.AudioEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music volume as the player's AudioManager observes and sets it. */
@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final android.media.AudioManager system =
            (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final List<String> events = new ArrayList<>();

    /**
     * notifyChange on the Settings.System URI follows each change, and ServicePackage.idle() runs
     * before any assertion reads the result.
     */
    private void systemVolume(int level) {
        system.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, level, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        ServicePackage.idle();
    }

    @Test public void volumeIsObservedMutedAndRestored() {
        // Set before the player exists; no "volume 6" event is expected, so onResume reports only
        // the range.
        system.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 6, 0);
        IMediaPlayer player = new MediaPlayer.Builder(app).build();
        AudioManager volume = new AudioManager(app, player);
        volume.addAudioEventListener(new AudioEventListener() {
            @Override public void onInitialize(int min, int max) { events.add("init " + min + ".." + max); }
            @Override public void onVolumeChange(int current) { events.add("volume " + current); }
            @Override public void onVolumeMuteUnMute(boolean isMute) { events.add("mute " + isMute); }
        });
        volume.onResume();
        systemVolume(0);
        assertTrue(volume.isMute());
        assertEquals(0, player.getStreamVolume());
        systemVolume(4);
        // Resume reports the range 0..15. Dropping to 0 reports the volume and then mute true;
        // rising to 4 reports the volume and then mute false.
        assertEquals(Arrays.asList("init 0..15", "volume 0", "mute true", "volume 4", "mute false"), events);
        assertEquals(4, player.getStreamVolume());

        // Muting drives the system volume to 0, and the second toggle restores the 4 held before
        // muting.
        volume.toggleMuteUnMute();
        assertEquals(0, system.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        assertTrue(volume.isMute());
        volume.toggleMuteUnMute();
        assertEquals(4, system.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        assertFalse(volume.isMute());

        // 16 is above the maximum of 15, and the player's stream volume stays at 4.
        volume.setMusicStreamVolume(16);
        assertEquals(4, player.getStreamVolume());
        volume.onPause();
        events.clear();
        // After onPause the same change yields no events.
        systemVolume(9);
        assertTrue(events.isEmpty());
    }
}
