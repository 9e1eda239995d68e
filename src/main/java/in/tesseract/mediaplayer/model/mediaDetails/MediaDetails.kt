/*
 * Groups a media item's quality variants with its optional subtitle and audio track lists.
 */
package `in`.tesseract.mediaplayer.model.mediaDetails

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * The quality list starts empty, while both track lists stay null until they are set.
 */
data class MediaDetails (

    @SerializedName("quality") var mediaItemQuality: ArrayList<MediaItemQuality> = arrayListOf(),
    @SerializedName("subtitleLanguageList") var subtitleLanguageList: ArrayList<TrackSelectorModel>? = null,
    @SerializedName("audioTrackList") var audioTrackList : ArrayList<TrackSelectorModel>? = null

)
