/*
 * Receives ExoPlayer analytics events, logs video-size, surface-size and first-frame changes, and
 * turns each downstream format change into a MediaItemQuality for the one registered
 * MediaPlayerEventListener. Only a single listener is held, and each registration replaces
 * whatever was stored before.
 */
package `in`.tesseract.mediaplayer.listener

import android.view.Surface

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.source.MediaLoadData

import `in`.tesseract.mediaplayer.model.mediaDetails.MediaItemQuality
import `in`.tesseract.mediaplayer.util.LogUtil

import java.text.DecimalFormat

import kotlin.math.pow

class DefaultAnalyticsListener : AnalyticsListener {

    private val TAG = DefaultAnalyticsListener::class.java.name
    /**
     * Single slot: the quality callback is skipped entirely while this is null.
     */
    private var mMediaPlayerEventListener: MediaPlayerEventListener? = null


    fun registerMediaPlayerEventListener(mediaPlayerEventListener: MediaPlayerEventListener?) {
        this.mMediaPlayerEventListener = mediaPlayerEventListener

    }

    fun unregisterMediaPlayerEventListener(mediaPlayerEventListener: MediaPlayerEventListener?) {
        this.mMediaPlayerEventListener = mediaPlayerEventListener

    }


    /**
     * Only logs; the new size is not forwarded to any listener.
     */
    override fun onVideoSizeChanged(
        eventTime: EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        LogUtil.d(
            TAG, "VIDEO_SIZE ==" + "onVideoSizeChanged" + "(width: " + width
                    + ", height: " + height + ", unappliedRotationDegrees: " + unappliedRotationDegrees + ", " +
                    "pixelWidthHeightRatio: " + pixelWidthHeightRatio + ")"
        )
    }

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
        LogUtil.d(TAG, "VIDEO_SIZE ==" + "onSurfaceSizeChanged" + "(width: " + width + ", height: " + height + ")")

    }

    override fun onRenderedFirstFrame(eventTime: EventTime, surface: Any, renderTimeMs: Long) {
        LogUtil.d(TAG, "VIDEO_SIZE ==" + "onRenderedFirstFrame surface=$surface")
    }

    override fun onDownstreamFormatChanged(
        eventTime: EventTime,
        mediaLoadData: MediaLoadData
    ) {
        LogUtil.d(TAG, "VIDEO_SIZE " + "onDownstreamFormatChanged" + " : ")
        if (mMediaPlayerEventListener != null) {
            val df = DecimalFormat("0.00")
            // Divides the bitrate by 10^7 and then multiplies by 10, a net division by 10^6, and
            // formats to two decimals, so 2500000 becomes "2.50". With no track format the string
            // is "0.00".
            val bitrate = df.format(mediaLoadData.trackFormat?.let { it.bitrate / 10.0.pow(7) * 10 } ?: 0.0)
            // Missing format fields fall back to 0, so a quality object is built whenever a
            // listener is set.
            mMediaPlayerEventListener?.onMediaItemQualityChange(
                MediaItemQuality(
                    mediaLoadData.trackFormat?.width ?: 0,
                    mediaLoadData.trackFormat?.height ?: 0,
                    mediaLoadData.trackFormat?.frameRate ?: 0f,
                    mediaLoadData.trackFormat?.bitrate ?: 0, bitrate
                )
            )
        }
    }
}
