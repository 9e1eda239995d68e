/*
 * Holds optional voice settings, all null by default; each method sets one property on this same
 * instance and returns it, allowing chained calls.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class VoiceInfo @JvmOverloads constructor(
    var language: String? = null,
    var maxResults: Int? = null,
    var timeout: Long? = null
) {
    fun language(language: String?): VoiceInfo {
        this.language = language
        return this
    }

    fun maxResults(maxResults: Int?): VoiceInfo {
        this.maxResults = maxResults
        return this
    }

    fun timeout(timeout: Long?): VoiceInfo {
        this.timeout = timeout
        return this
    }
}
