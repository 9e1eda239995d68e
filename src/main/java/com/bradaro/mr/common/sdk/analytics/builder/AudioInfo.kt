/*
 * Holds optional audio mode fields. Every setter writes its property on this instance and returns
 * it for chaining, unlike copy(), which builds a new object.
 */
package com.bradaro.mr.common.sdk.analytics.builder

/**
 * Audio Info
 */
data class AudioInfo(
    var previousMode: String? = null,
    var mode: String? = null,
    var supportedModesList: String? = null
) {
    fun previousMode(previousMode: String?): AudioInfo {
        this.previousMode = previousMode
        return this
    }

    fun mode(mode: String?): AudioInfo {
        this.mode = mode
        return this
    }

    fun supportedModesList(supportedModesList: String?): AudioInfo {
        this.supportedModesList = supportedModesList
        return this
    }
}
