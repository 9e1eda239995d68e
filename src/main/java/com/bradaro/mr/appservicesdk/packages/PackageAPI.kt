/*
 * Keeps one client-side connection to the package service. setBinder wraps a binder as
 * IPackageService, links a death recipient and registers one shared IPackageCallback stub, whose
 * events are fanned out to every PackageCallback in packageCallbacks. Install, uninstall, launch
 * and query calls forward to the held service, returning false or doing nothing while none is
 * held. setContext should come before registerCallback and requestInstall, since context picks the
 * registration call and the copy folder. After binder death the state is cleared, so setBinder and
 * registerCallback must be called again.
 */
package com.bradaro.mr.appservicesdk.packages

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.IBinder
import android.os.RemoteException
import com.bradaro.mr.appservicesdk.Build
import com.bradaro.mr.appservicesdk.Constants
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

/**
 * This is the PackageService client. It is responsible for connecting and managing
 * application install / uninstall API and service's internals.
 */
object PackageAPI : Constants() {

    /**
     * Null until setBinder runs and again after binder death; the ?. calls below turn a missing
     * service into false or a no-op.
     */
    private var mIPackageService: IPackageService? = null
    /// Context used to resolve the service package name and API level
    private var context: Context? = null

    /**
     * Duplicates are ignored, and iteration works on a snapshot, so the stub can remove entries
     * while looping.
     */
    private var packageCallbacks: CopyOnWriteArraySet<PackageCallback> = CopyOnWriteArraySet()

    fun setBinder(binder: IBinder?) {
        synchronized(PackageAPI::class.java) {
            // A held service with a live binder is kept, so repeated setBinder calls on a healthy
            // connection change nothing.
            if (mIPackageService == null || mIPackageService?.asBinder()?.isBinderAlive == false) {
                mIPackageService = IPackageService.Stub.asInterface(binder)
                // Lets binderDied clear the shared state once the service process goes away.
                mIPackageService?.asBinder()?.linkToDeath(mPackageApiDeathRecipient, 0)
                // Callbacks added before the service was set share one stub, which is registered here.
                packageCallbacks.firstOrNull()?.let { registerCallback(it) }
            }
        }
    }

    fun setContext(context: Context?) {
        PackageAPI.context = context
    }

    fun finishActivity(activity: Activity?) {
        Timber.d("finishActivity %s", activity)
        // A null activity is only logged.
        activity?.finishAndRemoveTask()
    }

    fun startLauncher() {
        try {
            mIPackageService?.startLauncher()
        } catch (e: RemoteException) {
            Timber.e(e)
        } catch (e: NullPointerException) {
            Timber.e(e)
        }
    }

    fun requestInstall(fileName: String?): Boolean {
        try {
            Timber.d(">>> requestInstall " + fileName + " mIPackageService=" + mIPackageService)
            try{
                // The source is looked up directly under the external storage root.
                val sourceFile = File(Environment.getExternalStorageDirectory().absolutePath, fileName)
                var fileNameExt = ""
                if(fileName!=null && fileName.contains(PackageAPI.FILE_EXTENSION_APK))
                    // For example "app.apk" becomes "app.jpg".
                    fileNameExt = fileName.replace(PackageAPI.FILE_EXTENSION_APK, FILE_EXTENSION_JPG)
                val destPath = File(Environment.getExternalStorageDirectory().absolutePath+ FILE_PATH_DCIM + Build.getServicePackageName(context))
                if(!destPath.isDirectory){
                    // Creates only the last folder level, and its result is not checked.
                    destPath.mkdir()
                }
                val destinationFile = File(Environment.getExternalStorageDirectory().absolutePath + FILE_PATH_DCIM +
                        Build.getServicePackageName(context) + FILE_PATH_SLASH, fileNameExt)
                // An existing file with the same name is kept and not overwritten.
                if(!destinationFile.exists())
                    FileInputStream(sourceFile).use { input -> copyFile(input, FileOutputStream(destinationFile)) }

            }catch (e:Exception){
                // Copy failures are only logged; the install request below is still sent.
                Timber.e(e)
            }
            // Every ".apk" is removed, so "app.apk" is sent as "app"; a null name is sent as null.
            return mIPackageService?.requestInstall(fileName?.replace(PackageAPI.FILE_EXTENSION_APK,""))?:false
        } catch (e: RemoteException) {
            Timber.e(e)
        } catch (e: NullPointerException) {
            Timber.e(e)
        }

        return false
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Both streams are closed, also when the copy fails.
     * Returns false on IOException.
     */
    fun copyFile(inputStream: InputStream, outputStream: OutputStream):Boolean {
        try {
            val buf = ByteArray(1024)
            var len: Int
            while (inputStream.read(buf).also { len = it } > 0) {
                outputStream.write(buf, 0, len)
            }
            outputStream.close()
            inputStream.close()
            return true
        }catch (e:IOException){
            Timber.e(e)
            // Each close is tried on its own, so a failure closing the output still lets the input
            // close.
            try { outputStream.close() } catch (ignored: IOException) {}
            try { inputStream.close() } catch (ignored: IOException) {}
        }
        return false
    }

    fun requestUninstall(packageName: String?): Boolean {
        try {
            return mIPackageService?.requestUninstall(packageName)?:false
        } catch (e: RemoteException) {
            Timber.e(e)
        } catch (e: NullPointerException) {
            Timber.e(e)
        }

        return false
    }

    fun isCallbackRegistered(cb: PackageCallback?): Boolean {
        // A null argument gives false.
        return packageCallbacks.contains(cb)
    }

    fun registerCallback(packageCallback: PackageCallback) {
        Timber.d(">>> register package callback")
        // The callback stays in the set even if no service is held yet; setBinder later registers
        // the stub for it.
        packageCallbacks.add(packageCallback)
        try {
            // The same shared stub is registered on every call, whatever callback was added.
            context?.let {
                // For example a service level of 5 uses the per-package call with this app's
                // package name, while level 4 uses the plain one.
                if(Build.serviceApiLevel(it) > 4) {
                    mIPackageService?.registerPackageCallbackForPackage(
                            context?.packageName,
                            mIPackageCallback
                    )
                } else {
                    mIPackageService?.registerPackageCallback(mIPackageCallback)
                }
            } ?: mIPackageService?.registerPackageCallback(mIPackageCallback)
            Timber.w("Callback %s is registered", mIPackageCallback)
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to register callback %s", packageCallback)
        } catch (e: NullPointerException) {
            Timber.e(e, "Failed to register callback %s", packageCallback)
        }
    }

    fun unregisterCallback(packageCallback: PackageCallback) {
        Timber.d(">>> unregistered package callback")
        packageCallbacks.remove(packageCallback)
        try {
            // The stub is shared, so the service keeps it until the last callback is gone;
            // removing one of two leaves it registered.
            if (packageCallbacks.size == 0) {
                context?.let {
                    if(Build.serviceApiLevel(it) > 4) {
                        mIPackageService?.unregisterPackageCallbackForPackage(
                                context?.packageName,
                                mIPackageCallback
                        )
                    } else {
                        mIPackageService?.unregisterPackageCallback(mIPackageCallback)
                    }
                } ?: mIPackageService?.unregisterPackageCallback(mIPackageCallback)
                Timber.w("Callback %s is unregistered", mIPackageCallback)
            }
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to unregister callback %s", packageCallback)
        } catch (e: NullPointerException) {
            Timber.e(e, "Failed to unregister callback %s", packageCallback)
        }
    }

    @Throws(RemoteException::class)
    fun startApplication(packageName: String) {
        // Unlike the methods that catch it, RemoteException reaches the caller here; with no
        // service this does nothing.
        Timber.d(">>>>>>> launch application $packageName")
        mIPackageService?.launchApplication(packageName)
    }

    @Throws(RemoteException::class)
    fun checkAppInstalled(packageName: String): Boolean {
        Timber.d(">>>>>> check application installed $packageName")
        // False when no service is held; RemoteException is passed to the caller.
        return mIPackageService?.checkAppInstalled(packageName)?:false
    }

    fun launchApplicationInfo(packageName: String): Boolean {
        try {
            // RemoteException and NullPointerException are logged and give false.
            return mIPackageService?.launchApplicationInfo(packageName)?:false
        } catch (e: RemoteException) {
            Timber.e(e)
        } catch (e: NullPointerException) {
            Timber.e(e)
        }

        return false
    }

    @Throws(RemoteException::class)
    fun verifyAppSignature(packName: String?,appSignature:String?): Boolean {
        // Null arguments are passed on to the service unchanged.
        return mIPackageService?.verifyAppSignature(packName, appSignature) ?: false
    }

    @Throws(RemoteException::class)
    fun resumeCompanionApp() {
        mIPackageService?.resumeCompanionApp()
    }

    /**
     * Notify received a binderDied event.
     */
    private val mPackageApiDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        // Holds the same lock as setBinder, so a new binder set meanwhile is checked before
        // anything is cleared.
        override fun binderDied() {
            Timber.d("mPackageApiDeathRecipient binder died")

            // Since we've lost the service connection terminate
            synchronized(PackageAPI::class.java) {
                // Clears state only if the held binder is really dead, not one that setBinder has
                // already replaced.
                if (mIPackageService?.asBinder()?.isBinderAlive != true) {
                    // Clients must register again after a new setBinder, since setBinder only
                    // registers a callback that is still in the set.
                    packageCallbacks.clear()
                    mIPackageService?.asBinder()?.unlinkToDeath(this, 0)
                    mIPackageService = null
                }
            }
        }
    }


    /**
     * One stub serves all clients; the service calls it and it relays to each PackageCallback.
     */
    private val mIPackageCallback: IPackageCallback = object : IPackageCallback.Stub() {

        override fun onAppInstall(packageName: String) {
            Timber.d(">>>>>>>>>>>>> onAppInstall $packageName")

            for (cb in packageCallbacks) {
                try {
                    // A callback that throws is removed and gets no later events, while the rest
                    // still get this one.
                    cb.onAppInstall(packageName)
                } catch (e: Exception) {
                    packageCallbacks.remove(cb)
                    Timber.e(e)
                }
            }
        }

        override fun onAppUninstall(packageName: String) {
            Timber.d(">>>>>>>>>>>>> onAppUninstall $packageName")
            for (cb in packageCallbacks) {
                try {
                    // The service event uses "Uninstall" while the client method is named
                    // onAppUnInstall.
                    cb.onAppUnInstall(packageName)
                } catch (e: Exception) {
                    packageCallbacks.remove(cb)
                    Timber.e(e)
                }
            }
        }

        override fun onError(errorCodes: Int) {
            Timber.d(">>>>>>>>>>>>> onError: $errorCodes")

            for (cb in packageCallbacks) {
                try {
                    // The service's Int is passed to a parameter that accepts Int?.
                    cb.onError(errorCodes)
                } catch (e: Exception) {
                    packageCallbacks.remove(cb)
                    Timber.e(e)
                }
            }
        }


        // Raised by the service when it drops the registrations; the set is emptied without
        // telling any client.
        override fun onUnregistered() {
            Timber.e(
                    "Limit is reached! callbacks are unregistered: %s",
                    packageCallbacks
            )

            // Clean up package callbacks
            packageCallbacks.clear()
        }
    }

    /**
     * Used both to build the copy name and to strip the name sent for install.
     */
    const val FILE_EXTENSION_APK = ".apk"
    const val FILE_EXTENSION_JPG = ".jpg"
    private const val FILE_PATH_DCIM = "/DCIM/"
    const val FILE_PATH_SLASH = "/"

}
