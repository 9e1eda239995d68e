/*
 * Describes one subtitle or audio track that can be selected, with JSON keys mapped for Gson.
 */
package `in`.tesseract.mediaplayer.model.mediaDetails

import com.google.gson.annotations.SerializedName

/**
 * Text fields default to null and bitRate defaults to -1 when unset.
 */
data class TrackSelectorModel (
    @SerializedName("label") var label: String? = null,
    @SerializedName("mimeType") var mimeType: String? = null,
    @SerializedName("lang") var lang: String? = null,
    @SerializedName("bitrate") var bitRate: Int = -1,
    @SerializedName("id") var id: String? = null,
)
