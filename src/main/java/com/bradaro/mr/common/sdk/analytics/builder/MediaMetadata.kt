/*
 * Groups optional media properties, each null until set. Each one-line setter assigns its field
 * and returns this same instance, so settings chain.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class MediaMetadata @JvmOverloads constructor(
    var width: Int? = null,
    var height: Int? = null,
    var depth: Int? = null,
    var compression: Int? = null,
    var bitrate: Int? = null,
    var fps: Int? = null
) {
    fun width(width: Int?) = apply { this.width = width }
    fun height(height: Int?) = apply { this.height = height }
    fun depth(depth: Int?) = apply { this.depth = depth }
    fun compression(compression: Int?) = apply { this.compression = compression }
    fun bitrate(bitrate: Int?) = apply { this.bitrate = bitrate }
    fun fps(fps: Int?) = apply { this.fps = fps }
}
