/*
 * Gson shape of the DRM headers JSON: request headers, token entries and a provider name read from
 * the "provider" key.
 */
package `in`.tesseract.mediaplayer.model.headers

import com.google.gson.annotations.SerializedName

data class HeadersJsonModel(
    @SerializedName("headersList")
    val headersList: List<HeadersModel>,
    @SerializedName("tokensList")
    var tokensList: List<HeadersModel>,
    @SerializedName("provider")
    var providerName: String)
