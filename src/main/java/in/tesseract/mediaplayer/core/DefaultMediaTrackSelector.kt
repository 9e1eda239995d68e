/*
 * Collects the video qualities, audio tracks and subtitle languages of the currently mapped tracks
 * into a MediaDetails, and steers later track choice through one shared parameters builder.
 * fetchVideoDetails empties three reused lists, walks each renderer's track groups, fills the
 * lists, stores the result in currentMediaDetail and hands it to the optional listener. The change
 * methods edit the shared builder and apply it with setParameters. Audio and subtitle changes only
 * take effect for a model found in currentMediaDetail, so fetchVideoDetails must run before them.
 */
package `in`.tesseract.mediaplayer.core

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import `in`.tesseract.mediaplayer.base.MediaTrackSelector
import `in`.tesseract.mediaplayer.listener.MediaPlayerEventListener
import `in`.tesseract.mediaplayer.model.mediaDetails.MediaDetails
import `in`.tesseract.mediaplayer.model.mediaDetails.MediaItemQuality
import `in`.tesseract.mediaplayer.model.mediaDetails.TrackSelectorModel
import `in`.tesseract.mediaplayer.util.LogUtil
import java.text.DecimalFormat
import java.util.ArrayList
import kotlin.math.pow

/**
 * A null factory falls back to AdaptiveTrackSelection.Factory, so the parent always receives a
 * factory.
 */
open class DefaultMediaTrackSelector constructor(
    private val mContext: Context,
    trackSelectionFactory: ExoTrackSelection.Factory?,
) :
    MediaTrackSelector(mContext, trackSelectionFactory ?: AdaptiveTrackSelection.Factory()) {

    /**
     * Same as passing a null factory to the primary constructor.
     */
    constructor(mContext: Context) : this(mContext, AdaptiveTrackSelection.Factory())

    private val TAG = DefaultMediaTrackSelector::class.java.simpleName

    /**
     * These three lists are created once and reused on every fetch; the MediaDetails handed out
     * holds these same instances, so the next fetchVideoDetails clears and refills what earlier
     * receivers hold.
     */
    private val mediaItemQualityArrayList: ArrayList<MediaItemQuality> by lazy { ArrayList<MediaItemQuality>() }
    private val audioTrackArrayList: ArrayList<TrackSelectorModel> by lazy { ArrayList<TrackSelectorModel>() }
    private val subtitleLanguageArrayList: ArrayList<TrackSelectorModel> by lazy { ArrayList<TrackSelectorModel>() }

    /**
     * Two fixed decimals for the Mbps string built from each video bitrate.
     */
    private val decimalFormat by lazy { DecimalFormat("0.00") }
    /**
     * One builder for the selector's lifetime, so every change method adds to earlier settings
     * instead of starting from defaults; for example, a bitrate cap stays until auto mode lifts
     * it.
     */
    private val parametersBuilder by lazy { buildUponParameters() }

    init {
        // Tunneling and the mixed-mime adaptiveness flags go onto the shared
        // builder once, when the selector is constructed.
        setParameters(parametersBuilder.setTunnelingEnabled(true)
            .setAllowVideoMixedMimeTypeAdaptiveness(true)
            .setAllowAudioMixedMimeTypeAdaptiveness(true)
            .clearVideoSizeConstraints()
            .build())
    }

    private var mediaPlayerEventListener: MediaPlayerEventListener? = null
    /**
     * Null from the start of each fetch until that fetch completes, and only set by
     * fetchVideoDetails.
     */
    var currentMediaDetail: MediaDetails? = null
        private set

    open fun addMediaEventListener(mediaPlayerEventListener: MediaPlayerEventListener) {
        this.mediaPlayerEventListener = mediaPlayerEventListener
    }

    open fun removeMediaEventListener() {
        this.mediaPlayerEventListener = null
    }


    /**
     * Rebuilds the media details from the current mapped track info and notifies the listener;
     * video formats go to the quality list, while audio and text renderers feed the audio and
     * subtitle lists.
     */
    open fun fetchVideoDetails() {
        LogUtil.d(TAG, "getRendererType== total renderer count==${getCurrentMappedTrackInfo()?.rendererCount ?: ""}")

        val mediaDetails = MediaDetails()
        // The loop bound below uses !!, so this throws when no mapped track info is available yet.
        resetVideoData()
        // Iterate over every renderer index
        for (rendererIndex in 0 until getCurrentMappedTrackInfo()!!.rendererCount) {
            //Check TrackGroupArray is  available.
            val trackGroupArray: TrackGroupArray? = getCurrentMappedTrackInfo()?.getTrackGroups(rendererIndex)
            // A null group array counts as zero groups.
            val arrayLength = trackGroupArray?.length ?: 0
            // An empty renderer is only logged; the type dispatch below still runs for it.
            if (arrayLength == 0) {
                LogUtil.i(TAG, "Sorry,No Track selection Available at index==$rendererIndex")
            }
            LogUtil.i(TAG, "getRendererType # trackGroupArray count==${arrayLength}")
            val rendererType = getCurrentMappedTrackInfo()?.getRendererType(rendererIndex)
            // Logs which of the three handled track types this renderer is; unknown types fall to
            // the empty else branch below.
            rendererType?.let {
                isSupportedTrackType(it, rendererIndex)
            }
            when (rendererType) {
                C.TRACK_TYPE_VIDEO -> {
                    if (arrayLength > 0) {
                        //try to get video track selection at index
                        for (groupIndex in 0 until arrayLength) {
                            //Get the TrackGroup actual detail
                            val trackGroup: TrackGroup? = trackGroupArray?.get(groupIndex)
                            // iterate over each video track
                            trackGroup?.let { _trackGroup ->
                                for (trackIndex in 0 until _trackGroup.length) {
                                    // Every track of every video group is read, so one adaptive
                                    // group yields one quality entry per variant.
                                    val format = _trackGroup.getFormat(trackIndex)
                                    val bitrate = format.bitrate
                                    // Bits per second to Mbps: 2,500,000 / 10^7 = 0.25, times 10
                                    // gives 2.5, formatted as "2.50".
                                    val rate: String = decimalFormat.format((bitrate / 10.0.pow(7.0)) * 10)
                                    val frameRate = format.frameRate
                                    val width = format.width
                                    val height = format.height
                                    val mimeType = format.sampleMimeType
                                    Log.d(
                                        TAG,
                                        "Default Behaviour language: ${format.language}, selectionFlags: ${format.selectionFlags}"
                                    )
                                    LogUtil.i(
                                        TAG,

                                        "selectionOverRide= Video=$trackIndex==mbps=${rate} FrameRate =${frameRate} width=${width} height=${height} mimeType=${mimeType}"
                                    )
                                    // Entries are added in renderer, group, track order with no
                                    // de-duplication.
                                    mediaItemQualityArrayList.add(
                                        MediaItemQuality(
                                            width,
                                            height,
                                            frameRate,
                                            bitrate,
                                            rate,
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                C.TRACK_TYPE_TEXT -> {
                    // The !! throws if this text renderer has no group array.
                    for (trackIndex in 0 until trackGroupArray!!.length) {
                        val trackGroup: TrackGroup = trackGroupArray[trackIndex]
                        // Only the first format of each group describes the whole group; an empty
                        // group gives a null format and is then skipped by the mimeType check.
                        val format = if (trackGroup.length > 0) trackGroup.getFormat(0) else null
                        val mimeType = format?.sampleMimeType
                        val lang = format?.language
                        val id = format?.id
                        // -1 marks a missing bitrate and is what the audio filter below tests
                        // against.
                        val bitRate = format?.bitrate ?: -1
                        val label = format?.label
                        LogUtil.d(
                            TAG,
                            "Default Behaviour language: ${format?.language}, selectionFlags: ${format?.selectionFlags}"
                        )
                        // Audio mime types found on a text renderer are still listed as audio, and
                        // only text/vtt counts as a subtitle; other text formats are ignored.
                        mimeType?.let {
                            if (mimeType.startsWith("audio", ignoreCase = true)) {
                                // An audio group is kept if it has a known bitrate or a language;
                                // bitrate -1 with no language is dropped.
                                if (bitRate != -1 || !TextUtils.isEmpty(lang)) {
                                    LogUtil.d(
                                        TAG,
                                        "audio mFormat== mimeType = $mimeType lang =$lang id = $id bitRate = $bitRate"
                                    )
                                    audioTrackArrayList.add(
                                        TrackSelectorModel(
                                            label = label,
                                            mimeType = mimeType,
                                            lang = lang,
                                            bitRate = bitRate,
                                            id = id
                                        )
                                    )
                                }

                            } else if (mimeType.equals("text/vtt", ignoreCase = true)) {
                                LogUtil.i(TAG, "Subtitle mFormat== mimeType = $mimeType lang =$lang id = $id")
                                subtitleLanguageArrayList.add(
                                    TrackSelectorModel(
                                        label = label,
                                        mimeType = mimeType,
                                        lang = lang,
                                        bitRate = bitRate,
                                        id = id
                                    )
                                )
                            }
                        }
                    }

                }
                // Same extraction and filters as the text branch, so a text/vtt format here also
                // lands in the subtitle list.
                C.TRACK_TYPE_AUDIO -> {
                    for (trackIndex in 0 until trackGroupArray!!.length) {
                        val trackGroup: TrackGroup = trackGroupArray[trackIndex]
                        // Only the group's first format is read, so a group with several audio
                        // bitrates is listed once.
                        val mFormat = if (trackGroup.length > 0) trackGroup.getFormat(0) else null
                        val mimeType = mFormat?.sampleMimeType
                        val lang = mFormat?.language
                        val id = mFormat?.id
                        val bitRate = mFormat?.bitrate ?: -1
                        val label = mFormat?.label
                        LogUtil.d(
                            TAG,
                            "Default Behaviour language: ${mFormat?.language}, selectionFlags: ${mFormat?.selectionFlags}"
                        )
                        mimeType?.let {
                            if (mimeType.startsWith("audio", ignoreCase = true)) {
                                if (bitRate != -1 || !TextUtils.isEmpty(lang)) {
                                    LogUtil.d(
                                        TAG,
                                        "audio mFormat== mimeType = $mimeType lang =$lang id = $id bitRate = $bitRate"
                                    )
                                    audioTrackArrayList.add(
                                        TrackSelectorModel(
                                            label = label,
                                            mimeType = mimeType,
                                            lang = lang,
                                            bitRate = bitRate,
                                            id = id
                                        )
                                    )
                                }

                            } else if (mimeType.equals("text/vtt", ignoreCase = true)) {
                                LogUtil.i(TAG, "Subtitle mFormat== mimeType = $mimeType lang =$lang id = $id")
                                subtitleLanguageArrayList.add(
                                    TrackSelectorModel(
                                        label = label,
                                        mimeType = mimeType,
                                        lang = lang,
                                        bitRate = bitRate,
                                        id = id
                                    )
                                )
                            }
                        }
                    }
                }
                else -> {}


            }
        }


        // The lists are assigned, not copied, so these fields share the selector's reused lists.
        mediaDetails.mediaItemQuality = mediaItemQualityArrayList
        mediaDetails.audioTrackList = audioTrackArrayList
        mediaDetails.subtitleLanguageList = subtitleLanguageArrayList
        // Set before the callback so a listener reading currentMediaDetail sees the new result.
        currentMediaDetail = mediaDetails
        mediaPlayerEventListener?.onVideoDetails(mediaDetails)
    }

    /**
     * True only for video, audio and text; logs which one matched.
     */
    private fun isSupportedTrackType(trackType: Int, rendererIndex: Int): Boolean {
        return when (trackType) {
            C.TRACK_TYPE_VIDEO -> {
                LogUtil.d(TAG, "Track selection Video at TrackGroupArray Index==$rendererIndex")
                true
            }

            C.TRACK_TYPE_AUDIO -> {
                LogUtil.d(TAG, "Track selection Audio at TrackGroupArray Index==$rendererIndex")
                true
            }

            C.TRACK_TYPE_TEXT -> {
                LogUtil.d(TAG, "Track selection Text at TrackGroupArray Index==$rendererIndex")
                true
            }

            else -> false
        }
    }

    /**
     * Clears the stored result as well as the lists, so nothing from the previous media survives a
     * new fetch.
     */
    private fun resetVideoData() {
        this.currentMediaDetail = null
        mediaItemQualityArrayList.clear()
        audioTrackArrayList.clear()
        subtitleLanguageArrayList.clear()
    }

    /**
     * The -1 defaults mean no value; auto mode ignores width, height and bitrate entirely.
     */
    open fun changeVideoQuality(width: Int = -1, height: Int = -1, bitrateIn_bps: Int = -1, isAuto: Boolean = false) {

        parametersBuilder.run {
            // Clear any previous resolution limits before applying the new ones
            clearVideoSizeConstraints()
            if (isAuto) {
                LogUtil.d(TAG, "Auto bitrate == $isAuto")
                // Int.MAX_VALUE lifts any bitrate cap set by an earlier custom call.
                setMaxVideoBitrate(Int.MAX_VALUE)
                clearVideoSizeConstraints()
            } else {
                LogUtil.d(TAG, "Custom bitrate == $bitrateIn_bps width= $width height=$height")
                // A non-positive bitrate leaves the previous cap in force, since the builder is
                // shared; calling with 1,000,000 and later with only 1280x720 keeps the 1 Mbps
                // cap.
                if (bitrateIn_bps > 0) {
                    setMaxVideoBitrate(bitrateIn_bps)

                }
                // Both sides must exceed 50; otherwise the size stays unconstrained because it was
                // cleared above.
                if (width > 50 && height > 50) {
                    setMaxVideoSize(width, height)
                }
            }
            // Applies the builder's accumulated state, including settings from earlier calls.
            setParameters(this)
        }
    }

    /**
     * Sets the preferred audio language and, if known, an audio bitrate cap, for a track taken
     * from currentMediaDetail.
     */
    open fun changeAudioLangOrQuality(trackSelectorModel: TrackSelectorModel?) {
        LogUtil.d(TAG, "selected audio language is ${trackSelectorModel?.lang ?: ""} && current track supports ${currentMediaDetail?.audioTrackList?.size ?: "0"} language")
        // A model without a language is rejected, so a track listed only for its bitrate can't be
        // chosen here.
        if (trackSelectorModel != null && !TextUtils.isEmpty(trackSelectorModel.lang)) {
            // Membership uses the model's equals; with no fetched details the check is false and
            // the error branch runs.
            if (currentMediaDetail?.audioTrackList != null && currentMediaDetail?.audioTrackList?.contains(trackSelectorModel)!!) {
                parametersBuilder.run {
                    if (!TextUtils.isEmpty(trackSelectorModel.lang)) {
                        setPreferredAudioLanguage(trackSelectorModel.lang)
                    }
                    // The cap is applied only for a known positive bitrate; an earlier cap is left
                    // in place otherwise.
                    if (trackSelectorModel.bitRate > 0) {
                        setMaxAudioBitrate(trackSelectorModel.bitRate)
                    }
                    setParameters(this)
                }
            } else {
                LogUtil.e(TAG, "TrackSelectorModel as you have passed its not the existing in current playlist =$trackSelectorModel, call getCurrentMediaDetail() method to verify")
            }
        } else {
            LogUtil.d(TAG, "TrackSelectorModel is :$trackSelectorModel")
        }
    }

    /**
     * Sets the preferred text language, but only for a model present in the fetched subtitle list.
     */
    open fun changeSubtitleLanguage(trackSelectorModel: TrackSelectorModel?) {
        LogUtil.d(TAG, "selected Subtitle language is ${trackSelectorModel?.lang ?: ""} && current track supports ${currentMediaDetail?.subtitleLanguageList?.size ?: ""} language")
        if (trackSelectorModel != null && !TextUtils.isEmpty(trackSelectorModel.lang)) {
            // As with audio, this needs a prior fetchVideoDetails; a model not in the list only
            // logs an error.
            if (currentMediaDetail?.subtitleLanguageList != null && currentMediaDetail?.subtitleLanguageList?.contains(trackSelectorModel)!!) {
                parametersBuilder.run {
                    setPreferredTextLanguage(trackSelectorModel.lang)
                    setParameters(this)
                }
            } else {
                LogUtil.e(TAG, "TrackSelectorModel as you have passed its not the existing in current playlist =$trackSelectorModel, call getCurrentMediaDetail() method to verify")
            }
        } else {
            // Null models and models without a language are only logged at the highest severity;
            // no parameters change.
            LogUtil.wtf(TAG, "TrackSelectorModel is :$trackSelectorModel")
        }
    }

}
