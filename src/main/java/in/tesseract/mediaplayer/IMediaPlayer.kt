package `in`.tesseract.mediaplayer

import android.view.Surface
import android.view.SurfaceView
import `in`.tesseract.mediaplayer.listener.MediaPlayerEventListener
import `in`.tesseract.mediaplayer.model.media.MediaItem
import `in`.tesseract.mediaplayer.view.MediaPlayerView

/**
 * Player contract over a queue of MediaItem, addressed both by index and by item.
 */
interface IMediaPlayer {

    val playbackState: Boolean
    /**
     * Writable because AudioContentObserver pushes each accepted system music volume into it.
     */
    var streamVolume: Int
    val currentItem: MediaItem
    val currentIndex: Int
    val currentContentDuration: Long
    val formattedCurrentContentDuration: String
    val currentProgressPosition: Long
    val currentBufferProgressPosition: Long
    var repeatMode: Int
    fun isPlaying(): Boolean
    fun shuffleModeEnabled(): Boolean
    fun playWhenReady(): Boolean
    fun stop()
    fun setIsPlaying(playWhenReady: Boolean)
    fun setShuffleModeEnabled(isShuffleEnable: Boolean)
    fun setVideoSurface(surface: Surface?)
    fun setLogEnable(isLogEnable: Boolean)
    val textureId: Int
    fun setVideoSurfaceView(surfaceView: SurfaceView?)
    fun setMediaPlayerView(playerView: MediaPlayerView?)

    /**
     * Lifecycle hooks named after the host callbacks they mirror.
     */
    fun onResume(): Int
    fun onPause(willPlayInBackground: Boolean)
    fun onCreate()
    fun onDestroy()

    val allItems: ArrayList<MediaItem>
    fun size(): Int
    /**
     * Add media item in queue
     */
    fun addItem(mediaItem: MediaItem): Boolean
    /**
     * Add media items in queue
     */
    fun addItems(mediaItems: ArrayList<MediaItem>): Boolean
    /*
    * newIndex at which item is to be added
    * oldIndex at which source item lies
    * */
    fun moveItem(newIndex: Int, oldIndex: Int): Boolean
    fun removeItem(index: Int): Boolean
    /**
     * Overloads remove by position or by item; both report success as a Boolean.
     */
    fun removeItem(mediaItem: MediaItem): Boolean

    fun seekBarPosition(durationInMs: Long)

    /**
     * Takes an absolute position in milliseconds plus a direction flag; seekBarPosition takes only
     * the position.
     */
    fun seekTo(milliSeconds: Long, isFastForward: Boolean)
    /**
     * Move to next media item according to repeate mode or shuffle mode enable
     */
    fun next()
    /**
     * Move to previous media item according to repeate mode or shuffle mode enable
     */
    fun previous()
    fun retry()
    fun hasNext(): Boolean
    fun hasPrevious(): Boolean
    fun play(mediaItem: MediaItem)
    fun play(index: Int)
    fun removeAllItems(): Boolean
    fun changeVideoQuality(mediaItem: MediaItem, index: Int): Boolean
    fun togglePlayPause(): Boolean
    fun toggleShuffleMode() : Boolean
    fun addMediaEventListener(mediaPlayerEventListener: MediaPlayerEventListener?)
    /**
     * Takes no listener argument, so it cannot pick out one listener among several.
     */
    fun removeMediaEventListener()
}
