package com.bradaro.photos.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;


import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;

import in.tesseract.mediaplayer.IMediaPlayer;
import in.tesseract.mediaplayer.MediaPlayer;
import in.tesseract.mediaplayer.listener.MediaPlayerEventListener;
import in.tesseract.mediaplayer.model.media.MediaItem;
import in.tesseract.mediaplayer.model.mediaDetails.MediaDetails;
import in.tesseract.mediaplayer.model.mediaDetails.MediaItemQuality;

/**
 * The media part of the Unity scene on Robolectric, the Android host: builds the player, adds a
 * media file, plays it and prints the player's events until it ends.
 *
 * <p>Robolectric has no media codecs: PCM audio (a WAV file) plays, since the player hands PCM
 * straight to the (shadow) AudioTrack without a decoder; compressed audio and video find no
 * decoder here.
 */
public final class PlayerStart {
    private static final long STEP_MS = 10;

    private PlayerStart() {
    }

    /** Writes a mono 16-bit PCM WAV file of a 440 Hz tone. */
    public static File writeWav(File file, int sampleRate, int millis) throws IOException {
        int samples = sampleRate * millis / 1000;
        ByteBuffer data = ByteBuffer.allocate(samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate)));
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(header.array());
            out.write(data.array());
        }
        return file;
    }

    /**
     * Runs the app's main looper, and with it the fake clock that the player's threads wait on,
     * until the player reaches {@code state} or {@code timeoutMs} of real time pass. Returns
     * whether the state was reached. A short clip can go from ready to ended within one step, so
     * ended counts as having been ready.
     */
    public static boolean runUntil(IMediaPlayer player, int state, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Player exoPlayer = ((MediaPlayer) player).getSimpleExoPLayer();
            if (exoPlayer == null) {
                return false;
            }
            int now = exoPlayer.getPlaybackState();
            if (now == state || state == Player.STATE_READY && now == Player.STATE_ENDED) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * What the Unity scene does with a media file: builds the player, adds the item, plays it and
     * prints the player's events until it ends (or 60 s of real time pass). Returns the events.
     */
    public static List<String> play(Application app, File media) {
        IMediaPlayer player = new MediaPlayer.Builder(app).build();
        Printer printer = new Printer();
        player.addMediaEventListener(printer);
        boolean added = player.addItem(new MediaItem.Builder(Uri.fromFile(media).toString())
                .setTitle(media.getName()).build());
        System.out.println("player: added " + media + " " + added);
        player.onCreate();
        player.play(0);
        boolean ended = runUntil(player, Player.STATE_ENDED, 60_000);
        System.out.println("player: " + (ended ? "ended" : "did not end") + ", duration "
                + player.getFormattedCurrentContentDuration());
        player.onDestroy();
        return printer.events;
    }

    /** Prints each event the player sends, and keeps it in {@link #events}. */
    public static class Printer implements MediaPlayerEventListener {
        public final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        private void print(String event) {
            events.add(event);
            System.out.println("player event: " + event);
        }

        @Override public void onStartContent(long contentDuration, String formattedContentDuration) {
            print("onStartContent " + contentDuration + " ms " + formattedContentDuration);
        }
        @Override public void onIsPlayingChanged(boolean isPlaying) {
            print("onIsPlayingChanged " + isPlaying);
        }
        @Override public void onUpdateThumbnail(byte[] byteArray) {
            print("onUpdateThumbnail " + byteArray.length + " bytes");
        }
        @Override public void onUpdateSubtitle(String subtitleText) {
            print("onUpdateSubtitle " + subtitleText);
        }
        @Override public void onUpdateContent(String formattedCurrentPosition, long currentPosition,
                String formattedBufferedPosition, long bufferPosition) {
            print("onUpdateContent " + formattedCurrentPosition + " / buffered " + formattedBufferedPosition);
        }
        @Override public void onMediaTypeChanged(int flag) {
            print("onMediaTypeChanged " + flag);
        }
        @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            print("onPlayerStateChanged playWhenReady=" + playWhenReady + " state=" + playbackState);
        }
        @Override public void onPositionDiscontinuity(int reason) {
            print("onPositionDiscontinuity " + reason);
        }
        @Override public void onMediaItemQualityChange(MediaItemQuality mediaItemQuality) {
            print("onMediaItemQualityChange " + mediaItemQuality);
        }
        @Override public void onPlayerError(String error, int errorType, int httpErrorCode, String extraInfo) {
            print("onPlayerError " + error + " type=" + errorType + " http=" + httpErrorCode + " " + extraInfo);
        }
        @Override public void onQueuePositionChanged(int previousIndex, int newIndex) {
            print("onQueuePositionChanged " + previousIndex + " -> " + newIndex);
        }
        @Override public void onShuffleModeChanged(boolean isShuffleEnable) {
            print("onShuffleModeChanged " + isShuffleEnable);
        }
        @Override public void onRepeatModeChanged(int repeatMode) {
            print("onRepeatModeChanged " + repeatMode);
        }
        @Override public void onCurrentSelectedMediaItem(MediaItem mediaItem) {
            print("onCurrentSelectedMediaItem " + (mediaItem == null ? null : mediaItem.getTitle()));
        }
        @Override public void onVideoDetails(MediaDetails mediaDetails) {
            print("onVideoDetails " + mediaDetails);
        }
    }
}
