/*
 * Holds the DRM settings for playback: the protection scheme UUID, license URL, request headers,
 * and token details with a provider name. A Builder collects these, mapping a DRMEnum to
 * ExoPlayer's scheme UUIDs and parsing a JSON string into header and token maps. build() then
 * creates the instance and attaches the provider name and tokens. The constructor is private, so
 * the Builder is the only way to create one.
 */
package `in`.tesseract.mediaplayer.model.media

import android.text.TextUtils
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.gson.Gson

import `in`.tesseract.mediaplayer.model.headers.HeadersJsonModel
import `in`.tesseract.mediaplayer.util.Constants.DRMEnum
import `in`.tesseract.mediaplayer.util.LogUtil

import java.util.HashMap
import java.util.UUID

data class DRMConfiguration private constructor(
    val uuid: UUID? = C.WIDEVINE_UUID,
    val drmEnum: DRMEnum? = null,
    val licenseUrl: String?,
    val headers: HashMap<String, Any?>,
    val jsonHeaders: String?) {

    /**
     * Set by build() after construction; because they sit outside the primary constructor, these
     * two are left out of the data class equals, hashCode, copy and toString.
     */
    var mProviderName: String? = null
    var mTokenDetails: HashMap<String, Any?>? = null

    class Builder {
        private val TAG = DRMConfiguration::class.java.simpleName
        /**
         * Widevine stays the scheme unless setUUID maps a DRMEnum to another one.
         */
        private var uuid: UUID = C.WIDEVINE_UUID
        private var drmEnum: DRMEnum? = null
        private var licenseUrl: String? = null
        private var jsonHeaders: String? = null
        private var headers: HashMap<String, Any?> = HashMap()
        private var mTokenDetails: HashMap<String, Any?> = HashMap()
        private var mProviderName: String? = null

        /**
         * A null value, or any value outside the five mapped cases, only logs and keeps the
         * current UUID, while drmEnum still records the value passed. For example, CLEAR_KEY_UUID
         * sets ExoPlayer's ClearKey UUID.
         */
        fun setUUID(uuid: DRMEnum?) = apply {
            drmEnum = uuid
            drmEnum?.let {
                when (it) {
                    DRMEnum.NIL_UUID -> {
                        this.uuid = C.UUID_NIL
                        this
                    }
                    DRMEnum.COMMON_PUSH_UUID -> {
                        this.uuid = C.COMMON_PSSH_UUID
                        this
                    }
                    DRMEnum.WIDE_WINE_UUID -> {
                        this.uuid = C.WIDEVINE_UUID
                        this
                    }
                    DRMEnum.CLEAR_KEY_UUID -> {
                        this.uuid = C.CLEARKEY_UUID
                        this
                    }
                    DRMEnum.PLAYER_UUID -> {
                        this.uuid = C.PLAYREADY_UUID
                        this
                    }
                    else -> {
                        printLogI("No Protection schema has defined. Will use ${DRMEnum.WIDE_WINE_UUID} as Default one")
                    }
                }
            } ?: printLogI("No Protection schema has defined. Will use ${DRMEnum.WIDE_WINE_UUID} as Default one")
        }

        fun setLicenseUrl(licenseUrl: String?) = apply { this.licenseUrl = licenseUrl }

        fun setHeaders(headers: String?) = apply {
            Log.d(TAG, "setHeaders() : $headers")
            // A null or empty string leaves headers, tokens and provider name unchanged; otherwise
            // the raw JSON is kept for the built configuration.
            if (!TextUtils.isEmpty(headers)) {
                jsonHeaders = headers
                Log.d(TAG, "jsonHeaders --: $jsonHeaders")

                val mediaPlayerHeadersModel = Gson().fromJson(jsonHeaders, HeadersJsonModel::class.java)
                Log.d(TAG, "mediaPlayerHeadersModel : $mediaPlayerHeadersModel")

                mediaPlayerHeadersModel?.let {
                    val arrHeader = it.headersList
                    val arrToken = it.tokensList
                    mProviderName = it.providerName ?: ""

                    Log.d(TAG, "arrHeader : $arrHeader ; arrToken : $arrToken ; mProviderName : $mProviderName")

                    arrHeader?.let {
                        for (item in it) {
                            Log.d(TAG, "Headers it.key : ${item.key}, it.value : ${item.value}")
                            // A duplicate key overwrites the earlier value, and repeated calls add
                            // to the same map rather than replacing it.
                            this.headers[item.key] = item.value
                        }
                    }

                    arrToken?.let {
                        for (item in it) {
                            Log.d(TAG, "Tokens it.key : ${item.key}, it.value : ${item.value}")
                            mTokenDetails[item.key] = item.value
                        }
                    }
                }
            }
        }

        /**
         * The builder's own header and token maps are handed to the result, and the finished
         * configuration is logged at info level.
         */
        fun build() : DRMConfiguration {
            return DRMConfiguration(uuid, drmEnum, licenseUrl, headers, jsonHeaders).also { it.mProviderName = mProviderName
                it.mTokenDetails = mTokenDetails
                printLogI(it) }
        }

        private fun printLogI(message : Any?) {
            LogUtil.i(TAG, message)
        }
    }
}
