/*
 * Chained builder for a media player: each setter returns the builder, and build then produces the
 * IMediaPlayer from the load controller, user agent, renderer and track selector set before it.
 */
package `in`.tesseract.mediaplayer

import `in`.tesseract.mediaplayer.base.MediaLoadController
import `in`.tesseract.mediaplayer.base.MediaRenderer
import `in`.tesseract.mediaplayer.base.MediaTrackSelector

interface IMediaPlayerBuilder {
    fun setMediaLoadControl(mediaLoadController: MediaLoadController): IMediaPlayerBuilder

    fun setUserAgent(userAgent: String):IMediaPlayerBuilder

    fun setMediaRenderer(mediaRenderer: MediaRenderer): IMediaPlayerBuilder

    fun setMediaTrackSelector(mediaTrackSelector: MediaTrackSelector): IMediaPlayerBuilder

    fun build(): IMediaPlayer
}
