/*
 * Wraps a bound profile service, reached through an IBinder, behind a single shared instance.
 * getInstance builds the instance once and gives it an IProfileService proxy. It swaps in a new
 * proxy whenever the current one is missing or dead. Each public operation is forwarded through
 * that proxy, and results come back on one binder callback stub. The stub parses JSON payloads
 * into model objects and passes them to every registered ProfileCallBack. Picture updates first
 * try to copy the image into MediaStore as a PNG and send that file's path instead. A death
 * recipient clears listeners and drops the proxy, so the next getInstance call binds again.
 */
package com.bradaro.mr.usersdk.profile

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.provider.MediaStore
import android.util.Log

import com.bradaro.mr.usersdk.UserManager
import com.bradaro.mr.usersdk.annotation.ProfileTask
import com.bradaro.mr.usersdk.profile.model.LanguageModel
import com.bradaro.mr.usersdk.profile.model.ProfileInfoJsonModel
import com.bradaro.mr.usersdk.profile.model.ProfileJsonListModel

import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * The context is set only when the instance is first built by the two-argument getInstance. If the
 * one-argument overload builds it first, context stays null for good, and updateProfilePicture
 * skips the MediaStore copy.
 */
class ProfileAPI private constructor(private var context: Context? = null) {

    /**
     * Null before any getInstance call, when the binder given was null, and after the service
     * dies. Every forwarding method uses a safe call, so while it is null they do nothing or
     * return null.
     */
    private var iProfileService: IProfileService? = null
    /**
     * Callbacks arrive on binder threads while listeners may be added or removed from other
     * threads. Iterating a copy-on-write set works on a snapshot, so changes during a dispatch do
     * not throw. Being a set, a listener registered twice is held once.
     */
    private var mProfileCallBacks: CopyOnWriteArraySet<ProfileCallBack>? = CopyOnWriteArraySet()

    /**
     * Only this one stub is ever registered with the service, however many local listeners exist.
     * Each method fans its event out to the listener set as it stands at that moment.
     */
    private val mIProfileCallback = object : IProfileCallBack.Stub() {
        override fun onProfilesDataReceived(profiles: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    // The JSON is parsed inside the loop, so each listener gets its own freshly
                    // parsed result.
                    cb.onProfilesDataReceived(
                        profiles = ProfileJsonListModel.getProfileJsonListModel(
                            jsonListModel = profiles
                        )
                    )
                }
            }
        }

        override fun onProfileCreated(profileID: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onProfileCreated(profileID = profileID)
                }
            }
        }

        override fun onProfileUpdated(profileID: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onProfileUpdated(profileID = profileID)
                }
            }
        }

        override fun onProfilePictureUpdated(profileID: String?, profileImageUrl: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onProfilePictureUpdated(profileID = profileID, profileImageUrl = profileImageUrl)
                }
            }
        }

        override fun onProfilePictureDeleted(profileID: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onProfilePictureDeleted(profileID = profileID)
                }
            }
        }

        override fun onProfileDeleted(profileID: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onProfileDeleted(profileID = profileID)
                }
            }
        }

        override fun onProfileInfo(profileJsonModel: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onProfileInfo(
                        profileInfoModel = ProfileInfoJsonModel.getProfileInfoJsonModel(profileJsonModel)
                    )
                }
            }
        }

        override fun onActiveProfileInfo(profileJsonModel: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onActiveProfileInfo(
                        profileInfoModel = ProfileInfoJsonModel.getProfileInfoJsonModel(profileJsonModel)
                    )
                }
            }
        }

        override fun onSwitchProfile(profileId: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onSwitchProfile(profileID = profileId)
                }
            }
        }

        // taskId says which profile operation failed, so one listener can tell errors from
        // different requests apart.
        override fun onError(@ProfileTask taskId: Int, errorCode: String, errorMessage: String?) {
            mProfileCallBacks?.let { callbacks ->
                for (cb in callbacks) {
                    cb.onError(taskId = taskId, errorCode = errorCode, errorMessage = errorMessage)
                }
            }
        }
    }

    fun isCallbackRegistered(cb: ProfileCallBack?): Boolean {
        // Register never adds null, so passing null yields false.
        return mProfileCallBacks?.contains(cb) == true
    }

    fun registerProfileCallBack(profileCallBack: ProfileCallBack?) {
        profileCallBack?.let {
            mProfileCallBacks?.add(it)
        }

        // The stub is registered with the service on every call, not just the first. A listener
        // added while iProfileService is null is stored, but the stub reaches the service only on
        // a later call made while a proxy is set.
        iProfileService?.registerProfileCallBack(mIProfileCallback)
    }

    fun unregisterProfileCallBack(profileCallBack: ProfileCallBack?) {
        profileCallBack?.let {
            mProfileCallBacks?.remove(it)
        }

        // The stub is dropped from the service only once the last listener is gone. A null
        // argument still runs this check.
        if (mProfileCallBacks?.size == 0) {
            iProfileService?.unregisterProfileCallBack(mIProfileCallback)
        }
    }


    fun getProfiles(tesseractAuthToken: String?) {
        iProfileService?.getProfiles(tesseractAuthToken)
    }

    /**
     * This is synchronous, unlike the other requests, whose results arrive through the callbacks.
     */
    fun getSupportedLanguageList(tesseractAuthToken: String?): ArrayList<LanguageModel>? {
        val rawString = iProfileService?.getSupportedLaungaugeList(tesseractAuthToken)
        return LanguageModel.getSupportedLanguageJsonToList(rawString)
    }

    fun createProfile(tesseractAuthToken: String?, jsonData: String?) {
        iProfileService?.createProfile(tesseractAuthToken, jsonData)
    }

    fun updateProfile(tesseractAuthToken: String?, profileId : String?, jsonData: String?) {
        iProfileService?.updateProfile(tesseractAuthToken, profileId, jsonData)
    }

    fun updateProfilePicture(tesseractAuthToken: String?, profileId: String?, imageUrlPath: String?) {
        // Example: path "/x/a.jpg" with profileId "p1" is decoded and stored as a PNG named "p1"
        // under DCIM/. The service then gets the stored file's path. If decoding, saving or the
        // path lookup fails, or context is null, the original path is sent unchanged.
        var finalImagePath: String? = imageUrlPath

        context?.let { context ->
            val path = saveImage31(context, bitmap = toBitmap(imageUrlPath), fileName = profileId)
            if (path != null) {
                finalImagePath = path
            }
        }
        iProfileService?.updateProfilePicture(tesseractAuthToken, profileId, finalImagePath)
    }

    fun deleteProfilePicture(tesseractAuthToken: String?, profileId: String?) {
        iProfileService?.deleteProfilePicture(tesseractAuthToken, profileId)
    }

    fun deleteProfile(tesseractAuthToken: String?, profileId: String?) {
        iProfileService?.deleteProfile(tesseractAuthToken, profileId)
    }

    fun getProfileInfo(tesseractAuthToken: String?, profileId: String?) {
        iProfileService?.getProfileInfo(tesseractAuthToken, profileId)
    }

    fun getActiveProfileInfo(tesseractAuthToken: String?, jsonData: String?) {
        iProfileService?.getActiveProfileInfo(tesseractAuthToken, jsonData)
    }

    fun switchProfile(tesseractAuthToken: String?, profileId: String?, jsonData: String?) {
        iProfileService?.switchProfile(tesseractAuthToken, profileId, jsonData)
    }

    fun getDeviceID(): String? {
        return iProfileService?.deviceID
    }

    fun getActiveProfileName(): String? {
        return try {
            // A failing remote call, such as one to a dead binder, turns into null instead of
            // throwing to the caller.
            iProfileService?.activeProfileName
        } catch (e: Exception) {
            null
        }
    }


    private fun logD(message: Any?) {
        // Debug logs appear only when UserManager.getLogEnable() is set. Error logs are always written.
        if (UserManager.getLogEnable()) Log.d(TAG, "==================$message")
    }

    private fun logE(errorMessage: Any?) {
        Log.e(TAG, "==================$errorMessage")
    }

//Helper Functions
    private fun toBitmap(absoluteIconPath: String?): Bitmap? {
        // decodeFile returns null for a missing or non-image file. Catching Throwable also covers
        // errors like running out of memory on a large image, and that case returns null too.
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeFile(absoluteIconPath)
        }  catch (e: Throwable) {
            logE(
                "Error While decoding icon from path: "
                        + absoluteIconPath
            )
            Timber.e(e)
        }

        return bitmap
    }

    private fun saveImage31(
        context: Context,
        bitmap: Bitmap?,
        fileName: String?//ProfileId
    ): String? {

        val root = Environment.getExternalStorageDirectory()
        if (root == null) {
            logE("External storage directory not found!")
            return null
        }

        var uri: Uri? = null

        // With no bitmap or no name, uri stays null and the method returns null, so the caller
        // keeps its original path. IOException from the save is logged and handled the same way.
        if (bitmap != null && fileName != null) {
            val resolver = context.contentResolver
            uri = try {
                saveImage31(bitmap, resolver, fileName)
            } catch (e: IOException) {
                Timber.e(e)
                null
            }
        }

        if (uri != null) {
            // Turns the content URI into a filesystem path through the DATA column.
            return getRealPathFromUri(context, uri)
        } else {
            logE("Can't access external storage!")
        }

        return null
    }

    @Throws(IOException::class)
    private fun saveImage31(bitmap: Bitmap, resolver: ContentResolver, name: String): Uri? {
        var uri: Uri? = null
        var finished = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/")

            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                try {
                    // openOutputStream may return null. The block is then skipped, finished stays
                    // false, and the inserted row is deleted below.
                    resolver.openOutputStream(uri)?.use { stream ->
                        //Compress format can be .JPG .PNG or .WEBP(Google's formate)
                        val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        stream.flush()
                        finished = compressed
                    }
                } finally {
                    // Runs even when compress or the stream throws. Any row that did not get a
                    // full image is removed, so no empty entry stays in MediaStore, and the
                    // exception still reaches the caller.
                    if (!finished) resolver.delete(uri, null, null)
                }
            }
        }

        return if (finished) uri else null
    }

    private fun getRealPathFromUri(
        context: Context,
        contentUri: Uri
    ): String? {
        // Every failure returns null, and the cursor is closed on every path. A null cursor leaves
        // column_index null. An empty cursor makes getString throw, which the catch turns into
        // null.
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor?.moveToFirst()

            return column_index?.let { index ->
                cursor?.getString(index)
            }
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            cursor?.close()
        }

        return null
    }


    /**
     * Registered on each proxy that getInstance assigns. After it fires, listeners are gone, and
     * callers must get the instance and register again to receive events.
     */
    private val mProfileServiceDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            logE(" mProfileServiceDeathRecipient binder died")
            // If the current proxy is alive, this death notice is not for the proxy now in use, so
            // the shared state is left as is.
            if (iProfileService?.asBinder()?.isBinderAlive == true) return

            mProfileCallBacks?.clear()

            // Unlinks, then nulls the proxy, so the next getInstance sees null and binds the
            // binder it is given.
            iProfileService?.asBinder()?.unlinkToDeath(this, 0)
            iProfileService = null
        }
    }


    companion object {
        private val TAG = ProfileAPI::class.java.name
        /**
         * Volatile makes the double-checked creation in getInstance see a fully built instance
         * from other threads.
         */
        @Volatile
        private var profileAPI: ProfileAPI? = null

        @JvmStatic
        fun getInstance(binder: IBinder?): ProfileAPI {
            if (profileAPI == null)
                synchronized(ProfileAPI::class.java) {
                    if (profileAPI == null) {
                        profileAPI = ProfileAPI()
                    }
                }
            profileAPI?.logD("====getInstance iProfileService==" + profileAPI?.iProfileService + " ==isAlive = " + profileAPI?.iProfileService?.asBinder()?.isBinderAlive)

            if (profileAPI?.iProfileService == null || (profileAPI?.iProfileService?.asBinder()?.isBinderAlive == false)) {
                synchronized(ProfileAPI::class.java) {
                    if (profileAPI?.iProfileService == null || (profileAPI?.iProfileService?.asBinder()?.isBinderAlive == false)) {
                        // asInterface returns null for a null binder, leaving the proxy null and
                        // skipping linkToDeath. It hands back the local object when the service
                        // runs in the same process.
                        profileAPI?.iProfileService = IProfileService.Stub.asInterface(binder)
                        profileAPI?.iProfileService?.asBinder()?.linkToDeath(profileAPI!!.mProfileServiceDeathRecipient, 0)
                        profileAPI?.logD("====Reassign iProfileService==" + profileAPI?.iProfileService + " ===isAlive = " + profileAPI?.iProfileService?.asBinder()?.isBinderAlive)
                    }
                }
            }

            return profileAPI as ProfileAPI
        }

        @JvmStatic
        fun getInstance(binder: IBinder?, context: Context): ProfileAPI {
            if (profileAPI == null)
                synchronized(ProfileAPI::class.java) {
                    if (profileAPI == null) {
                        profileAPI = ProfileAPI(context = context)
                    }
                }
            profileAPI?.logD("====getInstance iProfileService==" + profileAPI?.iProfileService + " ==isAlive = " + profileAPI?.iProfileService?.asBinder()?.isBinderAlive)

            if (profileAPI?.iProfileService == null || (profileAPI?.iProfileService?.asBinder()?.isBinderAlive == false)) {
                synchronized(ProfileAPI::class.java) {
                    if (profileAPI?.iProfileService == null || (profileAPI?.iProfileService?.asBinder()?.isBinderAlive == false)) {
                        profileAPI?.iProfileService = IProfileService.Stub.asInterface(binder)
                        profileAPI?.iProfileService?.asBinder()?.linkToDeath(profileAPI!!.mProfileServiceDeathRecipient, 0)
                        profileAPI?.logD("====Reassign iProfileService==" + profileAPI?.iProfileService + " ===isAlive = " + profileAPI?.iProfileService?.asBinder()?.isBinderAlive)
                    }
                }
            }

            return profileAPI as ProfileAPI
        }
    }

}
