/*
 * Collects optional camera fields on one mutable object: text values such as the stream id and
 * resolutions, and integer values such as brightness and exposure. Each setter assigns its
 * property and returns this, so calls can chain. Because this is a data class, equals and hashCode
 * read the current values, so their results change after a setter runs.
 */
package com.bradaro.mr.common.sdk.analytics.builder

/**
 * Camera Info
 */
data class CameraInfo(
    var surface: String? = null,
    var streamId: String? = null,
    var type: String? = null,
    var resolutionSize: String? = null,
    var resolutionList: String? = null,
    var brightness: Int? = null,
    var exposure: Int? = null,
    var contrast: Int? = null,
    var focusDistance: Int? = null,
) {

    fun surface(surface: String?): CameraInfo {
        this.surface = surface
        return this
    }

    fun streamId(streamId: String?): CameraInfo {
        this.streamId = streamId
        return this
    }

    fun type(type: String?): CameraInfo {
        this.type = type
        return this
    }

    fun resolutionSize(resolutionSize: String?): CameraInfo {
        this.resolutionSize = resolutionSize
        return this
    }

    /**
     * Takes the list as a single string that is stored as given and never parsed or checked here.
     */
    fun resolutionList(resolutionList: String?): CameraInfo {
        this.resolutionList = resolutionList
        return this
    }

    fun brightness(brightness: Int?): CameraInfo {
        this.brightness = brightness
        return this
    }

    fun exposure(exposure: Int?): CameraInfo {
        this.exposure = exposure
        return this
    }

    fun contrast(contrast: Int?): CameraInfo {
        this.contrast = contrast
        return this
    }

    fun focusDistance(focusDistance: Int?): CameraInfo {
        this.focusDistance = focusDistance
        return this
    }
}
