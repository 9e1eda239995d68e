package com.bradaro.gallerysdk.models

/**
 * The GPano attributes of an image's XMP, as PanoramaDataFactory reads them.
 */
data class PanoramaData(
    var usePanoramaViewer: Boolean,
    var captureSoftware: String?,
    var stitchingSoftware: String?,
    var projectionType: String?,
    var poseHeadingDegrees: Float,
    var posePitchDegrees: Float,
    var poseRollDegrees: Float,
    var initialViewHeadingDegrees: Int,
    var initialViewPitchDegrees: Int,
    var initialViewRollDegrees: Int,
    var initialHorizontalFOVDegrees: Float,
    var initialVerticalFOVDegrees: Float,
    var firstPhotoDate: String?,
    var lastPhotoDate: String?,
    var sourcePhotosCount: Int,
    var exposureLockUsed: Boolean,
    var croppedAreaImageWidthPixels: Int,
    var croppedAreaImageHeightPixels: Int,
    var fullPanoWidthPixels: Int,
    var fullPanoHeightPixels: Int,
    var croppedAreaLeftPixels: Int,
    var croppedAreaTopPixels: Int,
    var initialCameraDolly: Float
)
