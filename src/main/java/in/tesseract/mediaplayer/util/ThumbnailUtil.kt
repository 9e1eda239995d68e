/*
 * Reads the formats of every non-null track selection of the player. It classes the media as video
 * if any format is video, otherwise audio if any is audio, otherwise none. The result is written
 * to the BaseMediaPlayer and passed to the listener. For audio, the formats are scanned in order,
 * and the first ID3 APIC or FLAC picture found in their metadata goes to onUpdateThumbnail. When
 * no listener is set, only mediaType is updated.
 */
package `in`.tesseract.mediaplayer.util

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.flac.PictureFrame
import com.google.android.exoplayer2.metadata.id3.ApicFrame
import com.google.android.exoplayer2.util.MimeTypes
import `in`.tesseract.mediaplayer.BaseMediaPlayer
import `in`.tesseract.mediaplayer.listener.MediaPlayerEventListener

/**
 * Tells from the current track selections whether the media is video, audio or neither, and for
 * audio hands the artwork embedded in its metadata to the listener as a thumbnail.
 */
class ThumbnailUtil {

    private val TAG = ThumbnailUtil::class.java.simpleName
    private var mediaPlayerEventListener: MediaPlayerEventListener? = null

    fun setMediaPlayerEventListener(mediaPlayerEventListener: MediaPlayerEventListener?) {
        this.mediaPlayerEventListener = mediaPlayerEventListener
    }

    fun updateForCurrentTrackSelections(player: SimpleExoPlayer?, baseMediaPlayer: BaseMediaPlayer) {
        // A null player leaves mediaType untouched.
        val selections = player?.currentTrackSelections ?: return
        val formats = (0 until selections.length).mapNotNull { selections[it] }
            .flatMap { selection -> (0 until selection.length()).map { selection.getFormat(it) } }
        val mediaType = when {
            // Video is tested first, so media with both video and audio tracks counts as video.
            formats.any { MimeTypes.isVideo(it.sampleMimeType) } -> Constants.MediaType.MEDIA_TYPE_VIDEO
            formats.any { MimeTypes.isAudio(it.sampleMimeType) } -> Constants.MediaType.MEDIA_TYPE_AUDIO
            else -> Constants.MediaType.MEDIA_TYPE_NON
        }
        LogUtil.d(TAG, "updateForCurrentTrackSelections() mediaType=$mediaType")
        baseMediaPlayer.mediaType = mediaType
        mediaPlayerEventListener?.onMediaTypeChanged(mediaType)
        if (mediaType == Constants.MediaType.MEDIA_TYPE_AUDIO) {
            // When no format carries a picture, no thumbnail is sent.
            formats.firstNotNullOfOrNull { it.metadata?.let(::artwork) }
                ?.let { mediaPlayerEventListener?.onUpdateThumbnail(it) }
        }
    }

    private fun artwork(metadata: Metadata): ByteArray? {
        for (i in 0 until metadata.length()) {
            // The first picture entry wins, and any later ones are ignored.
            when (val entry = metadata[i]) {
                is ApicFrame -> return entry.pictureData
                is PictureFrame -> return entry.pictureData
            }
        }
        return null
    }
}
