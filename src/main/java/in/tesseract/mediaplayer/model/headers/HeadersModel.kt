/*
 * One key and value entry from the headers JSON, where the value may be null.
 */
package `in`.tesseract.mediaplayer.model.headers

import com.google.gson.annotations.SerializedName

data class HeadersModel(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: Any?)
