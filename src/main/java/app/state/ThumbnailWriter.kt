/*
 * Makes a thumbnail file for a video or image path under the app's files directory and returns its
 * path, or "" on failure. createThumbnail picks the API by SDK level: on Q and later it asks for a
 * 524x524 bitmap from a File, and before Q it uses the path-based MINI_KIND calls. When no bitmap
 * can be made, thumbnailName is stored as true in the "GallerySDK" preferences. The preferences
 * and editor live in shared fields, created on the first call and reused afterwards.
 */
package app.state

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ThumbnailWriter {

@JvmField
var thumbnailDir: File? = null
@JvmField
var preferences: SharedPreferences? = null
@JvmField
var preferencesEditor: SharedPreferences.Editor? = null

@Throws(IOException::class)
fun createThumbnail(mContext : Context,mediaType : Int,pathUri : String,thumbnailName : String) : String {
    val dir = File(mContext.filesDir, "thumbnail")

    // Initialised once; later calls reuse these preferences and this editor whatever Context they
    // pass.
    if (preferences == null) {
        preferences =
            mContext.getSharedPreferences(
                "GallerySDK", Context.MODE_PRIVATE
            )
    }
    if (preferencesEditor == null)
        preferencesEditor = preferences?.edit()
    if (SharedState.enabled)
        Log.d("UtilityClass", "===================" + "=======pathUri=$pathUri========path===$dir" +
                " ===thumbnailName==$thumbnailName")
    // creating folder inside storage
    dir.mkdirs()
    var bmThumbnail: Bitmap? = null
    val dimension = Size(524, 524)
    val cancellationSignal = CancellationSignal()
    // Only mediaType 1 is treated as video; every other value takes the image path.
    if (mediaType == 1){
        bmThumbnail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (SharedState.enabled)
                    Log.d("UtilityClass", "===================" + "createThumbnail $thumbnailName")
                ThumbnailUtils.createVideoThumbnail(File(pathUri), dimension, cancellationSignal)
            } catch (exp : Exception){
                // The failure flag is written here with apply, which saves in the background,
                // while the image and null-bitmap paths use commit, which saves synchronously.
                preferencesEditor?.putBoolean(thumbnailName,true)?.apply()
                Log.e("UtilityClass", "===================" + "createThumbnailExp ${exp.message}")
                return ""
            }
        } else {
            if (SharedState.enabled)
                Log.d("UtilityClass", "===================" + "createThumbnail $thumbnailName")

            // This pre-Q branch has no try, so an exception from this call reaches the caller
            // instead of being flagged.
            ThumbnailUtils.createVideoThumbnail(pathUri, MediaStore.Video.Thumbnails.MINI_KIND)
        }
    }
    else {
        try {
            bmThumbnail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ThumbnailUtils.createImageThumbnail(File(pathUri), dimension, cancellationSignal)
            } else {
                ThumbnailUtils.createImageThumbnail(pathUri, MediaStore.Video.Thumbnails.MINI_KIND)
            }
        }catch (exp : Exception){
            preferencesEditor?.putBoolean(thumbnailName,true)?.commit()
            Log.e("UtilityClass", "===================" + "createThumbnailExp ${exp.message}")
            return ""
        }
    }
    // A null bitmap from either branch is recorded as a failure in the same way as an exception.
    if (bmThumbnail == null) {
        preferencesEditor?.putBoolean(thumbnailName,true)?.commit()
        return ""
    }
     var path = File(dir, thumbnailName).path
    // Replaces the name's extension: "clip.mp4" becomes files/thumbnail/clip and then clip.jpg.
    // The code assumes there is a dot after the directory part.
    path = path.substring(0, path.lastIndexOf("."))
    val  thumbFile = File("$path.jpg")
    if (!thumbFile.exists()) {
        thumbFile.createNewFile()
    }
    // FileOutputStream truncates the file, so an existing thumbnail with the same name is
    // overwritten.
    val fos = FileOutputStream(thumbFile)
    try {
        // The bytes are PNG-encoded despite the .jpg name; PNG is lossless, so the quality
        // argument of 0 is ignored.
        bmThumbnail?.compress(Bitmap.CompressFormat.PNG, 0, fos)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // Closes the stream even when compress throws.
        fos.close()
    }
    if (SharedState.enabled)
        Log.d("UtilityClass", "===================" + "path : ${thumbFile.path}")
    return thumbFile.path
}
}
