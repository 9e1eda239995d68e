/*
 * Receives ExoPlayer video callbacks and writes debug logs when the first frame renders and when
 * the surface size changes, tagged with the ExoPlayer interface's class name.
 */
package `in`.tesseract.mediaplayer.listener

import `in`.tesseract.mediaplayer.util.LogUtil

class VideoListener : com.google.android.exoplayer2.video.VideoListener {
    private val TAG = com.google.android.exoplayer2.video.VideoListener::class.java.name

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {

    }

    override fun onRenderedFirstFrame() {
        LogUtil.d(TAG, "VIDEO_SIZE ==onRenderedFirstFrame")
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        LogUtil.d(TAG, "VIDEO_SIZE ==onSurfaceSizeChanged(width: ${width}, height: ${height})")
    }
}
