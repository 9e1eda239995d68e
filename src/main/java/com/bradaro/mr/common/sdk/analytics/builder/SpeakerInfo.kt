/*
 * Holds a nullable volume and speaker count, both defaulting to null; setters mutate this instance
 * and return it for chaining.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class SpeakerInfo @JvmOverloads constructor(
    var volume: Int? = null,
    var speakerCount: Int? = null
) {
    fun volume(volume: Int?): SpeakerInfo {
        this.volume = volume
        return this
    }

    fun speakerCount(speakerCount: Int?): SpeakerInfo {
        this.speakerCount = speakerCount
        return this
    }
}
