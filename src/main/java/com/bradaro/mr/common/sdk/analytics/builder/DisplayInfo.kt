/*
 * Carries optional display state for analytics, with every field nullable and defaulting to null.
 * @JvmOverloads lets Java callers pass a leading subset of the arguments. Each setter-style method
 * assigns one field and returns the same instance, so calls chain. For example,
 * DisplayInfo().width(1920).height(1080) changes a single object rather than making copies.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class DisplayInfo @JvmOverloads constructor(
    var resolution: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var fps: Float? = null,
    var brightness: Int? = null,
    var brightnessMode: Int? = null,
    var powerState: Int? = null,
    var powerMode: Int? = null,
    var displayMode: Int? = null
) {
    fun resolution(resolution: String?) = apply { this.resolution = resolution }
    fun width(width: Int?) = apply { this.width = width }
    fun height(height: Int?) = apply { this.height = height }
    fun fps(fps: Float?) = apply { this.fps = fps }
    fun brightness(brightness: Int?) = apply { this.brightness = brightness }
    fun brightnessMode(brightnessMode: Int?) = apply { this.brightnessMode = brightnessMode }
    fun powerState(powerState: Int?) = apply { this.powerState = powerState }
    fun powerMode(powerMode: Int?) = apply { this.powerMode = powerMode }
    fun displayMode(displayMode: Int?): DisplayInfo = apply { this.displayMode = displayMode }
}
