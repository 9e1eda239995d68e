/*
 * Wraps a SimpleExoPlayer behind the IMediaPlayer interface and turns MediaItem models into
 * ExoPlayer media sources. buildMediaSource sends http(s) uris through a shared HTTP data source
 * factory, choosing DASH, SmoothStreaming, HLS or progressive by inferred content type, with
 * optional DRM and merged subtitles; other uris use a local progressive source. Playback controls
 * delegate to the nullable player, so each one does nothing once removePlayer has cleared it.
 * Position, window index and duration are cached in fields that updateProgress and
 * maybeSetCurrentItemAndNotify refresh and report to one MediaPlayerEventListener. Video can go to
 * a view, a SurfaceView or an OES texture built from the FBO target's texture id.
 */
package `in`.tesseract.mediaplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.SurfaceView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import `in`.tesseract.mediaplayer.base.MediaTrackSelector
import `in`.tesseract.mediaplayer.core.DefaultMediaTrackSelector
import `in`.tesseract.mediaplayer.glUtil.FboTarget
import `in`.tesseract.mediaplayer.listener.DefaultAnalyticsListener
import `in`.tesseract.mediaplayer.listener.DefaultMediaPlayerEventListener
import `in`.tesseract.mediaplayer.listener.DefaultTextOutput
import `in`.tesseract.mediaplayer.listener.MediaPlayerEventListener
import `in`.tesseract.mediaplayer.listener.VideoListener
import `in`.tesseract.mediaplayer.model.media.DRMConfiguration
import `in`.tesseract.mediaplayer.model.media.MediaItem
import `in`.tesseract.mediaplayer.model.media.SubTitle
import `in`.tesseract.mediaplayer.playerhelper.UnityFrameworkMediaDrm
import `in`.tesseract.mediaplayer.util.LogUtil
import `in`.tesseract.mediaplayer.util.Utility
import `in`.tesseract.mediaplayer.view.MediaPlayerView

/**
 * Base player built on SimpleExoPlayer. Builds media sources for the given media items
 * and forwards player events to a MediaPlayerEventListener.
 */
abstract class BaseMediaPlayer protected constructor(
    private val mContext: Context,
    private val logUtil: LogUtil,
    private val mFboTarget: FboTarget,
    private val userAgent: String,
    private val mediaTrackSelector: MediaTrackSelector
) : IMediaPlayer {

    /**
     * The tag comes from the MediaPlayer class name, so log lines from every subclass share it.
     */
    private val TAG: String = MediaPlayer::class.java.name
    /**
     * Every control below reads this nullable reference, so it must be assigned before listeners
     * are added or surfaces attached for those calls to take effect.
     */
    var simpleExoPLayer: SimpleExoPlayer? = null
    var mediaType: Int = 0
    private val videoListener by lazy { VideoListener() }
    private val analyticsListener by lazy { DefaultAnalyticsListener() }
    private val defaultTextOutput by lazy { DefaultTextOutput() }
    private val extractorsFactory by lazy { DefaultExtractorsFactory() }
    private val defaultHttpDataSourceFactory by lazy {
        DefaultHttpDataSourceFactory(
            userAgent
        )
    }
    /**
     * Created lazily with this player and the track selector; removePlayer calls remove() on it,
     * which creates it first if it was never used.
     */
    protected val defaultMediaPlayerEventListener by lazy { DefaultMediaPlayerEventListener(
        this,
        mediaTrackSelector
    ) }
    /**
     * updateProgress reads this list by the player's window index, so entries are expected in the
     * same order as the windows.
     */
    protected val mediaItems: ArrayList<MediaItem> by lazy { arrayListOf() }
    protected var mediaPlayerEventListener: MediaPlayerEventListener? = null
    /**
     * When true, the frame-available listener skips updateTexImage, so the texture keeps its last
     * frame.
     */
    protected var isMediaPlayerPause: Boolean = false
    protected var currentPosition: Long = 0
    protected var bufferPosition: Long = 0
    protected var contentDuration: Long = 0
    protected var playWhenReady: Boolean = true
    /**
     * Starts at -1, the same value as C.INDEX_UNSET, so the first real window index always counts
     * as a change in maybeSetCurrentItemAndNotify.
     */
    protected var currentWindowIndex: Int = -1

    private var mMediaItem: MediaItem? = null
    private var mSurface: Surface? = null
    private var mSurfaceTexture: SurfaceTexture? = null

    /**
     * After this, simpleExoPLayer is null, so every nullable player call in this class becomes a
     * no-op until a new player is assigned. The progress updates stop with the player.
     */
    protected fun removePlayer() {
        setMediaPlayerView(null)
        setMediaPlayerView(null)
        // The surface is detached before release so the player stops rendering into it; the OES
        // surface itself stays alive until removeOESTextures.
        setVideoSurface(null)
        simpleExoPLayer?.release()
        simpleExoPLayer = null
        defaultMediaPlayerEventListener.remove()
    }

    /**
     * Releases the texture before its Surface and nulls both, so the next textureId read builds a
     * fresh SurfaceTexture from the FBO texture.
     */
    protected fun removeOESTextures() {
        mSurfaceTexture?.release()
        mSurface?.release()
        mSurfaceTexture = null
        mSurface = null
    }

    /**
     * The SurfaceTexture is built only on the first read after creation or removeOESTextures;
     * later reads reuse it even if the FBO returns a different id, but each read reattaches the
     * surface to the current player and resets the frame listener.
     */
    override val textureId: Int get() {
        val textureId: Int = mFboTarget.getTexture()
        if (mSurfaceTexture == null) {
            mSurfaceTexture = SurfaceTexture(textureId)
            mSurface = Surface(mSurfaceTexture)
        }
        setVideoSurface(mSurface)
        mSurfaceTexture?.setOnFrameAvailableListener(updateFrameAvailableListener)
        return textureId
    }

    override fun setMediaPlayerView(playerView: MediaPlayerView?) {
        playerView?.setPlayer(simpleExoPLayer)
    }

    /**
     * Scale-to-fit is set after attaching, so the video keeps its aspect ratio inside the
     * SurfaceView.
     */
    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {
        simpleExoPLayer?.setVideoSurfaceView(surfaceView)
        simpleExoPLayer?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    }

    override fun setVideoSurface(surface: Surface?) {
        simpleExoPLayer?.setVideoSurface(surface)
    }

    override fun stop() {
        LogUtil.d(TAG, "stop() Called")
        simpleExoPLayer?.stop()
    }

    /**
     * Returns the cached index that updateProgress and maybeSetCurrentItemAndNotify write, not a
     * live read from the player; it is -1 until one of them runs.
     */
    override val currentIndex: Int get() {
        LogUtil.d(TAG, "getCurrentIndex() Called")
        return currentWindowIndex
    }

    override fun next() {
        LogUtil.d(TAG, "next() Called")
        simpleExoPLayer?.next()
    }

    override fun previous() {
        LogUtil.d(TAG, "previous() Called")
        simpleExoPLayer?.previous()
    }

    override fun hasNext(): Boolean {
        LogUtil.d(TAG, "hasNext() Called")
        return simpleExoPLayer?.hasNext() ?: false
    }

    override fun hasPrevious(): Boolean {
        LogUtil.d(TAG, "hasPrevious() Called")
        return simpleExoPLayer?.hasPrevious() ?: false
    }

    protected fun buildMediaSource(
        mediaItem: MediaItem?,
    ): MediaSource? {
        Log.d(TAG, " : ")
        mMediaItem = mediaItem
        val uri = mediaItem?.mediaUri ?: return null
        return if (uri.toString().startsWith(HTTP)) {
            createMediaSourceForNonDRM(mediaItem)
        } else {
            createMediaSourceForLocalStorage(mediaItem)
        }
    }

    private fun getDrmSessionManager(
        mediaItem: MediaItem?,
    ): DrmSessionManager? {
        // Returns null unless the item has both a DRM configuration and a license URL; callers
        // assert the result non-null, so any item with drmConfiguration must carry a licenseUrl.
        val drmConfiguration: DRMConfiguration? = mediaItem?.drmConfiguration
        val callback = drmConfiguration?.licenseUrl?.let {
            HttpMediaDrmCallback(
                it,
                defaultHttpDataSourceFactory
            )
        }
        var drmSessionManager: DrmSessionManager? = null
        if (callback != null && drmConfiguration != null) {
            // Each header becomes a property on the license key request; headers and uuid must be
            // non-null once a license URL is set, or the assertions throw.
            for ((key, value) in drmConfiguration.headers!!) {
                callback.setKeyRequestProperty(key, value.toString())
                // Header values may carry license credentials, so only the key is logged
                LogUtil.d(TAG, "$key : ***")
            }
            // Multi-session lets separate keys be requested for different streams of the same
            // item.
            drmSessionManager = DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(
                    drmConfiguration.uuid!!, UnityFrameworkMediaDrm.DEFAULT_PROVIDER
                )
                .setMultiSession(true)
                .build(callback)
        }
        return drmSessionManager
    }

    protected fun resetPlayerPosition(): Long {
        currentPosition = 0L
        return currentPosition
    }

    protected fun resetWindowIndex(): Int {
        currentWindowIndex = C.INDEX_UNSET
        return currentWindowIndex
    }

    /**
     * While playing, reads the current and buffered position and the window index
     * and reports them to the listener.
     */
    fun updateProgress() {
        // Nothing is updated while paused or stopped, so the cached position and window index keep
        // their last playing values.
        if (simpleExoPLayer != null) {
            if (simpleExoPLayer!!.isPlaying) {
                // Content positions are used, so any ad periods are excluded from the reported
                // times.
                currentPosition = simpleExoPLayer!!.contentPosition
                bufferPosition = simpleExoPLayer!!.contentBufferedPosition
                LogUtil.i(TAG, "$TAG ## updateProgress() currentPosition : $currentPosition , bufferPosition$bufferPosition")
                currentWindowIndex = simpleExoPLayer!!.currentWindowIndex

                val currentPosTv = Utility.getFormattedDuration(currentPosition)
                val bufferPosTv = Utility.getFormattedDuration(bufferPosition)

                mediaPlayerEventListener?.onUpdateContent(
                    currentPosTv,
                    currentPosition,
                    bufferPosTv,
                    bufferPosition
                )
                // The lookup throws when currentWindowIndex is outside mediaItems, for example
                // when the list was not filled, so the catch logs the same line without a title.
                try {
                    LogUtil.i(
                        TAG,
                        "================updateProgress=" + currentWindowIndex + "= currentPos=" + currentPosTv + "== BufferPos=" + bufferPosTv + "==  called  ==" + (mediaItems[currentWindowIndex].title ?: "NA")
                    )
                } catch (e: Exception) {
                    LogUtil.i(
                        TAG,
                        "================updateProgress=" + currentWindowIndex + "= currentPos=" + currentPosTv + "== BufferPos=" + bufferPosTv + "=="
                    )
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Resolves the window index from the playback state and notifies a queue position change.
     */
    fun maybeSetCurrentItemAndNotify() {
        val playbackState = simpleExoPLayer?.playbackState
        LogUtil.d(TAG, "maybeSetCurrentItemAndNotify() playbackState : $playbackState")
        // A null player yields a null state and lands in the else branch, giving C.INDEX_UNSET and
        // so no notification.
        val newWindowIndex: Int = when (playbackState) {
            Player.STATE_IDLE -> C.INDEX_UNSET
            // On end the cached positions drop to zero, but the last window index is still passed
            // on.
            Player.STATE_ENDED -> {
                if (simpleExoPLayer != null) {
                    currentPosition = 0L

                    bufferPosition = 0L
                    simpleExoPLayer!!.currentWindowIndex
                } else {
                    C.INDEX_UNSET
                }
            }
            else -> simpleExoPLayer?.currentWindowIndex ?: C.INDEX_UNSET
        }
        maybeSetCurrentItemAndNotify(newWindowIndex)
    }

    /**
     * Example: old index 0, new index 1 resets the position to 0, stores 1, reports (0, 1) and
     * sends "00:00" for both times; a repeated 1 or C.INDEX_UNSET changes nothing.
     */
    protected fun maybeSetCurrentItemAndNotify(newWindowIndex: Int) {
        LogUtil.d(TAG, "maybeSetCurrentItemAndNotify() currentWindowIndex : $newWindowIndex")
        val oldWindowIndex: Int = currentWindowIndex
        if (oldWindowIndex != newWindowIndex && newWindowIndex != C.INDEX_UNSET) {
            resetPlayerPosition()
            currentWindowIndex = newWindowIndex
            mediaPlayerEventListener?.onQueuePositionChanged(oldWindowIndex, newWindowIndex)
            mediaPlayerEventListener?.onUpdateContent(
                "00:00",
                currentPosition,
                "00:00",
                bufferPosition
            )
        }

    }

    override fun setLogEnable(isLogEnable: Boolean) {
        logUtil.setLogEnable(isLogEnable, LogUtil.WTF)
    }

    override val currentContentDuration: Long get() {
        // An unknown duration is reported by ExoPlayer as a negative C.TIME_UNSET, which is
        // clamped to 0 here.
        contentDuration = simpleExoPLayer?.contentDuration ?: 0L
        if (contentDuration < 0) {
            contentDuration = 0
        }
        return contentDuration
    }

    /**
     * Formats the value cached by the last currentContentDuration read, so read that property
     * first to get a current value.
     */
    override val formattedCurrentContentDuration: String get() {
        return Utility.getFormattedDuration(contentDuration)
    }

    override fun isPlaying(): Boolean {
        LogUtil.d(TAG, "isPlaying() Called")
        return simpleExoPLayer?.isPlaying ?: false
    }

    /**
     * Example: the player has playWhenReady true, so the field becomes true, the player is set to
     * false and false is returned. With no player it reads false, requests true and still returns
     * false.
     */
    override fun togglePlayPause(): Boolean {
        playWhenReady = playWhenReady()
        setIsPlaying(!playWhenReady)
        return playWhenReady()
    }

    override fun setIsPlaying(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
        simpleExoPLayer?.playWhenReady = playWhenReady
        // The listener gets the value read back from the player, which is false when no player
        // exists even if true was requested.
        mediaPlayerEventListener?.onIsPlayingChanged(playWhenReady())
    }

    override fun playWhenReady(): Boolean {
        return simpleExoPLayer?.playWhenReady ?: false
    }

    override var repeatMode: Int set(repeatMode) {
        // Only OFF (0), ONE (1) and ALL (2) pass; other values are logged with wtf and neither the
        // player nor the listener hears of them.
        if (repeatMode < Player.REPEAT_MODE_OFF || repeatMode > Player.REPEAT_MODE_ALL)
            LogUtil.wtf(TAG, "Not a valid repeat Mode=$repeatMode")
        else {
            simpleExoPLayer?.repeatMode = repeatMode
            mediaPlayerEventListener?.onRepeatModeChanged(repeatMode)
        }
    }

    get() {
        // Without a player the mode reads as OFF.
        return simpleExoPLayer?.repeatMode ?: Player.REPEAT_MODE_OFF
    }

    /**
     * Returns the state read back from the player, so with no player it returns false even though
     * the listener was told true.
     */
    override fun toggleShuffleMode(): Boolean {
        setShuffleModeEnabled(!shuffleModeEnabled())
        return shuffleModeEnabled()

    }

    override fun shuffleModeEnabled(): Boolean {
        return simpleExoPLayer?.shuffleModeEnabled ?: false

    }

    override fun setShuffleModeEnabled(isShuffleEnable: Boolean) {
        simpleExoPLayer?.setShuffleModeEnabled(isShuffleEnable)
        mediaPlayerEventListener?.onShuffleModeChanged(isShuffleEnable)
    }

    /**
     * A null listener is stored and returns early, leaving helpers registered earlier in place.
     * Registration reaches only the player present at this call, so call it after simpleExoPLayer
     * is assigned.
     */
    override fun addMediaEventListener(mediaPlayerEventListener: MediaPlayerEventListener?) {
        this.mediaPlayerEventListener = mediaPlayerEventListener
        if (mediaPlayerEventListener == null) return

        defaultMediaPlayerEventListener.addMediaEventListener(mediaPlayerEventListener)
        if (mediaTrackSelector is DefaultMediaTrackSelector) {
            mediaTrackSelector.addMediaEventListener(mediaPlayerEventListener)
        }

        simpleExoPLayer?.addVideoListener(videoListener)
        addTextOutPut()
        addAnalyticsListener()
        simpleExoPLayer?.addListener(defaultMediaPlayerEventListener)
    }

    /**
     * Undoes addMediaEventListener and clears the stored listener last.
     */
    override fun removeMediaEventListener() {

        defaultMediaPlayerEventListener.removeMediaEventListener()
        if (mediaTrackSelector is DefaultMediaTrackSelector) {
            mediaTrackSelector.removeMediaEventListener()
        }

        simpleExoPLayer?.removeVideoListener(videoListener)
        simpleExoPLayer?.removeListener(defaultMediaPlayerEventListener)
        removeTextOutPut()
        removeAnalyticsListener()
        this.mediaPlayerEventListener = null
    }

    /**
     * Registers the analytics listener with the event listener and the player.
     */
    private fun addAnalyticsListener() {
        analyticsListener.registerMediaPlayerEventListener(mediaPlayerEventListener)
        simpleExoPLayer?.addAnalyticsListener(analyticsListener)
    }

    /**
     * Unregisters the analytics listener and removes it from the player.
     */
    private fun removeAnalyticsListener() {
        // Passes null, so the analytics listener is cleared whichever event listener it held.
        analyticsListener.unregisterMediaPlayerEventListener(null)
        simpleExoPLayer?.removeAnalyticsListener(analyticsListener)
    }

    private fun addTextOutPut() {
        defaultTextOutput.addMediaEventListener(mediaPlayerEventListener)
        simpleExoPLayer?.addTextOutput(defaultTextOutput)
    }

    private fun removeTextOutPut() {
        defaultTextOutput.removeMediaEventListener()
        simpleExoPLayer?.removeTextOutput(defaultTextOutput)
    }


    /**
     * Builds a DASH, SmoothStreaming, HLS or progressive media source for the item's uri,
     * with a DRM session manager when the item has a DRM configuration, merged with the
     * item's subtitle source when one is set.
     *
     * @throws IllegalStateException If the media type of the uri is not supported.
     */
    private fun createMediaSourceForNonDRM(mediaItem: MediaItem?): MediaSource {

        // For Subtitle
        val subTitleModel: SubTitle? = mediaItem?.subTitle
        LogUtil.i(TAG, "buildMediaSource() Called--subTitleModel=$subTitleModel")
        // A subtitle with a null subtitleUri throws here; the source has an unset duration and
        // loads over the same HTTP factory.
        val subTitleMediaSource = subTitleModel?.let {
            val subtitleFormat: Format = Format.createTextSampleFormat(
                subTitleModel.id, // An identifier for the track.
                subTitleModel.mimeTypes,
                subTitleModel.selectionFlag, // Selection flags for the track.
                subTitleModel.lang
            ) // The subtitle language. May be null.
            SingleSampleMediaSource.Factory(defaultHttpDataSourceFactory)
                .createMediaSource(it.subtitleUri!!, subtitleFormat, C.TIME_UNSET)
        }

        // set headers here for live Tv
        if (mediaItem?.isLiveTv == true && mediaItem.drmConfiguration != null) {
            // These headers go into the default request properties of the shared HTTP factory, so
            // they stay set for later requests made through that factory, including subtitles and
            // DRM license calls.
            for ((key, value) in mediaItem.drmConfiguration?.headers ?: emptyMap()) {
                defaultHttpDataSourceFactory.defaultRequestProperties?.set(
                    key,
                    value.toString()
                )
            }
        }

        // Way for find media type
        var videoUri: Uri?
        val mediaType: Int? = if (TextUtils.isEmpty(mediaItem?.extension)) {
            videoUri = mediaItem?.mediaUri
            videoUri?.let { Util.inferContentType(it) }
        } else {
            videoUri = mediaItem?.mediaUri
            videoUri?.let {
                Util.inferContentType(it, mediaItem?.extension)
            }
        }

        LogUtil.i(
            TAG,
            "media extension (0:DASH, 1:SS, 2: HLS, 3:OTHERS)=== $mediaType  & url =${
                mediaItem?.mediaUri
                    ?: "NA"
            }"
        )

        // The DASH, SS and HLS branches share one pattern: factory on the shared HTTP source,
        // default retry policy, DRM manager only when a configuration exists, then the main source
        // merged with the subtitle source when one was built.
        return when (mediaType) {
            C.TYPE_DASH -> {

                // Create a MediaSource based on dataSourceFactory
                val factory = DashMediaSource.Factory(defaultHttpDataSourceFactory)
                factory.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())

                if (mediaItem?.drmConfiguration != null) {
                    val drmSessionManager = getDrmSessionManager(mediaItem)
                    factory.setDrmSessionManager(drmSessionManager!!)
                }
                // This is the MediaSource representing the movie file.
                val dashMediaSource = factory.createMediaSource(mediaItem?.mediaUri!!)

                // A merged source exposes the tracks of both inputs, so the subtitle becomes a
                // selectable text track.
                if (subTitleModel != null) {
                    // This is the MediaSource representing the subtitle file
                    MergingMediaSource(dashMediaSource, subTitleMediaSource!!)
                } else dashMediaSource

            }
            C.TYPE_SS -> {

                // Create a MediaSource based on dataSourceFactory
                val factory = SsMediaSource.Factory(defaultHttpDataSourceFactory)
                factory.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())

                if (mediaItem?.drmConfiguration != null) {
                    val drmSessionManager = getDrmSessionManager(mediaItem)
                    factory.setDrmSessionManager(drmSessionManager!!)
                }

                // This is the MediaSource representing the movie file.
                val ssMediaSource = factory.createMediaSource(mediaItem?.mediaUri!!)
                if (subTitleModel != null) { // This is the MediaSource representing the subtitle file
                    MergingMediaSource(ssMediaSource, subTitleMediaSource!!)
                } else ssMediaSource
            }
            C.TYPE_HLS -> {
                Log.d(TAG, "TYPE_HLS : ")
                // Create a MediaSource based on dataSourceFactory
                val factory = HlsMediaSource.Factory(defaultHttpDataSourceFactory)
                factory.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())

                if (mediaItem?.drmConfiguration != null) {
                    val drmSessionManager = getDrmSessionManager(mediaItem)
                    factory.setDrmSessionManager(drmSessionManager!!)
                }

                // This is the MediaSource representing the movie file.
                val hlsMediaSource = factory.createMediaSource(mediaItem?.mediaUri!!)
                LogUtil.d(TAG, "TYPE_HLS hlsMediaSource : $hlsMediaSource")

                if (subTitleModel != null) {
                    // This is the MediaSource representing the subtitle file
                    MergingMediaSource(hlsMediaSource, subTitleMediaSource!!)
                } else {
                    hlsMediaSource
                }
            }
            // Constant bitrate seeking is set on the shared extractors factory, so it stays on for
            // every later progressive source built here.
            C.TYPE_OTHER -> {
                // Enable constant bitrate seeking for progressive media container formats
                extractorsFactory.setConstantBitrateSeekingEnabled(true)

                // Create a MediaSource based on dataSourceFactory
                val factory = ProgressiveMediaSource.Factory(
                    defaultHttpDataSourceFactory,
                    extractorsFactory
                )
                factory.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())

                if (mediaItem?.drmConfiguration != null) {
                    val drmSessionManager = getDrmSessionManager(mediaItem)
                    factory.setDrmSessionManager(drmSessionManager!!)
                }

                // This is the MediaSource representing the movie file.
                val extractorMediaSource = factory.createMediaSource(mediaItem?.mediaUri!!)
                if (subTitleModel != null) {
                    // This is the MediaSource representing the subtitle file
                    MergingMediaSource(extractorMediaSource, subTitleMediaSource!!)
                } else {
                    extractorMediaSource
                }
            }

            else -> {
                // A null mediaType, from a missing uri, also ends here.
                throw IllegalStateException("Unsupported media type for the url #" + mediaItem?.mediaUri)
            }

        }
    }

    private fun createMediaSourceForLocalStorage(
        mediaItem: MediaItem?,
    ): MediaSource? {
        mediaItem?.mediaUri?.let {
            // DefaultDataSourceFactory also reads non-http schemes such as file and content uris;
            // no DRM or subtitle is applied on this path.
            return ProgressiveMediaSource.Factory(DefaultDataSourceFactory(mContext, userAgent))
                .createMediaSource(it)
        }
        return null
    }

    /**
     * Frames are pulled into the OES texture only while not paused; a null texture from the
     * callback is ignored.
     */
    private val updateFrameAvailableListener =
        SurfaceTexture.OnFrameAvailableListener { surfaceTexture: SurfaceTexture? ->
            if (!isMediaPlayerPause && surfaceTexture != null) {
                surfaceTexture.updateTexImage()
            }
        }

    companion object {
        /**
         * A prefix test, so "https" uris match as well.
         */
        const val HTTP = "http"
    }

}
