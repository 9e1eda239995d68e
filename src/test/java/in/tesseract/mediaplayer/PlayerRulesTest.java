/*
 * Checks, under Robolectric, how MediaPlayer and PlayerErrorMessageProvider behave. It covers the
 * user text for decoder failures and the MediaSource class built for each kind of item, including
 * DRM, subtitles and an empty URL. It also covers the video texture id, handing playback to a
 * MediaPlayerView, and the log switch. A local HttpServer checks that a 404 and an unplayable body
 * both reach the listener as player errors. Each test gets a fresh player from build() with the
 * recording PlayerStart.Printer attached, so events from earlier tests never mix in.
 */
package in.tesseract.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bradaro.photos.start.PlayerStart;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.sun.net.httpserver.HttpServer;

import in.tesseract.mediaplayer.listener.PlayerErrorMessageProvider;
import in.tesseract.mediaplayer.model.media.DRMConfiguration;
import in.tesseract.mediaplayer.model.media.MediaItem;
import in.tesseract.mediaplayer.model.media.SubTitle;
import in.tesseract.mediaplayer.util.Constants;
import in.tesseract.mediaplayer.view.MediaPlayerView;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The error text, the content type of a source, HTTP failures. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the player's callbacks as strings in its events list, which the HTTP test searches
     * by prefix.
     */
    private final PlayerStart.Printer events = new PlayerStart.Printer();
    /**
     * Serves both the renderer texts and the (type, text) pair for a source failure.
     */
    private final PlayerErrorMessageProvider messages = new PlayerErrorMessageProvider(new WeakReference<>(app));
    private MediaPlayer player;
    private HttpServer server;

    /**
     * The cast is needed because buildMediaSource, getTextureId, stop and getSimpleExoPLayer are
     * called on the concrete class.
     */
    @Before public void build() {
        player = (MediaPlayer) new MediaPlayer.Builder(app).build();
        player.addMediaEventListener(events);
    }

    /**
     * JUnit makes a new instance for each test, so server is non-null only after
     * httpErrorsReachTheListener started one; stop(0) closes it without waiting.
     */
    @After public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * An item with only a URL, so the source type can come only from that URL.
     */
    private static MediaItem item(String url) {
        return new MediaItem.Builder(url).build();
    }

    /**
     * With secureDecoderRequired true the text names the format's sample MIME type,
     * audio/mp4a-latm for AAC. Once a MediaCodecInfo is given and no secure decoder is needed, the
     * text names that codec instead.
     */
    @Test public void errorTextByCause() {
        Format aac = new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).build();
        assertEquals("This device does not provide a secure decoder for audio/mp4a-latm", text(
                new DecoderInitializationException(aac, null, true, 0)));
        MediaCodecInfo codec = MediaCodecInfo.newInstance("c2.aac.decoder", MimeTypes.AUDIO_AAC,
                MimeTypes.AUDIO_AAC, null, false, false, false, false, false);
        assertEquals("Unable to instantiate decoder c2.aac.decoder", text(
                new DecoderInitializationException(aac, null, false, codec)));
    }

    /**
     * Wraps the exception as a renderer error and keeps only the text half of the returned pair;
     * the HTTP test reads the type half too.
     */
    private String text(Exception rendererError) {
        return messages.getErrorMessage(ExoPlaybackException.createForRenderer(rendererError)).second;
    }

    /**
     * The type follows the URL's ending: .m3u8 gives HLS, .mpd gives DASH, .ism/Manifest gives
     * SmoothStreaming, and anything else is progressive. An explicit setExtension decides when the
     * URL has no usable ending.
     */
    @Test public void contentTypeFromExtensionOrUrl() {
        assertSource(HlsMediaSource.class, item("http://localhost/live/master.m3u8"));
        assertSource(DashMediaSource.class, item("https://localhost/vod/manifest.mpd"));
        assertSource(SsMediaSource.class, item("http://localhost/vod/film.ism/Manifest"));
        assertSource(DashMediaSource.class,
                new MediaItem.Builder("http://localhost/vod/stream").setExtension("mpd").build());
        assertSource(ProgressiveMediaSource.class, item("http://localhost/clip.mp4"));
        assertSource(ProgressiveMediaSource.class, item("file:///sdcard/list.m3u8"));
        // Clear Key DRM with one header from the JSON list leaves the source type unchanged.
        DRMConfiguration drm = new DRMConfiguration.Builder().setUUID(Constants.DRMEnum.CLEAR_KEY_UUID)
                .setLicenseUrl("http://localhost/license")
                .setHeaders("{\"headersList\":[{\"key\":\"token\",\"value\":\"t1\"}]}").build();
        assertSource(DashMediaSource.class,
                new MediaItem.Builder("http://localhost/vod/manifest.mpd").setDRMConfiguration(drm).build());
        // A side-loaded VTT subtitle makes the result a MergingMediaSource around the HLS source.
        assertSource(MergingMediaSource.class, new MediaItem.Builder("http://localhost/live/master.m3u8")
                .setSubtitle(new SubTitle.Builder("http://localhost/en.vtt", MimeTypes.TEXT_VTT).build()).build());
        // An empty URL builds no source, and addItem refuses the item.
        assertNull(player.buildMediaSource(item("")));
        assertFalse(player.addItem(item("")));
    }

    private void assertSource(Class<?> type, MediaItem mediaItem) {
        MediaSource source = player.buildMediaSource(mediaItem);
        // getClass equality makes a subclass fail. The item's toString is the failure message, so
        // it names the case that broke.
        assertEquals(mediaItem.toString(), type, source.getClass());
    }

    /**
     * The id must be positive and the same on a second call, so repeated calls do not hand out new
     * textures.
     */
    @Test public void videoTextureForTheEngine() {
        int texture = player.getTextureId();
        assertTrue(texture > 0);
        assertEquals(texture, player.getTextureId());
    }

    @Test public void videoOutputToAView() {
        // This player is built from a set-up Activity, not the Application used by build().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMediaPlayer viewed = new MediaPlayer.Builder(activity).build();
        MediaPlayerView view = new MediaPlayerView(activity);
        viewed.setMediaPlayerView(view);
        // The view must show the very SimpleExoPlayer instance that the player wraps.
        assertSame(((MediaPlayer) viewed).getSimpleExoPLayer(), view.getPlayer());
    }

    /**
     * Logging starts off. Only the stop between setLogEnable(true) and setLogEnable(false) may
     * write under the MediaPlayer class-name tag, for exactly one entry in all.
     */
    @Test public void logSwitch() {
        player.stop();
        assertTrue(ShadowLog.getLogsForTag(MediaPlayer.class.getName()).isEmpty());
        player.setLogEnable(true);
        player.stop();
        player.setLogEnable(false);
        player.stop();
        assertEquals(1, ShadowLog.getLogsForTag(MediaPlayer.class.getName()).size());
    }

    @Test public void httpErrorsReachTheListener() throws Exception {
        // Port 0 lets the system pick a free port, read back as base. Only /noise.mp4 is served,
        // so any other path gets a 404.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/noise.mp4", exchange -> {
            byte[] body = new byte[4096];
            // The fixed seed gives the same 4096 random bytes each run: a 200 response whose body
            // is no playable media.
            new java.util.Random(1).nextBytes(body);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();

        player.play(item(base + "/missing.mp4"));
        // PlayerStart.runUntil must see the player back in STATE_IDLE within 30 000 ms, which the
        // failed load leads to.
        assertTrue(PlayerStart.runUntil(player, Player.STATE_IDLE, 30_000));
        assertTrue(events.events.toString(), events.events.stream().anyMatch(
                e -> e.startsWith("onPlayerError Not Found type=1 http=404 ")));
        ExoPlaybackException error = player.getSimpleExoPLayer().getPlayerError();
        // For this source failure the provider gives TYPE_SOURCE with the generic text, not the
        // HTTP reason.
        assertEquals(ExoPlaybackException.TYPE_SOURCE, (int) messages.getErrorMessage(error).first);
        assertEquals("Playback failed", messages.getErrorMessage(error).second);

        // Clears the failed item before queuing the noise clip, so the second error comes from
        // that clip.
        player.removeAllItems();
        player.play(item(base + "/noise.mp4"));
        assertTrue(PlayerStart.runUntil(player, Player.STATE_IDLE, 30_000));
        // The server answered 200 here, so the error carries http=-1 rather than a status code.
        assertTrue(events.events.toString(), events.events.stream().anyMatch(
                e -> e.startsWith("onPlayerError ") && e.contains(" type=0 http=-1 ")));
    }
}
