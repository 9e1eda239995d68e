/*
 * Pairs an optional word id with its accuracy; both start null, and chained setters fill them in
 * place.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class HotwordInfo @JvmOverloads constructor(
    var wordId: String? = null,
    var wordAccuracy: Float? = null
) {
    fun wordId(wordId: String?) = apply { this.wordId = wordId }
    fun wordAccuracy(wordAccuracy: Float?) = apply { this.wordAccuracy = wordAccuracy }
}
