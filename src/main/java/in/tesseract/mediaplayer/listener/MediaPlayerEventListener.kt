/*
 * Callback contract the player sends to its client: content start and progress, play state,
 * thumbnails, subtitles, quality, errors, queue position, shuffle, repeat and media details.
 * onUpdateSubtitle and onCurrentSelectedMediaItem have empty default bodies, so implementers may
 * leave them out.
 */
package `in`.tesseract.mediaplayer.listener

import `in`.tesseract.mediaplayer.model.media.MediaItem
import `in`.tesseract.mediaplayer.model.mediaDetails.MediaDetails
import `in`.tesseract.mediaplayer.model.mediaDetails.MediaItemQuality

interface MediaPlayerEventListener {

    fun onStartContent(contentDuration: Long, formattedContentDuration: String)

    fun onIsPlayingChanged(isPlaying: Boolean)

    fun onUpdateThumbnail(byteArray: ByteArray)

    fun onUpdateSubtitle(subtitleText: String) {}

    fun onUpdateContent(
        formattedCurrentPosition: String,
        currentPosition: Long,
        formattedBufferedPosition: String,
        bufferPosition: Long
    )

    fun onMediaTypeChanged(flag: Int)

    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)

    fun onPositionDiscontinuity(reason: Int)

    fun onMediaItemQualityChange(mediaItemQuality: MediaItemQuality)

    /**
     * httpErrorCode is -1 when no HTTP status applies. Unsupported tracks use 415 and pass the
     * track type as errorType.
     */
    fun onPlayerError(
        error: String?,
        errorType: Int,
        httpErrorCode: Int,
        extraInfo: String? = null
    )

    fun onQueuePositionChanged(previousIndex: Int, newIndex: Int)

    fun onShuffleModeChanged(isShuffleEnable: Boolean)

    fun onRepeatModeChanged(repeatMode: Int)

    fun onCurrentSelectedMediaItem(mediaItem: MediaItem?) {}

    fun onVideoDetails(mediaDetails: MediaDetails)

}
