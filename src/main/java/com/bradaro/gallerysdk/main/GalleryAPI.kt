package com.bradaro.gallerysdk.main

import android.content.Context
import android.content.IntentSender
import android.util.Log
import app.gallery.GalleryImpl
import app.state.SharedState

/**
 * Public façade for the Gallery SDK.
 *
 * Extends [GalleryImpl] with the surface intended for consumers of the SDK.
 */
class GalleryAPI(mContext: Context) : GalleryImpl(mContext, SharedState.instance) {

    /**
     * Resets paging state and loads all folders.
     * Results are delivered via [MediaCallback.onFolderReceived].
     */
    fun getAllFolders() {
        // Paging is reset first so the folder load starts from a fresh position instead of
        // continuing an earlier page.
        resetCounts()
        loadFolderLists()
    }

    /**
     * Aspect-ratio threshold used for panorama images.
     */
    var panoramaImageRatio: Double
        get() = aspectRatioThreshold
        set(threshold) {
            // Writes straight through to aspectRatioThreshold with no range check, so reads always
            // return the value last stored there.
            aspectRatioThreshold = threshold}

    /**
     * Adds a listener for media events and logs the new listener count.
     */
    fun registerCallBack(mediaCallback: MediaCallback?) {
        // The size logged below already includes this addition.
        callbacks.add(mediaCallback)
        val message: String? = "registerEventCallBacks($mediaCallback) called and now registered client size is==${callbacks.size}"
        if (SharedState.enabled) {
            Log.d(message ?: "GallerySDK", "===================")
        }
    }

    /**
     * Removes a listener; once none remain, the cached data is cleared.
     */
    fun unregisterCallBack(mediaCallback: MediaCallback?) {
        callbacks.remove(mediaCallback)
        // The cache is cleared only when the last listener leaves, so the remaining listeners keep
        // their cached list.
        if (callbacks.isEmpty()) {
            mediaList.clear()
        }
    }

    /**
     * Toggles internal SDK logging at runtime.
     *
     * @param logEnable `true` to enable logs, `false` to suppress them.
     */
    fun setLogEnable(logEnable: Boolean) {
        // The flag lives on SharedState rather than this instance, so it switches logging for
        // every GalleryAPI sharing that state.
        SharedState.enabled = logEnable
    }

    /**
     * Counts items for the given [mediaType] (and optional [bucketId]).
     *
     * The result is delivered via [MediaCallback.mediaCount].
     *
     * @param mediaType Type of media to count.
     * @param bucketId  Restrict the count to a specific folder. Omit to use 0.
     */
    fun getMediaCount(mediaType: Int, bucketId: Long = 0) {
        // bucketId is passed on unchanged, including the default of 0.
        loadCounts(mediaType, bucketId)
    }

    /**
     * Deletes the media item with the given [fileId].
     *
     * @param fileId String id of the media item.
     */
    fun deleteMedia(fileId: String) {
        deleteSingleMedia(fileId)
    }

    /**
     * Deletes a batch of media items by their IDs.
     *
     * @param fileIdArray Array of string IDs.
     */
    @Throws(IntentSender.SendIntentException::class)
    fun deleteMedia(fileIdArray: Array<String>) {
        // Only this batch overload declares SendIntentException; the single-id overload above
        // declares none.
        deleteMediaFiles(fileIdArray)
    }

    /**
     * Fetches media items using the given sort parameters and media type.
     */
    fun getMedia(context: Context, sortBasedOn: Int, sortingOrder: Int, mediaType: Int) {
        fetchMediaPage(context, sortBasedOn, sortingOrder, mediaType)
    }

    /**
     * Loads all media items that belong to [bucketId].
     *
     * @param bucketId Bucket identifier obtained from [FolderModel.bucketID].
     */
    fun getMediaListFolderWise(bucketId: Long) {
        loadMediaForBucket(bucketId)
    }
}
