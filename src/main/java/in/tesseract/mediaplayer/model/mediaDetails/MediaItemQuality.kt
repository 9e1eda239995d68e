/*
 * Describes one quality variant of a media item, with JSON keys mapped for Gson.
 */
package `in`.tesseract.mediaplayer.model.mediaDetails

import com.google.gson.annotations.SerializedName

/**
 * Numeric fields default to -1 and the Mbps text defaults to null when unset.
 */
data class MediaItemQuality (

    @SerializedName("width") var width: Int = -1,
    @SerializedName("height") var height: Int = -1,
    @SerializedName("frameRate") var frameRate: Float = -1f,
    @SerializedName("bitRate_bps") var bitRate_bps: Int = -1,
    @SerializedName("bitRate_mbps") var bitRate_mbps: String? = null,

)
