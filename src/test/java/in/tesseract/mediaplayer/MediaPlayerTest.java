/*
 * Drives MediaPlayer through IMediaPlayer on short WAV files written to a temporary folder. Each
 * test builds a fresh player and attaches a PlayerStart.Printer, which records every media event
 * as text for the assertions. PlayerStart.runUntil advances playback until a given player state is
 * reached or a time budget runs out. The tests cover queue editing, transport, repeat and shuffle,
 * pause and resume, destroy, and the reports from the track selector and analytics listener.
 */
package in.tesseract.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.bradaro.photos.start.PlayerStart;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.MediaLoadData;

import in.tesseract.mediaplayer.core.DefaultMediaTrackSelector;
import in.tesseract.mediaplayer.listener.DefaultAnalyticsListener;
import in.tesseract.mediaplayer.model.media.MediaItem;
import in.tesseract.mediaplayer.model.mediaDetails.MediaDetails;
import in.tesseract.mediaplayer.model.mediaDetails.MediaItemQuality;
import in.tesseract.mediaplayer.model.mediaDetails.TrackSelectorModel;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player as the Unity scene drives it: build, queue, play, transport, on short WAV files. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * Gives each test its own folder, so WAV files never collide between tests.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events are recorded as strings, so assertions compare exact text such as "onIsPlayingChanged
     * false".
     */
    private final PlayerStart.Printer events = new PlayerStart.Printer();
    private IMediaPlayer player;

    /**
     * The listener is attached before any play call, so the first events of playback are captured
     * too.
     */
    @Before public void build() {
        player = new MediaPlayer.Builder(app).build();
        player.addMediaEventListener(events);
    }

    private MediaItem wav(String name, int millis) throws Exception {
        // Writes a WAV of the given length in milliseconds; a 1500 ms file later reports a
        // duration of 1500.
        File file = PlayerStart.writeWav(folder.newFile(name + ".wav"), 8000, millis);
        // The title is the file's base name, which is what the events print, as in
        // "onCurrentSelectedMediaItem tone".
        return new MediaItem.Builder(Uri.fromFile(file).toString()).setTitle(name).build();
    }

    @Test public void localFilePlaysToItsEndWithEvents() throws Exception {
        MediaItem tone = wav("tone", 1500);
        assertTrue(player.addItem(tone));
        player.play(tone);
        // runUntil returns false if the ended state is not reached within 20,000 ms, which fails
        // the assertion.
        assertTrue(PlayerStart.runUntil(player, Player.STATE_ENDED, 20_000));
        List<String> seen = events.events;
        assertTrue(seen.contains("onCurrentSelectedMediaItem tone"));
        // The position moves from -1, nothing selected, to 0.
        assertTrue(seen.contains("onQueuePositionChanged -1 -> 0"));
        // 1.5 seconds is shown as "00:02", so the formatting does not simply drop the fraction.
        assertTrue(seen.contains("onStartContent 1500 ms 00:02"));
        assertTrue(seen.contains("onMediaTypeChanged 1"));
        // Ready (state 3) must be reported before ended (state 4).
        assertTrue(seen.indexOf("onPlayerStateChanged playWhenReady=true state=3")
                < seen.indexOf("onPlayerStateChanged playWhenReady=true state=4"));
        assertTrue(seen.contains("onIsPlayingChanged false"));
        assertEquals(1500, player.getCurrentContentDuration());
        assertEquals("00:02", player.getFormattedCurrentContentDuration());
    }

    @Test public void queueAndTransport() throws Exception {
        MediaItem a = wav("a", 500), b = wav("b", 500), c = wav("c", 500);
        assertTrue(player.addItems(new java.util.ArrayList<>(java.util.Arrays.asList(a, b, c))));
        // From [a, b, c], moveItem(0, 2) gives [c, a, b]: the item at index 2 lands at index 0.
        assertTrue(player.moveItem(0, 2));
        assertEquals(java.util.Arrays.asList(c, a, b), player.getAllItems());
        // Index 3 is out of range for three items, so the call returns false.
        assertFalse(player.moveItem(0, 3));
        assertTrue(player.removeItem(a));
        // Removing an item that is no longer queued returns false.
        assertFalse(player.removeItem(a));
        assertEquals(2, player.size());

        // After a is removed the queue is [c, b], so index 1 plays b.
        player.play(1);
        assertTrue(PlayerStart.runUntil(player, Player.STATE_READY, 20_000));
        assertEquals(1, player.getCurrentIndex());
        assertEquals(b, player.getCurrentItem());
        assertTrue(player.hasPrevious());
        // b is last, so without repeat there is no next item.
        assertFalse(player.hasNext());

        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // 7 is not a repeat mode, so the call is ignored: the mode stays ALL and no event is sent.
        player.setRepeatMode(7);
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        // With REPEAT_MODE_ALL, the last item has a next one.
        assertTrue(player.hasNext());
        // The toggle returns the new shuffle state.
        assertTrue(player.toggleShuffleMode());
        assertTrue(events.events.contains("onRepeatModeChanged 2"));
        assertFalse(events.events.contains("onRepeatModeChanged 7"));
        assertTrue(events.events.contains("onShuffleModeChanged true"));

        player.previous();
        assertTrue(PlayerStart.runUntil(player, Player.STATE_READY, 20_000));
        assertTrue(events.events.contains("onQueuePositionChanged 1 -> 0"));

        // The toggle returns the new playWhenReady value, which is false after playing.
        assertFalse(player.togglePlayPause());
        assertFalse(player.playWhenReady());
        // After setIsPlaying(true) and onPause(false), playWhenReady is off; onResume then returns
        // 0 and turns it back on.
        player.setIsPlaying(true);
        player.onPause(false);
        assertFalse(player.playWhenReady());
        assertEquals(0, player.onResume());
        assertTrue(player.playWhenReady());

        // removeAllItems returns true and empties the queue.
        assertTrue(player.removeAllItems());
        assertEquals(0, player.size());
    }

    @Test public void destroyStopsTheProgressUpdates() throws Exception {
        player.play(wav("tone", 1500));
        assertTrue(PlayerStart.runUntil(player, Player.STATE_READY, 20_000));
        // Destroy must cancel the repeating progress task. After idling, a next scheduled time of
        // zero means nothing is left on the main looper.
        player.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test public void queuePositionCheckWithoutPlayer() {
        // After destroy there is no underlying player; the check must not fail and the getters
        // fall back to -1 and 0.
        player.onDestroy();
        ((MediaPlayer) player).maybeSetCurrentItemAndNotify();
        assertEquals(-1, player.getCurrentIndex());
        assertEquals(0, player.getCurrentContentDuration());
    }

    @Test public void selectorAppliesTunnelingFromTheStart() {
        // Tunneling is already on in a newly built selector, before any playback.
        assertTrue(new DefaultMediaTrackSelector(app).getParameters().tunnelingEnabled);
    }

    @Test public void qualityWithoutTrackFormatIsZeros() {
        DefaultAnalyticsListener analytics = new DefaultAnalyticsListener();
        analytics.registerMediaPlayerEventListener(events);
        // This MediaLoadData constructor leaves the track format null, so the quality is reported
        // as zeros with "0.00" as its text.
        analytics.onDownstreamFormatChanged(
                new EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0),
                new MediaLoadData(C.DATA_TYPE_MEDIA));
        assertTrue(events.events.contains(
                "onMediaItemQualityChange " + new MediaItemQuality(0, 0, 0f, 0, "0.00")));
    }

    @Test public void trackDetailsAndQuality() throws Exception {
        DefaultMediaTrackSelector selector = new DefaultMediaTrackSelector(app);
        // The selector is passed in explicitly so the test can read the media details it gathers.
        player = new MediaPlayer.Builder(app).setMediaTrackSelector(selector).build();
        player.addMediaEventListener(events);
        MediaItem tone = wav("tone", 800);
        player.play(tone);
        assertTrue(PlayerStart.runUntil(player, Player.STATE_READY, 20_000));
        MediaDetails details = selector.getCurrentMediaDetail();
        // The WAV's only audio track is reported with mime "audio/raw" and a bitrate of 128000.
        // With no video track, the quality list is empty.
        assertEquals(new TrackSelectorModel(null, "audio/raw", null, 128000, null),
                details.getAudioTrackList().get(0));
        assertTrue(details.getMediaItemQuality().isEmpty());
        assertTrue(events.events.contains("onVideoDetails " + details));

        // This caps the maximum video bitrate at 2,000,000 and the maximum height at 720.
        selector.changeVideoQuality(1280, 720, 2_000_000, false);
        assertEquals(2_000_000, selector.getParameters().maxVideoBitrate);
        assertEquals(720, selector.getParameters().maxVideoHeight);
        // An item that is not the current one is refused, and the caps stay as they were.
        assertFalse(player.changeVideoQuality(wav("other", 100), 0));
        assertEquals(2_000_000, selector.getParameters().maxVideoBitrate);
        // For the current item with 0, the caps are lifted to Integer.MAX_VALUE.
        assertTrue(player.changeVideoQuality(tone, 0));
        assertEquals(Integer.MAX_VALUE, selector.getParameters().maxVideoBitrate);
        assertEquals(Integer.MAX_VALUE, selector.getParameters().maxVideoHeight);
    }
}
