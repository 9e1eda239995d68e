/*
 * Pages images and videos out of MediaStore into MediaData lists, groups them into folders, counts
 * them and deletes them, reporting each outcome to the registered MediaCallback listeners. Queries
 * run in RxJava Singles on the io scheduler, and results are handled on the main thread. Per-type
 * paging state is advanced by loadVideos and loadImages and, for a mixed page, rewritten by
 * onSuccessData from what was actually delivered. A mixed page runs loadVideos, then
 * loadMediaPage, which appends images, then onSuccessData, which sorts, trims and notifies. Folder
 * lists run loadFolderLists, then loadFolders, which merges image and video folders by path.
 */
package app.gallery

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.location.Address
import android.location.Geocoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import app.state.parseXmpString
import app.state.SharedState
import app.state.ThumbnailWriter
import com.bradaro.gallerysdk.exception.GalleryAPIExp
import com.bradaro.gallerysdk.main.MediaCallback
import com.bradaro.gallerysdk.models.FolderModel
import com.bradaro.gallerysdk.models.LocationModel
import com.bradaro.gallerysdk.models.MediaData
import com.bradaro.gallerysdk.models.PanoramaData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds all paging, folder and scratch state as mutable members, so one instance serves one
 * gallery screen's requests. mContext must be an Activity for the delete-request branch of
 * deleteMediaById, which casts it.
 */
abstract class GalleryImpl(val mContext: Context, val logger: SharedState) {

    /**
     * Becomes true when a load starts with its end index already equal to the row count, or when
     * onSuccessData computes an empty next range; loadVideos then returns an empty list without
     * reading rows.
     */
    private var videoExhausted: Boolean = false
    /**
     * The start and end indices form the half-open range [start, end) of cursor rows that the next
     * image page reads.
     */
    private var imageStartIndex: Int = 0
    private var imageLoadedCount: Int = 0
    private var imageEndIndex: Int = 0
    private var imageExhausted: Boolean = false
    /**
     * Stays -1 until a request stamps it. Every operation writes this one field, so overlapping
     * operations report elapsed times measured from the latest stamp.
     */
    private var loadStartTime: Long = -1
    protected var mediaList = ArrayList<MediaData>()
    private var imageFolders = ArrayList<FolderModel>()
    private var videoFolders = ArrayList<FolderModel>()
    /**
     * Keyed by folder path and rebuilt on each successful loadFolders merge; a path seen in both
     * image and video folders keeps one entry.
     */
    private val folderMap = HashMap<String?, FolderModel>()
    private var mergedFolders = ArrayList<FolderModel>()
    /**
     * Null while paging all media through fetchMediaPage, and set by loadMediaForBucket; a change
     * in either direction resets paging.
     */
    private var bucketId: Long? = null
    // Long side / short side ratio above which an image without XMP counts as panoramic
    protected var aspectRatioThreshold: Double = 2.5
    /**
     * Guards mixed-type pages, both for loadMediaForBucket and mode 3 of fetchMediaPage.
     * onSuccessData clears it.
     */
    private var mediaLoading: Boolean = false
    private var imageLoading: Boolean = false
    private var videoLoading: Boolean = false
    private var videoTotal: Int = 0
    private var imageTotal: Int = 0
    /**
     * Is 0 until a load request sets it; every request path in this class sets it to 20.
     */
    private var rowsPerLoad: Int = 0
    /**
     * Scratch output of buildMediaData and extractVideoMetadata for the row being built, copied
     * into MediaData right after.
     */
    private var location: LocationModel? = null
    private var imageCount = 0
    private var videoCount = 0
    private var videoStartIndex: Int = 0
    private var videoLoadedCount: Int = 0
    private var videoEndIndex: Int = 0
    /**
     * 1 selects videos, 2 images, and 3 both, as the when in fetchMediaPage dispatches them.
     */
    private var mediaType: Int = 3
    /**
     * 10 sorts ascending and any other value descending, as queryMediaCursor and onSuccessData
     * read it.
     */
    private var sortingOrder: Int = 11
    /**
     * 21 sorts on DATE_ADDED and any other value on SIZE in queryMediaCursor; onSuccessData picks
     * its comparator the same way.
     */
    private var sortBasedOn: Int = 21
    /**
     * Collects the Rx subscriptions made by the public entry points.
     */
    private val disposables by lazy { CompositeDisposable() }
    /**
     * Copy-on-write, so a listener added or removed while results are delivered does not disturb
     * the loop in progress.
     */
    protected val callbacks = CopyOnWriteArrayList<MediaCallback>()
    /**
     * Deduplicates folder paths while one folder query runs; each query clears it first.
     */
    private val imageFolderPaths = ArrayList<String>()
    private val videoFolderPaths = ArrayList<String>()
    /**
     * Scratch dimensions and duration for the row being built; -1 means the value could not be
     * read.
     */
    private var imageWidth: Long = -1
    private var imageHeight: Long = -1
    private var duration: Long = -1
    /**
     * Accumulates the ids reported by one deleteMediaFiles call and is cleared at the start of the
     * next one.
     */
    private val deletedMedia = ArrayList<String>()

    private val TAG = "GalleryImpl"

    /**
     * Returns where the thumbnail of one media item lives, creating it through ThumbnailWriter
     * when checkThumbnail reports it missing. If creation throws, the result is the empty string
     * set below.
     */
    private fun getThumbnailPath(
        name: String,
        size: Long,
        time: Long,
        pathUri: Uri,
        originalPath: String?,
        mediaType: Int,
    ): String? {
        var newImagePath: String? = ""

        // String.hashCode of the four values joined together. It can be negative, so the name may
        // contain a minus sign, and equal inputs give equal names, which lets an existing
        // thumbnail be found again.
        val nameHash : String = (name+size+time+pathUri).hashCode().toString()

        val s = "===name=$name\nsize=$size\ntime=$time\npathUri=$pathUri\nhasCode=$nameHash thumbnailName: TMB$nameHash)$name"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "UtilityClass")
        }
        // Keeps the original file name, extension included, after the hash. Both checkThumbnail
        // and the found branch below swap that extension for .jpg, so the name must contain a dot.
        val imageName = "TMB$nameHash$name"
        // Also sets ThumbnailWriter.thumbnailDir and its preferences before createThumbnail can
        // run.
        val isThumbnailFound = checkThumbnail(mContext, imageName)
        if (!isThumbnailFound) {
            try {
                newImagePath = ThumbnailWriter.createThumbnail(
                    mContext,
                    mediaType,
                    originalPath.orEmpty(),
                    imageName
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "===================" + e.message)
            }
        } else {
            // Built from filesDir directly; it names the same directory that checkThumbnail just
            // stored in ThumbnailWriter.thumbnailDir.
            var thumbnailPath: String = mContext.filesDir.absolutePath + "/thumbnail" + "/" + imageName

            var thumbnail = thumbnailPath.substring(0, thumbnailPath.lastIndexOf(".")) + ".jpg"

            return thumbnail

        }
        // Holds whatever createThumbnail returned, or the empty string when it threw.
        return newImagePath
    }

    /**
     * Reports whether a usable thumbnail is recorded for imageName. A non-empty .jpg file counts,
     * as does, when no file exists, a preferences key equal to imageName with its original
     * extension. In that second case getThumbnailPath returns the .jpg path without a file being
     * checked.
     */
    private fun checkThumbnail(context: Context, imageName: String): Boolean {
        val thumbnailExists: Boolean

        // Assigns the shared ThumbnailWriter directory on every call, and the preferences only
        // once, so later ThumbnailWriter calls see both.
        ThumbnailWriter.thumbnailDir  = File(context.filesDir, "thumbnail")
        if (ThumbnailWriter.preferences == null) {
            ThumbnailWriter.preferences =
                context.getSharedPreferences("GallerySDK", Context.MODE_PRIVATE)
        }
        // The extension is replaced by .jpg, so "TMB123a.png" looks for "TMB123a.jpg". Without a
        // dot, lastIndexOf gives -1 and substring throws.
        val thumbnailWithExtension = imageName.substring(0, imageName.lastIndexOf(".")) + ".jpg"
        Log.d("UtilityClass", "checkThumbnail: thumbnailWithExtension: $thumbnailWithExtension")
        val file = File(ThumbnailWriter.thumbnailDir, thumbnailWithExtension)

        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "checkThumbnail: $file", "UtilityClass")
        }

        // A zero-length file counts as missing.
        if (file.exists()) {
            if (file.length() > 0) {
                thumbnailExists = true
            } else {
                try {
                    // The empty file is removed and false is returned, which makes
                    // getThumbnailPath create the thumbnail again.
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("UtilityClass", "===================" + e.message)
                }
                thumbnailExists = false
            }
        } else {
            // With no file on disk, the preferences key alone decides the answer.
            thumbnailExists = if (ThumbnailWriter.preferences != null) {
                ThumbnailWriter.preferences!!.contains(imageName)
            } else {
                false
            }
        }
        return thumbnailExists
    }

    /**
     * Reads the next page of video rows and advances the video range. Because it is synchronized
     * on this instance, it and loadImages never build rows at the same time, which keeps the
     * shared scratch fields in buildMediaData consistent. Trace with rowsPerLoad 20 and 45 rows:
     * the calls read rows 0–19, 20–39 and 40–44, and the fourth call returns empty.
     */
    @Synchronized
    private fun loadVideos(
        sortBasedOn: Int,
        sortingOrder: Int,
        rowsPerLoad: Int,
        context: Context,
        bucketId: Long?
    ): java.util.ArrayList<MediaData> {
        if (SharedState.enabled) {
            Log.d(TAG, "===================Fetching Video ....")
        }
        // mediaList is a member. Each call fills a new instance and returns it, so a returned list
        // stays valid after later loadVideos calls. loadMediaPage appends the images to it, and
        // unregisterCallBack clears the latest one.
        mediaList = ArrayList()
        // Type 1 queries the video collection with the requested order and an optional bucket
        // filter.
        val cursor = queryMediaCursor(1, sortingOrder, sortBasedOn, context, bucketId)
        // The flag checked here was set by the previous call, so the call that reaches the end
        // still returns its rows, and only the call after it returns empty.
        if (cursor == null || videoExhausted) {
            cursor?.close()
            return mediaList
        }
        val total = cursor.count
        videoTotal = total
        // Compares the end index left by the previous call with the current count. In the 45-row
        // trace, the third call sees 45 == 45 and sets the flag after already being past this
        // check.
        videoExhausted = videoEndIndex == total
        // On the first page the end is still 0 and is raised to rowsPerLoad, or to the total when
        // fewer rows exist: 7 rows give the range 0–6.
        if (videoTotal < rowsPerLoad) {
            videoEndIndex = videoTotal
        } else if (videoEndIndex < rowsPerLoad) {
            videoEndIndex = rowsPerLoad
        }

        // Positions follow queryMediaCursor's ORDER BY, so a page only makes sense while the sort
        // and the collection are unchanged.
        for (i in videoStartIndex until videoEndIndex) {
            cursor.moveToPosition(i)
            val mediaData = buildMediaData(cursor, 1)
            mediaList.add(mediaData)
        }
        var s = "$videoTotal"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Total Video Size")
        }
        s = "$videoStartIndex"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Video Start")
        }
        s = "$videoEndIndex"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Video End")
        }
        // Moves the window forward. With 45 rows after reading 20–39, start becomes 40, and
        // because 45 − 40 = 5 is not above 20, the end is clamped to 45.
        this.videoStartIndex = videoEndIndex
        if (rowsPerLoad <= videoTotal && videoEndIndex < videoTotal) {
            if (videoTotal - videoEndIndex > rowsPerLoad) {
                this.videoEndIndex += rowsPerLoad
            } else {
                this.videoEndIndex = videoTotal
            }
        } else {
            this.videoEndIndex = videoTotal
        }
        cursor.close()
        s = " ${mediaList.size}"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Partial Video Size")
        }
        return mediaList
    }

    /**
     * Fills the scratch fields imageWidth, imageHeight, duration and location from a video's
     * metadata. The retriever is released in finally even when parsing throws. A
     * NumberFormatException from a non-numeric value leaves the fields set so far and reaches the
     * catch in buildMediaData.
     */
    private fun extractVideoMetadata(path: String?) {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
        mediaMetadataRetriever.setDataSource(path)

        val heightData = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        // A missing key becomes -1; a present but non-numeric value throws.
        imageHeight = heightData?.toLong() ?: -1

        val widthData = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        imageWidth = widthData?.toLong() ?: -1

        var rotation = -1
        val rotationData = mediaMetadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
        )
        // Reported rotation is in degrees; an absent or empty value leaves -1, which causes no
        // swap.
        if (rotationData != null && rotationData.isNotEmpty()) {
            rotation = rotationData.toInt()
        }
        // A 1920×1080 stream rotated 90 is reported as width 1080, height 1920, so the values
        // describe the picture as shown. Already-portrait values are left alone.
        if (rotation == 90 || rotation == 270) {
            if (imageWidth > imageHeight) {
                val temp = imageWidth
                imageWidth = imageHeight
                imageHeight = temp
            }
        }
        val durationData = mediaMetadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )
        // Duration from MediaMetadataRetriever is in milliseconds, and -1 when absent.
        duration = durationData?.toLong() ?: -1

        // Stays empty when geocoding throws or finds nothing; the coordinates are still stored
        // below.
        var address = ""
        location = null
        val latLong =
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
        latLong?.let {
            // Expects the "+lat+lon/" form with either sign, split before each sign: "+12.97-77.59/"
            // splits into "", "+12.97" and "-77.59/", and the trailing slash is dropped from the
            // longitude.
            val latLang = it.split(Regex("(?=[+-])"))
            // Geocoder.getFromLocation blocks and may need the network; this runs on the io thread
            // through the loaders.
            try {
                val latitude = latLang[1].toFloat()
                val longitude = latLang[2].replace("/", "").toFloat()
                val geocoder = Geocoder(mContext, Locale.US)
                val addresses: List<Address>? = geocoder.getFromLocation(
                    latitude.toDouble(),
                    longitude.toDouble(),
                    1
                )
                if ((addresses?.size ?: 0) > 0) {
                    val addressLine = addresses?.get(0)?.getAddressLine(0)
                    if (addressLine != null) {
                        address = addressLine
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "===================" + "getResolution: exception ${e.message}")
            }
            val s = "getResolution: address : $address"
            if (SharedState.enabled) {
                Log.d(TAG, "===================$s")
            }
            // The coordinates are parsed again outside the try. A malformed string throws here,
            // leaving location null because the assignment does not complete.
            location = LocationModel(
                latLang[1].toFloat(),
                latLang[2].replace("/", "").toFloat(),
                address
            )
        }

        val s =
                "location: $location duration: $duration, height: $imageHeight, width: $imageWidth "
        if (SharedState.enabled) {
            Log.d(TAG, "===================$s")
        }
        } finally {
            // Release runs whether or not extraction threw, so the retriever is not leaked.
            mediaMetadataRetriever.release()
        }
    }

    /**
     * Finishes a mixed page. It sorts the combined list with the requested comparator, keeps the
     * first rowsPerLoad items, then rebuilds both paging ranges from how many images and videos
     * were actually delivered. Items fetched but cut by the trim are read again on the next page.
     * Finally it notifies every listener and clears mediaLoading.
     */
    private fun onSuccessData(
        media: ArrayList<MediaData>?,
        sortBasedOn: Int,
        sortingOrder: Int,
        rowsPerLoad: Int
    ) {

        // Sorting mutates the list passed in, which is loadVideos' returned list with the images
        // appended.
        if (sortBasedOn == 21) {
            if (sortingOrder == 10) {
                if (SharedState.enabled) {
                    Log.d(TAG, "===================sort by time in asc order")
                }
                if (media != null && media.size > 1) {
                    media.sortWith(MediaTimeAscComparator())
                }
            } else {
                if (SharedState.enabled) {
                    Log.d(TAG, "===================sort by time in desc order")
                }
                if (media != null && media.size > 1) {
                    media.sortWith(MediaTimeDescComparator())
                }
            }
        } else {
            if (sortingOrder == 10) {
                if (SharedState.enabled) {
                    Log.d(TAG, "===================sort by size in asc order")
                }
                if (media != null && media.size > 1) {
                    media.sortWith(MediaSizeAscComparator())
                }
            } else {
                if (SharedState.enabled) {
                    Log.d(TAG, "===================sort by size in desc order")
                }
                if (media != null && media.size > 1) {
                    media.sortWith(MediaSizeDescComparator())
                }
            }
        }
        // take keeps the first rowsPerLoad items after sorting. A null list ends as an empty
        // mediaArray, so listeners still get a call.
        val finalMediaArray = if (media != null) {
            ArrayList(media.take(rowsPerLoad))
        } else {
            null
        }
        val mediaArray = ArrayList<MediaData>()
        finalMediaArray?.let {
            mediaArray.addAll(it)
            if (SharedState.enabled) {
                DebugLog.logWithPrefix("===================", "final media array list size : ${mediaArray.size}", TAG)
            }
        }
        val imageData = ArrayList<MediaData>()
        mediaArray.forEach {
            val mime = it.mimeType.orEmpty()
            // Classification is by substring of the MIME type; an item with no MIME type counts as
            // neither image nor video.
            if ( mime.contains("image")) {
                imageData.add(it)
            }
        }
        // Example: 20 videos and 20 images sorted by date, and the first 20 hold 12 images and 8
        // videos, so 12 are counted here.
        val deliveredImageCount = imageData.size
        imageLoadedCount += deliveredImageCount
        if (deliveredImageCount != -1) {
            // The next image page starts after the delivered images, not after the fetched ones.
            // In the example the start is 12 and the end is min(12 + 20, imageTotal), overriding
            // the range loadImages set.
            imageStartIndex = imageLoadedCount
            var i = imageStartIndex + rowsPerLoad
            imageEndIndex = if (i >= imageTotal) {
                imageTotal
            }else {
                i
            }
        }
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "start index for image : $imageStartIndex", TAG)
        }
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "current start index for image : $deliveredImageCount", TAG)
        }
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "end index for image : $imageEndIndex", TAG)
        }

        val videoData = ArrayList<MediaData>()
        mediaArray.forEach {
            val mime = it.mimeType.orEmpty()
            if ( mime.contains("video")) {
                videoData.add(it)
            }
        }
        val deliveredVideoCount = videoData.size
        videoLoadedCount +=deliveredVideoCount
        if (deliveredVideoCount != -1) {
            // Same rebuild for videos: in the example the start becomes 8 and the end min(28,
            // videoTotal).
            videoStartIndex = videoLoadedCount
            var i = videoStartIndex + rowsPerLoad
            videoEndIndex = if (i >= videoTotal) {
                videoTotal
            }else {
                i
            }
        }
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "start index for video : $videoStartIndex", TAG)
        }
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "current start index for video : $deliveredVideoCount", TAG)
        }
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "end index for video : $videoEndIndex", TAG)
        }
        // The range is empty once the delivered count has reached the total; with imageTotal 25
        // and 25 delivered, both indices are 25 and images are exhausted.
        videoExhausted = videoEndIndex - videoStartIndex == 0
        imageExhausted = imageEndIndex - imageStartIndex == 0
        // Measured from the stamp set by the request that started this page.
        val loadTime = System.currentTimeMillis() - loadStartTime
        // Every listener receives the same mediaArray instance.
        callbacks.forEachIndexed { index, callback ->
            callback?.onMediaReceived(mediaArray, loadTime)
            if (callbacks.lastIndex == index) {
                mediaLoading = false
            }
        }
        // Covers an empty callbacks list too, where the loop body does not run.
        mediaLoading = false
    }

    /**
     * Turns the current cursor row into MediaData. The scratch member fields are reset and then
     * filled per type, so it depends on the synchronized loaders that call it for consistent
     * values. mediaType 2 reads EXIF and checks for a panorama; anything else reads video
     * metadata.
     */
    private fun buildMediaData(cursor: Cursor, mediaType: Int): MediaData {
        val mediaIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)
        val mediaNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
        val mediaDataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        var id = cursor.getLong(mediaIdColumn)
        var name = cursor.getString(mediaNameColumn)
        // DATE_ADDED is stored in seconds; multiplying by 1000 gives milliseconds.
        var time = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) * 1000
        var mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
        var size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE))
        var originalPath = cursor.getString(mediaDataColumn)
        // The text after the last dot; a path without a dot yields the whole path.
        var ext: String = originalPath.split(".").last()
        // The URI is built on the images collection for every type. It feeds the thumbnail name
        // hash, and for images it is the stream EXIF is read from.
        val uri = ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            id
        )
        // May create a thumbnail file on this io thread as a side effect.
        val thumbnailPath = getThumbnailPath(name, size, time, uri, originalPath, mediaType)
        var panoramaData: PanoramaData? = null
        var isPanoramicImage = false
        if (mediaType == 2) {
            // Reset first, so a failed EXIF read reports -1 instead of the previous row's
            // dimensions.
            imageWidth = -1
            imageHeight = -1
            var inputStream: InputStream? = null
            try {
                isPanoramicImage = false
                // openInputStream can return null, in which case the dimensions stay -1 and the
                // item is not panoramic.
                inputStream = mContext.contentResolver.openInputStream(uri)
                inputStream?.let {
                    val exif = ExifInterface(it)
                    val mediaLatLong = exif.getLatLong()
                    val imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
                    this.imageWidth = imageWidth?.toLong() ?: -1
                    val imageHeight = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)
                    this.imageHeight = imageHeight?.toLong() ?: -1
                    val xmp = exif.getAttribute(ExifInterface.TAG_XMP)
                    Log.e("XMP: ", "===================$xmp")
                   // Present XMP decides alone, through parseXmpString, whose non-null result
                   // marks the image as panoramic. Only without XMP does the aspect ratio count.
                   when {
                        xmp != null -> {
                            // XMP is present, parse it directly
                            panoramaData = xmp.parseXmpString()
                            isPanoramicImage = panoramaData != null
                        }

                        else -> {
                            isPanoramicImage = run {
                                // Example: 8000×2000 gives 4.0 > 2.5, so it is panoramic;
                                // 4000×3000 gives 1.33, so it is not. With both sides -1 the ratio
                                // is 1.
                                val aspectRatio =
                                    Math.max(this.imageHeight, this.imageWidth).toFloat() /
                                            Math.min(this.imageHeight, this.imageWidth).toFloat()

                                aspectRatio > aspectRatioThreshold
                            }
                        }
                    }
                    val orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED
                    )
                    var rotationInDegrees = ExifToDegreesConverter.exifToDegrees(orientation)
                    // EXIF rotations of 90 or 270 swap landscape values into portrait so they
                    // match the displayed picture; the converter gives 360 for upright or unknown,
                    // which causes no swap.
                    if (rotationInDegrees == 90 || rotationInDegrees == 270) {
                        if (this.imageWidth > this.imageHeight) {
                            val temp = this.imageWidth
                            this.imageWidth = this.imageHeight
                            this.imageHeight = temp
                        }
                    }
                }
            } catch (e: Exception) {
                // Any read failure only logs; the dimensions keep whatever was parsed before the
                // failure.
                Log.e(TAG, "===================${e.message}")
            } finally {
                // The stream is closed even after an exception, and a failing close is ignored.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                }
            }

            if (SharedState.enabled) {
                Log.d(TAG, "===================getDataFromCursor: address : ")
            }
            // Images have no location or duration. These shared fields are reset so that values
            // left by an earlier video do not carry into this item.
            location = LocationModel(
                0f,
                0f, ""

            )
            duration = 0
        } else {
            // Video path: the scratch fields are reset so a failed extraction reports -1 and a
            // null location rather than the previous row's values.
            imageWidth = -1
            imageHeight = -1
            duration = -1
            location = null
            // Failures inside extractVideoMetadata are caught here, so one unreadable video does
            // not abort the page.
            try {
                extractVideoMetadata(originalPath)
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "===================" + "Error while fetching video resolution ${e.message}"
                )
            }
        }

        // 101 when taller than wide, otherwise 100
        val orientation = if (imageHeight > imageWidth) 101L else 100L
        // Orientation is 101 only when height is greater than width, so unknown -1 dimensions give
        // 100.
        val mediaData = MediaData(
            id,
            originalPath,
            name,
            imageWidth,
            imageHeight,
            time,
            mimeType,
            size,
            duration,
            location,
            thumbnailPath,
            ext,
            orientation,
            // 2 marks a panoramic image
            if (isPanoramicImage) 2 else 1,
            if (isPanoramicImage) panoramaData else null
        )
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "Image Data : $mediaData", TAG)
        }

        return mediaData
    }

    /**
     * Counts video rows, for one bucket or for all, and adds videoCount unless it is -1. Example:
     * 12 images passed in plus 5 videos gives 17, while countVideosTask passes -1 and gets 5. A
     * null cursor returns 0.
     */
    private fun countVideos(videoCount: Int, bucketId: Long): Int {
        this.videoCount = 0
        if (SharedState.enabled) {
            Log.d(TAG, "===================Fetching Video count.....")
        }
        // Here 0 means no bucket filter, unlike queryMediaCursor, where null does.
        val selection: String?
        val selectionArgs: Array<String>?
        if (bucketId != 0L) {
            selection = "${MediaStore.MediaColumns.BUCKET_ID} = ?"
            selectionArgs = arrayOf("$bucketId")
        } else {
            selection = null
            selectionArgs = null
        }
        val cursor = mContext.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Video.Media._ID
            ), selection, selectionArgs, null
        )
        cursor?.let {
            it.moveToFirst()
            this.videoCount = it.count
            // This is the parameter, which shadows the member; -1 means nothing is added.
            if (videoCount != -1) {
                this.videoCount += videoCount
            }
        }
        cursor?.close()
        return this.videoCount
    }

    /**
     * Starts a mixed page limited to one bucket, with fixed settings: 20 rows, by date added,
     * descending. It is dropped while another mixed page is loading, and onSuccessData clears the
     * flag. Videos load first and images follow in loadMediaPage.
     */
    fun loadMediaForBucket(bucketId: Long) {
        if (mediaLoading) {
            return
        }
        mediaLoading = true
        rowsPerLoad = 20
        sortBasedOn = 21
        sortingOrder = 11
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "bucked id for fetching media $bucketId", TAG)
        }
        // Switching buckets restarts paging, because the old row positions belong to another
        // filtered query.
        if (this.bucketId == null || this.bucketId != bucketId) {
            this.bucketId = bucketId
            resetCounts()  // Reset paging state for images and videos
        }
        loadStartTime = System.currentTimeMillis()
        // Any video failure still continues to the image step with an empty list, so listeners get
        // a page.
        disposables.add(
            Single.fromCallable {
                loadVideos(sortBasedOn, sortingOrder, rowsPerLoad, mContext, bucketId)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadMediaPage(it, bucketId) }) {
                    Log.e(TAG, "===================" + "Error is Video fetching ${it.message}")
                    loadMediaPage(ArrayList(), bucketId)
                })
    }

    /**
     * Counts image rows, for one bucket or for all when bucketId is 0; a null cursor gives 0.
     */
    private fun countImages(bucketId: Long): Int {
        imageCount = 0
        if (SharedState.enabled) {
            Log.d(TAG, "===================Fetching Image count.....")
        }
        val selection: String?
        val selectionArgs: Array<String>?
        if (bucketId != 0L) {
            selection = "${MediaStore.MediaColumns.BUCKET_ID} = ?"
            selectionArgs = arrayOf("$bucketId")
        } else {
            selection = null
            selectionArgs = null
        }
        val cursor = mContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID
            ), selection, selectionArgs, null
        )
        cursor?.let {
            it.moveToFirst()
            imageCount = it.count
        }
        cursor?.close()
        return imageCount
    }

    /**
     * Puts both types back to row 0 and clears the exhausted flags. The totals are left alone, and
     * each loader recomputes them from its cursor.
     */
    fun resetCounts() {
        videoStartIndex = 0
        imageStartIndex = 0
        videoEndIndex = 0
        imageEndIndex = 0
        videoExhausted = false
        imageExhausted = false
        videoLoadedCount = 0
        imageLoadedCount = 0
    }

    /**
     * Uses the same paging as loadVideos, and like it returns a new list on every call.
     */
    @Synchronized
    fun loadImages(sortBasedOn: Int, sortingOrder: Int, rowsPerLoad: Int, context: Context, bucketId: Long?): ArrayList<MediaData> {
        val selectedMediaType = 2
        if (SharedState.enabled) {
            Log.d(TAG, "===================Fetching Image ....")
        }
        // A local list, so image loads do not replace the member mediaList that loadVideos fills.
        val mediaList = ArrayList<MediaData>()
        val cursor = queryMediaCursor(selectedMediaType, sortingOrder, sortBasedOn,context, bucketId)
        if (cursor == null || imageExhausted) {
            cursor?.close()
            return mediaList
        }
        val total = cursor.count
        imageTotal = total
        // Uses the end index from the previous call, like loadVideos: the call that reaches the
        // end still returns its rows.
        imageExhausted = imageEndIndex == total
        if (imageTotal < rowsPerLoad) {
            imageEndIndex = imageTotal
        } else if (imageEndIndex < rowsPerLoad) {
            imageEndIndex = rowsPerLoad
        }

        // Reads the half-open range in the cursor's sort order.
        for (i in imageStartIndex until imageEndIndex) {
            cursor.moveToPosition(i)
            val mediaData = buildMediaData(cursor, selectedMediaType)
            mediaList.add(mediaData)
        }
        var s = "$imageTotal"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Total Image Size")
        }
        s = "$imageStartIndex"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Image Start")
        }
        s = "$imageEndIndex"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Image End")
        }
        // Moves the window forward by rowsPerLoad, clamped to imageTotal; with 25 rows after 0–19,
        // the next range is 20–24.
        this.imageStartIndex = imageEndIndex
        if (rowsPerLoad <= imageTotal && imageEndIndex < imageTotal) {
            if (imageTotal - imageEndIndex > rowsPerLoad) {
                this.imageEndIndex += rowsPerLoad
            } else {
                this.imageEndIndex = imageTotal
            }
        } else {
            this.imageEndIndex = imageTotal
        }
        cursor.close()
        s = " ${mediaList.size}"
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", s, "Partial Image Size")
        }
        return mediaList
    }

    /**
     * Groups all image rows into FolderModel entries keyed by derived folder path. Rows arrive
     * newest first, so the first row of each folder supplies its thumbnail and dateModified, and
     * each row of a folder, the first included, calls incrementPics once.
     */
    private fun queryImageFolders(): ArrayList<FolderModel> {
        imageFolderPaths.clear()
        imageFolders.clear()
        if (SharedState.enabled) {
            Log.d(TAG, "===================fetching folder image.........")
        }
        var folderPath = ""
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
        )
        // Newest first, which is what makes the first row per folder the newest one.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        val cursor = mContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder
        )
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "getImageFolder: cursor: $cursor", TAG)
        }
        cursor?.let {
            val folderIdColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val folderNameColumn =
                it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val folderImageColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val nameColumn = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val bucketTimeColumn = it.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            val sizeColumn = it.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val mediaIdColumn = it.getColumnIndex(MediaStore.MediaColumns._ID)
            while (it.moveToNext()) {
                val folderId = it.getLong(folderIdColumn)
                var folderName = it.getString(folderNameColumn)
                val folderImagePath = it.getString(folderImageColumn)
                val name = it.getString(nameColumn)
                val time = it.getLong(bucketTimeColumn) * 1000
                val size = it.getLong(sizeColumn)
                val id = it.getLong(mediaIdColumn)

                val s =
                    "folderID: $folderId,folderName: $folderName,folderImagePath: $folderImagePath,name: $name,time: $time,size: $size,id: $id"
                if (SharedState.enabled) {
                    DebugLog.logWithPrefix("===================", s, TAG)
                }
                // Example: DATA "/storage/emulated/0/DCIM/Camera/IMG1.jpg" with bucket "Camera"
                // gives "/storage/emulated/0/DCIM/Camera/". A null bucket name maps to the fixed
                // "Phone Storage" path.
                folderPath = if (folderName == null) {
                    folderName = "Phone Storage"
                    "/storage/emulated/0/Phone Storage"
                } else {
                    // Requires "folderName/" to appear in the path; otherwise lastIndexOf gives -1
                    // and substring throws, which ends the query with an error.
                    folderImagePath.substring(
                        0, folderImagePath.lastIndexOf(
                            "$folderName/"
                        )
                    ) + folderName + "/"
                }
                if (SharedState.enabled) {
                    DebugLog.logWithPrefix("===================", "folderPath $folderPath", TAG)
                }
                // Paths, not bucket ids, decide folder identity, so two buckets with one derived
                // path share an entry.
                if (!imageFolderPaths.contains(folderPath)) {
                    imageFolderPaths.add(folderPath)
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )

                    // Thumbnails are created here on the io thread when missing, one per new
                    // folder.
                    val thumbnailPath = getThumbnailPath(name, size, time, uri, folderImagePath, 2)

                    // time is in millis
                    val folder =
                        FolderModel(
                            folderId,
                            folderName,
                            thumbnailPath ?: "",
                            folderPath = folderPath,
                            dateModified = time,
                        )
                    folder.incrementPics()

                    imageFolders.add(folder)
                    if (SharedState.enabled) {
                        DebugLog.logWithPrefix("===================", "Image folder $folder", TAG)
                    }
                } else {
                    // Only one folder can match, because paths were deduplicated when each folder
                    // was added.
                    for (folder in imageFolders) {
                        if (folder?.folderPath.equals(folderPath)) {
                            folder?.incrementPics()
                        }
                    }
                }
            }

        }

        cursor?.close()
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "image folder count ${imageFolders.size}", TAG)
        }
        return imageFolders
    }

    /**
     * Builds video folders exactly as queryImageFolders does for images, from the video
     * collection, newest row first, with thumbnails made as type 1.
     */
    private fun queryVideoFolders(): ArrayList<FolderModel> {
        videoFolderPaths.clear()
        videoFolders.clear()
        if (SharedState.enabled) {
            Log.d(TAG, "===================fetching folder video.........")
        }
        var folderPath = ""
        val projection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns._ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
        )
        val sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC"
        val cursor = mContext.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder
        )
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "getVideoFolder: query: $cursor", TAG)
        }
        cursor?.let {
            val folderIdColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)
            val folderNameColumn =
                it.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            val folderImageColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val nameColumn = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val bucketTimeColumn = it.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            val sizeColumn = it.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val mediaIdColumn = it.getColumnIndex(MediaStore.MediaColumns._ID)
            while (it.moveToNext()) {
                val folderId = it.getLong(folderIdColumn)
                var folderName = it.getString(folderNameColumn)
                val folderImagePath = it.getString(folderImageColumn)
                val name = it.getString(nameColumn)
                val time = it.getLong(bucketTimeColumn) * 1000
                val size = it.getLong(sizeColumn)
                val id = it.getLong(mediaIdColumn)

                val s =
                    "folderID: $folderId,folderName: $folderName,folderImagePath: $folderImagePath,name: $name,time: $time,size: $size,id: $id"
                if (SharedState.enabled) {
                    DebugLog.logWithPrefix("===================", s, TAG)
                }
                folderPath = if (folderName == null) {
                    folderName = "Phone Storage"
                    "/storage/emulated/0/Phone Storage"
                } else {
                    folderImagePath.substring(
                        0, folderImagePath.lastIndexOf(
                            "$folderName/"
                        )
                    ) + folderName + "/"
                }

                if (SharedState.enabled) {
                    DebugLog.logWithPrefix("===================", "folderPath $folderPath", TAG)
                }
                // Dedup and counting follow the image version: the first, newest row creates the
                // folder, and later rows call incrementPics on it.
                if (!videoFolderPaths.contains(folderPath)) {
                    videoFolderPaths.add(folderPath)
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                    )

                    val thumbnailPath = getThumbnailPath(name, size, time, uri, folderImagePath, 1)

                    val folder =
                        FolderModel(
                            folderId,
                            folderName,
                            thumbnailPath ?: "",
                            folderPath = folderPath,
                            dateModified = time
                        )
                    folder.incrementPics()
                    videoFolders.add(folder)
                    if (SharedState.enabled) {
                        DebugLog.logWithPrefix("===================", "Video folder $folder", TAG)
                    }
                } else {
                    for (folder in videoFolders) {
                        if (folder?.folderPath.equals(folderPath)) {
                            folder?.incrementPics()
                        }
                    }
                }
            }

        }

        cursor?.close()
        if (SharedState.enabled) {
            DebugLog.logWithPrefix("===================", "Video folder count ${videoFolders.size}", TAG)
        }
        return videoFolders
    }

    /**
     * Validates the sort and type codes and starts a page for videos (1), images (2) or both (3).
     * Each error goes to every listener as a 400 GalleryAPIExp. The reset check above runs before
     * validation, so a call with invalid codes can still reset paging.
     */
    fun fetchMediaPage(
        context: Context,
        sortBasedOn: Int,
        sortingOrder: Int,
        mediaType: Int,
    ) {
        // A change of type or sort order, or leaving bucket paging, restarts paging from the first
        // row, because the old positions refer to a different ordering.
        if (this.mediaType != mediaType || this.bucketId != null ||
            this.sortBasedOn != sortBasedOn || this.sortingOrder != sortingOrder
        ) {
            // The bucket is cleared as well, so this path pages across all buckets.
            resetCounts()
            this.bucketId = null
        }
        val validParams = when {
            sortBasedOn != 20 && sortBasedOn != 21 -> {
                callbacks.forEach {
                    it?.onError(GalleryAPIExp(400, "Invalid sortBasedOn, Please pass valid sortBasedOn"))
                }
                false
            }
            sortingOrder != 10 && sortingOrder != 11 -> {
                callbacks.forEach {
                    it?.onError(GalleryAPIExp(400, "Invalid sortingOrder, Please pass valid sortingOrder"))
                }
                false
            }
            mediaType != 3 && mediaType != 2 && mediaType != 1 -> {
                callbacks.forEach {
                    it?.onError(GalleryAPIExp(400, "Invalid mediaType, Please pass valid mediaType"))
                }
                false
            }
            // This check reads the member field, not an argument.
            rowsPerLoad < 0 -> {
                callbacks.forEach {
                    it?.onError(GalleryAPIExp(400, "Invalid rowsPerLoad, Please pass valid offset"))
                }
                false
            }
            else -> true
        }
        if (validParams) {
            // Page size is fixed at 20 whatever the caller does.
            rowsPerLoad = 20
            this.sortingOrder = sortingOrder
            this.sortBasedOn = sortBasedOn
            this.mediaType = mediaType
            // Each type has its own loading flag. A video page and an image page may be requested
            // at the same time (their loads take turns on this instance's lock), while a second
            // request for a type that is already loading is dropped.
            // Single-type pages keep the cursor order and are not sorted again.
            when(mediaType){
                1 -> {
                    if (videoLoading) {
                        return
                    }
                    videoLoading = true
                    loadStartTime = System.currentTimeMillis()
                    disposables.add(
                        Single.fromCallable {
                            // Videos alone are returned straight to the listeners; onSuccessData
                            // does not run, so the video range is the one loadVideos advanced.
                            loadVideosTask(context, sortBasedOn, sortingOrder)
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val mediaLoadTime = System.currentTimeMillis() - loadStartTime
                                callbacks.forEachIndexed { index, callback ->
                                    callback?.onMediaReceived(it, mediaLoadTime)
                                    if (callbacks.lastIndex == index) {
                                        videoLoading = false
                                    }
                                }
                                videoLoading = false
                            }) {
                                // On failure only the flag is cleared; no listener hears about the
                                // error.
                                it.printStackTrace()
                                videoLoading = false
                            })
                }
                // Same flow for images through loadImages.
                2 -> {
                    if (imageLoading) {
                        return
                    }
                    imageLoading = true
                    loadStartTime = System.currentTimeMillis()
                    disposables.add(
                        Single.fromCallable {
                            loadImagesTask(context, sortBasedOn, sortingOrder)
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val mediaLoadTime = System.currentTimeMillis() - loadStartTime
                                callbacks.forEachIndexed { index, callback ->
                                    callback?.onMediaReceived(it, mediaLoadTime)
                                    if (callbacks.lastIndex == index) {
                                        imageLoading = false
                                    }
                                }
                                imageLoading = false
                            }) {
                                it.printStackTrace()
                                imageLoading = false
                            })
                }
                else -> {
                    if (mediaLoading) {
                        return
                    }
                    mediaLoading = true
                    loadStartTime = System.currentTimeMillis()
                    disposables.add(
                        Single.fromCallable {
                            // Mixed mode: videos first, then loadMediaPage adds images and
                            // onSuccessData sorts, trims and clears mediaLoading.
                            loadVideosAsync(sortBasedOn, sortingOrder)
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ loadMediaPage(it, null) }) {
                                Log.e(
                                    TAG,
                                    "===================" + "Error is Video fetching ${it.message}"
                                )
                                loadMediaPage(ArrayList(), null)
                            })
                }
            }
        }
    }
    /**
     * Reads rowsPerLoad when the Single runs on the io thread, not when the request was made; a
     * null bucket means all buckets.
     */
    private fun loadVideosTask(context: Context,sortBasedOn: Int, sortingOrder: Int) = loadVideos(
        sortBasedOn,
        sortingOrder,
        rowsPerLoad,
        context,
        null
    )

    /**
     * Image counterpart of loadVideosTask, also unfiltered by bucket.
     */
    private fun loadImagesTask(context: Context, sortBasedOn: Int, sortingOrder: Int) =
        loadImages(sortBasedOn, sortingOrder, rowsPerLoad, context, null)

    /**
     * Uses mContext instead of a caller context; otherwise the same as loadVideosTask.
     */
    private fun loadVideosAsync(sortBasedOn: Int, sortingOrder: Int) =
        loadVideos(sortBasedOn, sortingOrder, rowsPerLoad, context = mContext, null)

    /**
     * Reports a count through mediaCount for videos (1), images (2) or both (3), where bucketId 0
     * means all buckets. Count failures are only logged, and an unknown type reports a 400 error
     * to each listener.
     */
    fun loadCounts(mediaType: Int, bucketId: Long) {
        when(mediaType){
            1 -> {
                disposables.add(
                    Single.fromCallable {
                        countVideosTask(bucketId)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ count ->
                            callbacks.forEach {
                                it?.mediaCount(mediaType, count)
                            }
                        }) {
                            Log.e(
                                TAG,
                                "===================" + "Error in getTotal count ${it.message}"
                            )
                        }
                )
            }
            // Image count only; countImages ignores any earlier total.
            2 -> {
                disposables.add(
                    Single.fromCallable {
                        countImages(bucketId)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ count ->
                            callbacks.forEach {
                                it?.mediaCount(mediaType, count)
                            }
                        }) {
                            Log.e(
                                TAG,
                                "===================" + "Error in getTotal count ${it.message}"
                            )
                        }
                )
            }
            // Images are counted first, then fetchCountsAndNotify adds the videos, so the
            // listeners get one combined number.
            3 -> {
                disposables.add(
                    Single.fromCallable {
                        countImages(bucketId)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Passes the image count on; for example 12 images and 5 videos report
                            // 17.
                            fetchCountsAndNotify(it, mediaType, bucketId)
                        }) {
                            Log.e(
                                TAG,
                                "===================" + "Error in getTotal count ${it.message}"
                            )
                        }
                )
            }
            else -> {
                callbacks.forEach {
                    it?.onError(GalleryAPIExp(400, "Invalid mediaType, Please pass valid mediaType"))
                }
            }
        }
    }
    /**
     * Uses the member sort settings and page size current at run time; a null bucket means no
     * filter.
     */
    private fun loadImagesForBucket(bucketId: Long?) = loadImages(sortBasedOn, sortingOrder, rowsPerLoad, mContext, bucketId)

    /**
     * Passing -1 makes countVideos return the plain video count.
     */
    private fun countVideosTask(bucketId: Long) = countVideos(-1, bucketId)

    private fun deleteFileTask(fileId: String) = deleteMediaById(fileId)

    // Adds the video count on top of the already counted images and reports the total
    private fun fetchCountsAndNotify(count: Int, mediaType: Int, bucketId: Long) {
        // The resulting Disposable is not stored, so disposables does not track this second step.
        Single.fromCallable {
            countVideos(count, bucketId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ total ->
                callbacks.forEach {
                    it?.mediaCount(mediaType, total)
                }
            }) {
                Log.e(TAG, "===================" + "Error in getTotal count ${it.message}")
            }
    }

    /**
     * Second stage of loadFolderLists: it queries image folders and merges them with the already
     * loaded videoFolders by path. On success listeners get mergedFolders; on failure they get
     * folderList as passed in.
     */
    fun loadFolders(folderList: ArrayList<FolderModel>){
        disposables.add(
            Single.fromCallable {
                queryImageFolders()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    imageFolders = it
                    folderMap.clear()
                    // With no image folders the video list object itself becomes the result, and
                    // with no video folders the image list does; only mixed cases are merged.
                    if (imageFolders.isEmpty()) {
                        mergedFolders = videoFolders
                    } else if (videoFolders.isNotEmpty()) {
                        imageFolders.forEach { imageFolder ->
                            videoFolders.forEach { videoFolder ->
                                if (imageFolder.folderPath == videoFolder.folderPath) {
                                    // For a path in both lists the newer folder, ties going to the
                                    // image folder, keeps its thumbnail and date and receives the
                                    // summed count. Example: image Camera 10 items at 2000, video
                                    // Camera 3 at 1500, gives the image entry 13.
                                    if (imageFolder.dateModified >= videoFolder.dateModified) {
                                        imageFolder.mediaCount = videoFolder.mediaCount + imageFolder.mediaCount
                                        if (SharedState.enabled) {
                                            DebugLog.logWithPrefix("===================", "videoFolderSuccess: image folder: $imageFolder", TAG)
                                        }
                                        folderMap[imageFolder.folderPath] = imageFolder
                                    } else {
                                        videoFolder.mediaCount = imageFolder.mediaCount + videoFolder.mediaCount
                                        if (SharedState.enabled) {
                                            DebugLog.logWithPrefix("===================", "videoFolderSuccess: video folder: $videoFolder", TAG)
                                        }
                                        folderMap[videoFolder.folderPath] = videoFolder
                                    }
                                } else {
                                    // Folders without a partner enter the map once; the matching
                                    // branch may later overwrite an entry for a shared path with
                                    // the summed folder.
                                    if (!folderMap.containsKey(imageFolder.folderPath)) {
                                        folderMap[imageFolder.folderPath] = imageFolder
                                    }
                                    if (!folderMap.containsKey(videoFolder.folderPath)) {
                                        folderMap[videoFolder.folderPath] = videoFolder
                                    }
                                }
                            }
                        }
                        // HashMap iteration order decides the list order, so merged folders are
                        // not sorted by date.
                        mergedFolders = ArrayList(folderMap.values.toList())
                    } else {
                        mergedFolders = imageFolders
                    }
                    val mediaLoadTime = System.currentTimeMillis() - loadStartTime
                    callbacks.forEach {
                        it?.onFolderReceived(mergedFolders, mediaLoadTime)
                    }
                }) {
                    if (SharedState.enabled) {
                        DebugLog.logWithPrefix("===================", "Error in fetching Image folder " + it.message, TAG)
                    }
                    val mediaLoadTime = System.currentTimeMillis() - loadStartTime
                    // mergedFolders falls back to the video list, while listeners receive the
                    // parameter passed in.
                    mergedFolders = videoFolders
                    callbacks.forEach {
                        it?.onFolderReceived(folderList, mediaLoadTime)
                    }
                }
        )
    }

    /**
     * Second stage of a mixed page. It loads a page of images for the same bucket, appends them to
     * the video list in place, and hands the combined list to onSuccessData. If images fail, the
     * videos alone are delivered.
     */
    private fun loadMediaPage(mediaArray: java.util.ArrayList<MediaData>,bucketId:Long? = null){
        disposables.add(
            Single.fromCallable {
                loadImagesForBucket(bucketId)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Mutates the list returned by loadVideos; onSuccessData then sorts that same
                    // list.
                    mediaArray.addAll(it)
                    onSuccessData(mediaArray, sortBasedOn, sortingOrder, rowsPerLoad)
                }) {
                    Log.e(
                        TAG,
                        "===================" + "Error in Image fetching ${it.message}"
                    )
                    onSuccessData(mediaArray, sortBasedOn, sortingOrder, rowsPerLoad)
                })
    }

    /**
     * Deletes several items by MediaStore id and reports the deleted ids with elapsed
     * milliseconds. From Android R upward it only sends a 401 error to every listener. Below R the
     * deletions run one after another on the calling thread.
     */
    fun deleteMediaFiles(fileIdArray: Array<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            callbacks.forEach {
                it?.onError(GalleryAPIExp(401, "Permission not granted to delete fie"))
            }
        } else {
            // The elapsed time covers every deletion in the array.
            loadStartTime = System.currentTimeMillis()
            deletedMedia.clear()
            fileIdArray.forEach {
                // deleteMediaById returns a new list on every call, and its result is
                // copied here before the next id is deleted.
                deletedMedia.addAll(deleteMediaById(it))
            }
            // An id is added once for each collection, images or videos, where a row was removed.
            val time = System.currentTimeMillis() - loadStartTime
            callbacks.forEach {
                it?.onMediaDelete(deletedMedia, time)
            }
        }
    }

    /**
     * Starts the folder listing: video folders first, then loadFolders merges in image folders.
     * The timestamp set here is the one loadFolders reports.
     */
    fun loadFolderLists() {
        loadStartTime = System.currentTimeMillis()
        disposables.add(
            Single.fromCallable {
                queryVideoFolders()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored before the merge, because loadFolders reads the videoFolders member.
                    videoFolders = it
                    loadFolders(videoFolders)
                }) {
                    Log.e(
                        TAG,
                        "===================" + "Error in fetching video folder ${it.message}"
                    )
                    // A failed video query still runs the image stage, with an empty list as the
                    // fallback result.
                    loadFolders(ArrayList())
                }
        )
    }

    /**
     * Uses the same version gate as deleteMediaFiles, but the deletion runs on the io scheduler.
     * The list handed to onMediaDelete is the new one deleteMediaById returns.
     */
    fun deleteSingleMedia(fileId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                callbacks.forEach {
                    it?.onError(GalleryAPIExp(401, "Permission not granted to delete fie"))
                }
        } else {
            // Stamped before the work is scheduled, so the reported time includes queueing on the
            // io scheduler.
            loadStartTime = System.currentTimeMillis()
            disposables.add(
                Single.fromCallable {
                    deleteFileTask(fileId)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ deleted ->
                        val mediaLoadTime = System.currentTimeMillis() - loadStartTime
                        callbacks.forEach {
                            it?.onMediaDelete(deleted, mediaLoadTime)
                        }
                    }) {
                        // Failures are only logged; listeners get no onMediaDelete or onError.
                        Log.e(TAG, "===================" + "Error in delete media ${it.message}")
                    }

            )
        }
    }

    /**
     * Deletes one MediaStore row by id and returns the ids it removed. Above Q it instead starts a
     * system delete request for the id as a video URI from mContext as an Activity, and returns an
     * empty list because the outcome arrives later through the activity result.
     */
    private fun deleteMediaById(id: String): java.util.ArrayList<String> {
        val deletedIds = ArrayList<String>()
        // The id must parse as a Long here, or toLong throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val uri = ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                id.toLong()
            )
            val list: MutableList<Uri?> = ArrayList()
            list.add(uri)
            // createDeleteRequest asks the user to confirm; the result is delivered with
            // DELETE_MEDIA_REQUEST_CODE.
            val pendingIntent = MediaStore.createDeleteRequest(mContext.contentResolver, list)
            (mContext as Activity).startIntentSenderForResult(
                pendingIntent.intentSender, GalleryImpl.DELETE_MEDIA_REQUEST_CODE, Intent(),
                GalleryImpl.DELETE_MEDIA_REQUEST_CODE, GalleryImpl.DELETE_MEDIA_REQUEST_CODE,
                GalleryImpl.DELETE_MEDIA_REQUEST_CODE
            )
        } else {
            val video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Runs against both collections, because the caller's id may belong to either; a count
            // of 0 means nothing matched in that one.
            val imageDeleteResult = mContext.contentResolver.delete(
                images,
                "_id=?", arrayOf(id)
            )
            val videoDeleteResult = mContext.contentResolver.delete(
                video,
                "_id=?", arrayOf(id)
            )
            // signum is positive only for a positive row count, so only actual removals add the
            // id.
            if (Integer.signum(imageDeleteResult) > 0) {
                deletedIds.add(id)
            }
            if (Integer.signum(videoDeleteResult) > 0) {
                deletedIds.add(id)
            }
        }
        return deletedIds
    }

    /**
     * Opens the cursor that both loaders page through. Type 1 selects the video collection and any
     * other value the image collection, ordered by the requested column and direction and
     * optionally limited to one bucket. The caller owns and must close the cursor.
     */
    private fun queryMediaCursor(
        mediaType: Int,
        sortingOrder: Int,
        sortBasedOn: Int,
        context: Context,bucketId : Long?
    ): Cursor? {
        val contentType = if (mediaType == 1) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE
        )
        // Both halves of the test reduce to sortBasedOn == 21, so mediaType does not change the
        // sort column.
        val dateColumn =
            if ((mediaType == 1 && sortBasedOn == 21) ||
                (mediaType != 1 && sortBasedOn == 21)
            ) {
                MediaStore.MediaColumns.DATE_ADDED
            } else {
                MediaStore.MediaColumns.SIZE
            }
        // Example: 21 with 11 gives "date_added DESC"; 20 with 10 gives "_size ASC".
        val orderBy = dateColumn + " " + if (sortingOrder == 10) "ASC" else "DESC"
        // Null means all buckets here, while the count methods use 0 for the same purpose.
        val selection: String?
        val selectionArgs: Array<String>?
        if (bucketId != null) {
            selection = "${MediaStore.MediaColumns.BUCKET_ID} = ?"
            selectionArgs = arrayOf("$bucketId")
        } else {
            selection = null
            selectionArgs = null
        }
        // ContentResolver.query may return null, which the loaders treat as an empty page.
        return context.contentResolver.query(
            contentType,
            projection,
            selection,
            selectionArgs,
            orderBy
        )
    }

    companion object {
        /**
         * Request code used when starting the MediaStore delete request; the Activity receives the
         * result under this code.
         */
        const val DELETE_MEDIA_REQUEST_CODE = 100
    }

    /**
     * Maps an EXIF orientation tag to clockwise degrees: 90, 180 or 270 for pure rotations and 360
     * for everything else.
     */
    class ExifToDegreesConverter {

        companion object {
            /**
             * buildMediaData only tests for 90 and 270, so 180 and 360 both leave the dimensions
             * unswapped.
             */
            fun exifToDegrees(exifOrientation: Int): Int {
                return when (exifOrientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_90-> 90
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270

                    /** We don't look for flipping at the moment **/
                    ExifInterface.ORIENTATION_NORMAL,
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
                    ExifInterface.ORIENTATION_FLIP_VERTICAL,
                    ExifInterface.ORIENTATION_TRANSPOSE,
                    ExifInterface.ORIENTATION_TRANSVERSE,
                    ExifInterface.ORIENTATION_UNDEFINED -> 360

                    else -> 360
                }
            }
        }
    }
}
