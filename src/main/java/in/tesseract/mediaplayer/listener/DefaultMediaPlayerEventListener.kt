/*
 * Bridges ExoPlayer's Player.EventListener callbacks to one MediaPlayerEventListener while driving
 * BaseMediaPlayer. On state, timeline and discontinuity events it asks BaseMediaPlayer to refresh
 * the current item. On track changes it resets the media type and thumbnails, and it requests
 * video details once playback is ready. A Handler on the constructing thread's Looper runs a loop
 * that calls updateProgress every 333 ms, and each timeline change restarts that loop. Player
 * errors and unsupported track types become onPlayerError calls carrying a message, a type, a
 * numeric code and extra text.
 */
package `in`.tesseract.mediaplayer.listener

import android.os.Handler
import android.os.Looper

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.HttpDataSource

import `in`.tesseract.mediaplayer.BaseMediaPlayer
import `in`.tesseract.mediaplayer.base.MediaTrackSelector
import `in`.tesseract.mediaplayer.core.DefaultMediaTrackSelector
import `in`.tesseract.mediaplayer.util.LogUtil
import `in`.tesseract.mediaplayer.util.ThumbnailUtil

class DefaultMediaPlayerEventListener(
    private val baseMediaPlayer: BaseMediaPlayer,
    private val defaultMediaTrackSelector: MediaTrackSelector
) : Player.EventListener {

    private val TAG = DefaultMediaPlayerEventListener::class.java.name
    private var mediaPlayerEventListener: MediaPlayerEventListener? = null
    private var lastSeenTrackGroupArray: TrackGroupArray? = null
    /**
     * Bound to the Looper of the thread that builds this object. Construction throws
     * NullPointerException on a thread without one, and every progress runnable runs on that
     * thread.
     */
    private val contentProgressHandler: Handler
    /**
     * Gates startContentDuration so that onStartContent fires once per track change;
     * onTimelineChanged clears it after reporting on its own.
     */
    private var isFirstTime = true
    private var mThumbnailUtil: ThumbnailUtil = ThumbnailUtil()

    init {
        contentProgressHandler = Handler(Looper.myLooper() ?: throw NullPointerException())
    }

    fun addMediaEventListener(mediaPlayerEventListener: MediaPlayerEventListener) {
        this.mediaPlayerEventListener = mediaPlayerEventListener
        // Also hands the listener to the thumbnail helper, so thumbnail updates reach the same
        // receiver.
        mThumbnailUtil.setMediaPlayerEventListener(mediaPlayerEventListener)
    }

    /**
     * Only clears this class's reference; the thumbnail helper keeps the listener it was given.
     */
    fun removeMediaEventListener() {
        this.mediaPlayerEventListener = null
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        LogUtil.d(TAG, "isPlaying=====$isPlaying")
        if (mediaPlayerEventListener != null) {
            mediaPlayerEventListener!!.onIsPlayingChanged(isPlaying)
        }
    }

    /**
     * Reports playWhenReady through onIsPlayingChanged as well as through onPlayerStateChanged,
     * and refreshes the current item between the two.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (mediaPlayerEventListener != null) {
            mediaPlayerEventListener!!.onIsPlayingChanged(playWhenReady)
        }
        baseMediaPlayer.maybeSetCurrentItemAndNotify()

        LogUtil.d(TAG, "playWhenReady===$playWhenReady === playbackState===$playbackState")
        if (mediaPlayerEventListener != null) {
            mediaPlayerEventListener!!.onPlayerStateChanged(playWhenReady, playbackState)
        }

        // Video details are requested on every transition into STATE_READY, and only when the
        // selector is the DefaultMediaTrackSelector implementation.
        if (playbackState == Player.STATE_READY) {
            if (defaultMediaTrackSelector is DefaultMediaTrackSelector) {
                defaultMediaTrackSelector.fetchVideoDetails()
            }
        }
    }


    /**
     * Source errors are split by exception class. A bad response code passes the HTTP status, a
     * bad content type passes the request's HTTP method value, other HTTP errors pass -1, and a
     * behind-live-window error is labelled by name. Every non-source error passes its type with
     * code -1 and its message, or "Error".
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                LogUtil.e(TAG, "Error : $error")
                val sourceException = error.sourceException
                if (sourceException is HttpDataSource.HttpDataSourceException) {
                    val doe = sourceException
                    // The request's DataSpec is sent as extra text to describe the failing
                    // request.
                    val dataSpec = doe.dataSpec
                    if (sourceException is HttpDataSource.InvalidResponseCodeException) {
                        mediaPlayerEventListener?.onPlayerError(
                            sourceException.responseMessage,
                            doe.type, sourceException.responseCode, dataSpec?.toString()
                        )

                    } else if (sourceException is HttpDataSource.InvalidContentTypeException) {
                        mediaPlayerEventListener?.onPlayerError(
                            sourceException.localizedMessage,
                            doe.type, dataSpec.httpMethod, dataSpec?.toString()
                        )
                    } else {
                        mediaPlayerEventListener?.onPlayerError(
                            doe.localizedMessage,
                            doe.type, -1, dataSpec?.toString()
                        )
                    }
                } else if (sourceException is BehindLiveWindowException) {
                    mediaPlayerEventListener?.onPlayerError(
                        sourceException.localizedMessage, error.type, -1, "BehindLiveWindowException"
                    )
                } else {
                    val message = error.message ?: "Error"
                    mediaPlayerEventListener?.onPlayerError(
                        error.localizedMessage, error.type, -1, message
                    )
                }
            }
            else -> {
                mediaPlayerEventListener?.onPlayerError(
                    error.localizedMessage,
                    error.type,
                    -1,
                    error.message ?: "Error"
                )
            }
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        LogUtil.d(TAG, "=======================onTimelineChanged")
        baseMediaPlayer.maybeSetCurrentItemAndNotify()
        // Removing before adding keeps a single progress loop running even when the timeline
        // changes repeatedly.
        remove()
        add()
        // Cleared here because onStartContent is sent directly below rather than through
        // startContentDuration.
        isFirstTime = false
        mediaPlayerEventListener?.onStartContent(
            baseMediaPlayer.currentContentDuration,
            baseMediaPlayer.formattedCurrentContentDuration
        )
    }

    override fun onPositionDiscontinuity(reason: Int) {
        LogUtil.d(TAG, "====================onPositionDiscontinuity=== $reason")

        if (mediaPlayerEventListener != null) {
            mediaPlayerEventListener!!.onPositionDiscontinuity(reason)
        }
        baseMediaPlayer.maybeSetCurrentItemAndNotify()
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        LogUtil.d(TAG, "===========onTracksChanged")
        // Setting the flag and then calling startContentDuration makes each track change report
        // the content duration once.
        isFirstTime = true
        startContentDuration()
        // Resets the media type to 0 before thumbnails are recomputed for the new selections.
        baseMediaPlayer.mediaType = 0
        mThumbnailUtil.updateForCurrentTrackSelections(baseMediaPlayer.simpleExoPLayer, baseMediaPlayer)
        // Reference comparison: unsupported-track errors are raised once per new TrackGroupArray
        // instance, not again for later callbacks with the same instance.
        if (trackGroups !== lastSeenTrackGroupArray) {
            val mappedTrackInfo = defaultMediaTrackSelector.currentMappedTrackInfo
            if (mappedTrackInfo != null) {
                // Passes 415 as the code, matching HTTP Unsupported Media Type, with the track
                // type as the error type.
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    LogUtil.d(TAG, "===========onUnsupportedTrack====" + " Video===2")
                    mediaPlayerEventListener?.onPlayerError(
                        "Video track isn't supported",
                        C.TRACK_TYPE_VIDEO,
                        415,
                        "UNSUPPORTED_MEDIA_TYPE For Video"
                    )
                }
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    LogUtil.d(TAG, "===========onUnsupportedTrack====" + " Audio===1")
                    mediaPlayerEventListener?.onPlayerError(
                        "Audio track isn't supported",
                        C.TRACK_TYPE_AUDIO,
                        415,
                        "UNSUPPORTED_MEDIA_TYPE For Audio"
                    )
                }
            }
            lastSeenTrackGroupArray = trackGroups
        }
    }

    /**
     * Reposts itself after each run, so once started it calls updateProgress about three times a
     * second until remove clears the handler.
     */
    var mRunnable: Runnable = object : Runnable {
        override fun run() {
            baseMediaPlayer.updateProgress()
            contentProgressHandler.postDelayed(this, 333)
        }
    }

    private fun add() {
        baseMediaPlayer.updateProgress()
        // The first update runs immediately; later ones follow every 333 ms.
        contentProgressHandler.postDelayed(mRunnable, 333)
    }

    fun remove() {
        // A null token removes every pending callback and message on this handler, which stops the
        // progress loop.
        contentProgressHandler.removeCallbacksAndMessages(null)
    }

    private fun startContentDuration() {
        if (isFirstTime) {
            isFirstTime = false
            mediaPlayerEventListener?.onStartContent(
                baseMediaPlayer.currentContentDuration,
                baseMediaPlayer.formattedCurrentContentDuration
            )
        }
    }
}
