package com.bradaro.gallerysdk.models

/**
 * One image or video of the media store, as GalleryImpl.buildMediaData builds it.
 */
data class MediaData(
    var id: Long,
    var path: String?,
    var name: String?,
    var width: Long,
    var height: Long,
    var time: Long,
    var mimeType: String?,
    var size: Long,
    var duration: Long,
    var location: LocationModel?,
    var thumbnailPath: String?,
    var extension: String,
    var orientation: Long,
    var imageType: Int,
    var panoramaData: PanoramaData?
)
