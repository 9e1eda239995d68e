package com.bradaro.gallerysdk.main

import com.bradaro.gallerysdk.exception.GalleryAPIExp
import com.bradaro.gallerysdk.models.FolderModel
import com.bradaro.gallerysdk.models.MediaData

import java.util.ArrayList

/**
 * GalleryAPI methods return nothing, so all results and errors arrive through these methods. An
 * implementation must provide all five. A listener receives events only between registerCallBack
 * and unregisterCallBack.
 */
interface MediaCallback {

    /**
     * Invoked when media items have been loaded.
     *
     * @param mediaDataList Loaded media items.
     * @param timeMs        Time value reported with the result, in milliseconds.
     */
    fun onMediaReceived(mediaDataList: ArrayList<MediaData>, timeMs: Long)

    /**
     * Invoked after media items have been deleted.
     *
     * @param mediaDataList Ids of the deleted items.
     * @param timeMs        Time value reported with the result, in milliseconds.
     */
    fun onMediaDelete(mediaDataList: ArrayList<String>, timeMs: Long)

    /**
     * Invoked when folder entries have been loaded.
     *
     * @param folderList Loaded [FolderModel] objects.
     * @param timeMs     Time value reported with the result, in milliseconds.
     */
    fun onFolderReceived(folderList: ArrayList<FolderModel>, timeMs: Long)

    /**
     * Invoked whenever the SDK encounters an error.
     *
     * @param exception Exception wrapping the [GalleryAPIExp.code] and a [GalleryAPIExp.message].
     */
    fun onError(exception: GalleryAPIExp)

    /**
     * Delivers the number of items of the given media type.
     *
     * @param mediaType Type of media that was counted.
     * @param mediaCount Total Media count.
     */
    fun mediaCount(mediaType: Int, mediaCount: Int)
}
