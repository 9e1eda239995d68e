/*
 * Wraps a SimpleExoPlayer built by Builder and keeps the inherited mediaItems list in step with
 * the player's playlist. Each add, move or remove edits the list and then the player at the same
 * index, so a list index equals a player window index. Lifecycle calls drive the player: onCreate
 * prepares it, onPause saves and may clear playWhenReady, and onResume restores it. onDestroy
 * drops the listener, player, textures and queue. Quality changes work only through a
 * DefaultMediaTrackSelector.
 */
package `in`.tesseract.mediaplayer

import android.content.Context
import android.media.AudioManager.STREAM_MUSIC
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import `in`.tesseract.mediaplayer.base.MediaLoadController
import `in`.tesseract.mediaplayer.base.MediaRenderer
import `in`.tesseract.mediaplayer.base.MediaTrackSelector
import `in`.tesseract.mediaplayer.core.DefaultMediaLoadController
import `in`.tesseract.mediaplayer.core.DefaultMediaRenderer
import `in`.tesseract.mediaplayer.core.DefaultMediaTrackSelector
import `in`.tesseract.mediaplayer.glUtil.FboTarget
import `in`.tesseract.mediaplayer.model.media.MediaItem
import `in`.tesseract.mediaplayer.util.LogUtil

/**
 * The player over a queue of MediaItem: each item becomes a media source of the player's
 * playlist, in the same order as mediaItems. Made by [MediaPlayer.Builder].
 */
class MediaPlayer private constructor(
    mContext: Context,
    fboTarget: FboTarget,
    userAgent: String,
    private val mediaTrackSelector: MediaTrackSelector,
    player: SimpleExoPlayer
) : BaseMediaPlayer(mContext, LogUtil, fboTarget, userAgent, mediaTrackSelector) {

    private val TAG: String = MediaPlayer::class.java.name

    init {
        // The player is kept in the base class's nullable simpleExoPLayer, so every method here
        // reaches it through a safe call.
        simpleExoPLayer = player
    }

    override val playbackState: Boolean
        get() = simpleExoPLayer?.playbackState == Player.STATE_READY

    /**
     * The volume is read once, at construction, from the music stream, and is 0 when no
     * AudioManager is returned.
     */
    override var streamVolume: Int =
        (mContext.getSystemService(Context.AUDIO_SERVICE) as? android.media.AudioManager)
            ?.getStreamVolume(STREAM_MUSIC) ?: 0

    override val currentItem: MediaItem
        get() = mediaItems[simpleExoPLayer?.currentWindowIndex ?: currentIndex]

    override val currentProgressPosition: Long
        get() = currentPosition

    override val currentBufferProgressPosition: Long
        get() = bufferPosition

    override val allItems: ArrayList<MediaItem>
        get() = mediaItems

    override fun onCreate() {
        LogUtil.d(TAG, "onCreate() Called")
        // The player must be prepared before it loads the queued sources.
        simpleExoPLayer?.prepare()
    }

    /**
     * Shows frames again and resumes playback if it was playing before onPause; returns the index
     * of the current item.
     */
    override fun onResume(): Int {
        LogUtil.d(TAG, "onResume() Called")
        if (isMediaPlayerPause) {
            isMediaPlayerPause = false
            // This restores the value saved in onPause, so media that was paused before onPause
            // stays paused.
            simpleExoPLayer?.playWhenReady = playWhenReady
        }
        return currentIndex
    }

    override fun onPause(willPlayInBackground: Boolean) {
        LogUtil.d(TAG, "onPause() willPlayInBackground=$willPlayInBackground")
        isMediaPlayerPause = true
        // The flag is saved before the lines below can clear it on the player, so that onResume
        // can bring it back.
        playWhenReady = playWhenReady()
        // With background playback the player's flag is left alone, so playback goes on.
        if (!willPlayInBackground) {
            simpleExoPLayer?.playWhenReady = false
        }
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy() Called")
        removeMediaEventListener()
        removePlayer()
        removeOESTextures()
        mediaItems.clear()
        resetWindowIndex()
    }

    override fun size(): Int = mediaItems.size

    override fun addItem(mediaItem: MediaItem): Boolean {
        // When no source can be built, neither the list nor the player changes, which keeps their
        // indices aligned.
        val mediaSource = buildMediaSource(mediaItem) ?: return false
        mediaItems.add(mediaItem)
        simpleExoPLayer?.addMediaSource(mediaSource)
        return true
    }

    override fun addItems(mediaItems: ArrayList<MediaItem>): Boolean {
        var added = true
        for (mediaItem in mediaItems) {
            // addItem comes first so that every item is tried after a failure: for items ok, bad,
            // ok, two are added and the result is false.
            added = addItem(mediaItem) && added
        }
        return added
    }

    override fun moveItem(newIndex: Int, oldIndex: Int): Boolean {
        // Both indices are checked against the current size. For [a,b,c] with old 0 and new 2,
        // removeAt then add gives [b,c,a], which matches the player's moveMediaItem(0, 2). Note
        // that the player takes old before new.
        if (oldIndex !in mediaItems.indices || newIndex !in mediaItems.indices) return false
        mediaItems.add(newIndex, mediaItems.removeAt(oldIndex))
        simpleExoPLayer?.moveMediaItem(oldIndex, newIndex)
        return true
    }

    override fun removeItem(index: Int): Boolean {
        if (index !in mediaItems.indices) return false
        mediaItems.removeAt(index)
        simpleExoPLayer?.removeMediaItem(index)
        return true
    }

    /**
     * indexOf returns -1 for an item not in the queue, which removeItem rejects by returning
     * false.
     */
    override fun removeItem(mediaItem: MediaItem): Boolean = removeItem(mediaItems.indexOf(mediaItem))

    override fun removeAllItems(): Boolean {
        mediaItems.clear()
        simpleExoPLayer?.clearMediaItems()
        resetWindowIndex()
        return true
    }

    override fun seekBarPosition(durationInMs: Long) {
        simpleExoPLayer?.seekTo(durationInMs)
    }

    /**
     * Seeks to the sync point after the position when going forward and before it when going back.
     */
    override fun seekTo(milliSeconds: Long, isFastForward: Boolean) {
        // Seek parameters stay set on the player, so a later seekBarPosition also uses the last
        // sync mode chosen here.
        simpleExoPLayer?.setSeekParameters(
            if (isFastForward) SeekParameters.NEXT_SYNC else SeekParameters.PREVIOUS_SYNC
        )
        simpleExoPLayer?.seekTo(milliSeconds)
    }

    /**
     * Prepares the player again, which retries the media after an error.
     */
    override fun retry() {
        LogUtil.d(TAG, "retry() Called")
        simpleExoPLayer?.prepare()
    }

    /**
     * Plays the item, adding it at the end of the queue when it is not in it.
     */
    override fun play(mediaItem: MediaItem) {
        // An item already queued is not added again. If adding fails, nothing plays; otherwise
        // indexOf finds the item's first occurrence.
        if (!mediaItems.contains(mediaItem) && !addItem(mediaItem)) return
        play(mediaItems.indexOf(mediaItem))
    }

    override fun play(index: Int) {
        if (index !in mediaItems.indices) return
        LogUtil.d(TAG, "play() index=$index")
        // An idle player, for example after an error, is prepared first so the seek has media to
        // load.
        if (simpleExoPLayer?.playbackState == Player.STATE_IDLE) {
            simpleExoPLayer?.prepare()
        }
        // This jumps to the default start of the window whose index equals the mediaItems index.
        simpleExoPLayer?.seekToDefaultPosition(index)
        setIsPlaying(true)
        mediaPlayerEventListener?.onCurrentSelectedMediaItem(mediaItems[index])
    }

    /**
     * Applies the quality at index in the current media's quality list; an index outside it
     * returns to automatic quality. Only the current item's quality can be changed.
     */
    override fun changeVideoQuality(mediaItem: MediaItem, index: Int): Boolean {
        // Any other selector type returns false and changes nothing.
        val selector = mediaTrackSelector as? DefaultMediaTrackSelector ?: return false
        if (mediaItems.isEmpty() || mediaItem != currentItem) return false
        // getOrNull gives null for a negative or too-large index; for example, -1 on a three-entry
        // list selects automatic quality.
        val quality = selector.currentMediaDetail?.mediaItemQuality?.getOrNull(index)
        if (quality == null) {
            selector.changeVideoQuality(isAuto = true)
        } else {
            selector.changeVideoQuality(quality.width, quality.height, quality.bitRate_bps, false)
        }
        return true
    }

    class Builder(private val mContext: Context) : IMediaPlayerBuilder {
        private var mediaLoadController: MediaLoadController? = null
        /**
         * This stays ExoPlayer's default user agent unless setUserAgent replaces it.
         */
        private var userAgent: String = ExoPlayerLibraryInfo.DEFAULT_USER_AGENT
        private var mediaRenderer: MediaRenderer? = null
        private var mediaTrackSelector: MediaTrackSelector? = null

        override fun setMediaLoadControl(mediaLoadController: MediaLoadController): IMediaPlayerBuilder {
            this.mediaLoadController = mediaLoadController
            return this
        }

        override fun setUserAgent(userAgent: String): IMediaPlayerBuilder {
            this.userAgent = userAgent
            return this
        }

        override fun setMediaRenderer(mediaRenderer: MediaRenderer): IMediaPlayerBuilder {
            this.mediaRenderer = mediaRenderer
            return this
        }

        override fun setMediaTrackSelector(mediaTrackSelector: MediaTrackSelector): IMediaPlayerBuilder {
            this.mediaTrackSelector = mediaTrackSelector
            return this
        }

        /**
         * Parts not set fall back to the default load controller, renderer and track selector.
         */
        override fun build(): IMediaPlayer {
            // The same selector goes both to the player and to MediaPlayer, so changeVideoQuality
            // acts on the selector the player actually uses.
            val trackSelector = mediaTrackSelector ?: DefaultMediaTrackSelector(mContext)
            val player = SimpleExoPlayer.Builder(mContext, mediaRenderer ?: DefaultMediaRenderer(mContext))
                .setTrackSelector(trackSelector)
                .setLoadControl(mediaLoadController ?: DefaultMediaLoadController())
                .setAudioAttributes(AudioAttributesFactory(), true)
                .build()
            return MediaPlayer(mContext, FboTargetFactory(), userAgent, trackSelector, player)
        }
    }
}
