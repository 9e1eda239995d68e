/*
 * Holds one process-wide connection to a remote permission service and forwards permission queries
 * to it, returning false, null or an empty result when the service is missing or a call fails.
 * setBinder installs the service and links a death recipient that drops the service and all local
 * callbacks when that binder dies. Local PermissionCallback objects share one IPermissionCallback
 * stub, which is registered remotely whenever a callback is added and unregistered only when the
 * last one is removed. The stub's onError fans out to each local callback, and the context set by
 * setContext decides which registration calls are used.
 */
package com.bradaro.mr.appservicesdk.permission

import android.content.Context
import android.os.IBinder
import android.os.RemoteException
import com.bradaro.mr.appservicesdk.Build
import timber.log.Timber
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet

object PermissionAPI {

    /**
     * A copy-on-write set lets onError iterate while throwing callbacks are removed, and it
     * ignores duplicate callbacks.
     */
    private val permissionCallbacks: MutableSet<PermissionCallback> = CopyOnWriteArraySet()
    private var mIPermissionService: IPermissionService? = null
    private var context: Context? = null

    private val mPermissionApiDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            Timber.d("mPermissionApiDeathRecipient binder died")
            // A live current binder means this notification is not about it, so nothing is reset.
            if (mIPermissionService?.asBinder()?.isBinderAlive == true) return
            // Local callbacks are cleared because their remote registration is lost with the
            // binder, so they have to be registered again after a new setBinder.
            permissionCallbacks.clear()
            val iPermissionService = mIPermissionService
            if (iPermissionService != null) {
                iPermissionService.asBinder()?.unlinkToDeath(this, 0)
            }
            mIPermissionService = null
        }
    }

    private val mIPermissionCallback: IPermissionCallback = object : IPermissionCallback.Stub() {
        override fun onError(errorCode: Int) {
            Timber.d(">>>>>>>>>>>>> onError: $errorCode")
            permissionCallbacks?.let {
                // A callback that throws is removed from the set, and the loop continues with the
                // rest.
                for (permissionCallback in permissionCallbacks) {
                    try {
                        permissionCallback.onError(errorCode)
                    } catch (e: Exception) {
                        permissionCallbacks.remove(permissionCallback)
                        Timber.e(e)
                    }
                }
            }
        }
        // The service has dropped the shared stub, so the local set is emptied to match.
        override fun onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", permissionCallbacks)
            permissionCallbacks.clear()
        }
    }

    @Synchronized
    fun setBinder(binder: IBinder?) {
        synchronized(PermissionAPI::class.java) {
            // Keep the current service unless its binder is known to be dead
            if (mIPermissionService !== null && (mIPermissionService!!.asBinder() === null ||
                mIPermissionService!!.asBinder().isBinderAlive)
            ) return
            // asInterface yields null for a null binder, which leaves the API disconnected;
            // otherwise the death recipient is linked so that binderDied can reset the state.
            mIPermissionService = IPermissionService.Stub.asInterface(binder)
            mIPermissionService?.asBinder()?.linkToDeath(mPermissionApiDeathRecipient, 0)
            // Callbacks added before the service was set share one stub, which is registered here.
            permissionCallbacks.firstOrNull()?.let { registerCallback(it) }
        }
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Returns true only if a service is set and it reports success; a RemoteException or
     * NullPointerException is logged and gives false.
     */
    fun requestPermission(packageName: String?): Boolean {
        var status = false
        try {
            if (mIPermissionService != null && mIPermissionService!!.requestPermission(
                    packageName
                )
            ) {
                status = true
            }
        } catch (ex: RemoteException) {
            Timber.e(ex)
        } catch (ex: NullPointerException) {
            Timber.e(ex)
        }
        return status
    }

    /**
     * Follows the same pattern as requestPermission.
     */
    fun revokePermission(packageName: String?): Boolean {
        var status = false
        try {
            if (mIPermissionService != null && mIPermissionService!!.revokePermission(
                    packageName
                )
            ) {
                status = true
            }
        } catch (ex: RemoteException) {
            Timber.e(ex)
        } catch (ex: NullPointerException) {
            Timber.e(ex)
        }
        return status
    }

    /**
     * Returns null when no service is set but an empty array when the call throws, so callers can
     * tell the two cases apart.
     */
    fun getPermissionList(packageName: String?): Array<String>? {
        return try {
            mIPermissionService?.getPermissionList(packageName)
        } catch (ex: RemoteException) {
            Timber.e(ex)
            arrayOf()
        } catch (ex: NullPointerException) {
            Timber.e(ex)
            arrayOf()
        }
    }

    fun getPermissionStatus(packageName: String?): Boolean {
        Timber.d("getPermissionStatus %s", packageName)
        return try {
            mIPermissionService != null && mIPermissionService!!.getPermissionStatus(packageName)
        } catch (ex: RemoteException) {
            Timber.e(ex)
            false
        } catch (ex: NullPointerException) {
            Timber.e(ex)
            false
        }
    }

    fun isCallbackRegistered(cb: PermissionCallback): Boolean {
        return permissionCallbacks!!.contains(cb)
    }

    /**
     * The callback is added locally even when no service or context is set, and the shared stub is
     * registered again on every call: adding three callbacks makes three remote registrations of
     * the same stub.
     */
    fun registerCallback(permissionCallback: PermissionCallback) {
        Timber.d(">>> register permission callback")
        permissionCallbacks!!.add(permissionCallback)
        try {
            // A level above 4 selects the per-package call with this app's package name, so level
            // 5 uses registerPermissionCallbackForPackage; level 4, or a null context, uses the
            // older call.
            if (context != null && Build.serviceApiLevel(context!!) > 4) {
                if (mIPermissionService != null) mIPermissionService!!.registerPermissionCallbackForPackage(
                    context?.packageName,
                    mIPermissionCallback
                )
            } else {
                if (mIPermissionService != null) mIPermissionService!!.registerPermissionCallback(
                    mIPermissionCallback
                )
            }
            Timber.w("Callback %s is registered", mIPermissionCallback)
        } catch (ex: RemoteException) {
            Timber.e(ex, "Failed to register callback %s", mIPermissionCallback)
        } catch (ex: NullPointerException) {
            Timber.e(ex, "Failed to register callback %s", mIPermissionCallback)
        }
    }

    /**
     * The shared stub is unregistered remotely only when the local set becomes empty, so removing
     * one of two callbacks makes no remote call.
     */
    fun unregisterCallback(permissionCallback: PermissionCallback) {
        Timber.d(">>> unregistered callback from permission api")
        permissionCallbacks!!.remove(permissionCallback)
        try {
            if (permissionCallbacks!!.size == 0) {
                if (context != null && Build.serviceApiLevel(context!!) > 4) {
                    if (mIPermissionService != null) mIPermissionService!!.unregisterPermissionCallbackForPackage(
                        context?.packageName,
                        mIPermissionCallback
                    )
                } else {
                    if (mIPermissionService != null) mIPermissionService!!.unregisterPermissionCallback(
                        mIPermissionCallback
                    )
                }
                Timber.w("Callback %s is unregistered", mIPermissionCallback)
            }
        } catch (ex: RemoteException) {
            Timber.e(ex, "Failed to unregister callback %s", mIPermissionCallback)
        } catch (ex: NullPointerException) {
            Timber.e(ex, "Failed to unregister callback %s", mIPermissionCallback)
        }
    }

    /**
     * Unlike the query methods above, these let RemoteException reach the caller; with no service
     * set they return false or do nothing.
     */
    @Throws(RemoteException::class)
    fun hasSystemModificationPermission(): Boolean {
        return mIPermissionService != null && mIPermissionService!!.hasSystemModificationPermission()
    }

    @Throws(RemoteException::class)
    fun hasInstallFromUnknownSourceSetting(): Boolean {
        return mIPermissionService != null &&
                mIPermissionService!!.hasInstallFromUnknownSourceSetting()
    }

    @Throws(RemoteException::class)
    fun openSystemModificationPermission() {
        if (mIPermissionService != null) {
            mIPermissionService!!.openSystemModificationPermission()
        }
    }

    @Throws(RemoteException::class)
    fun openInstallFromUnknownResourceSetting() {
        if (mIPermissionService != null) {
            mIPermissionService!!.openInstallFromUnknownResourceSetting()
        }
    }

    /**
     * As with getPermissionList, null means no service is set, and an empty list means the call
     * threw.
     */
    fun checkPermissions(packageName: String): List<Permission>? {
        Timber.d("getPermissionStatus %s", packageName)
        return try {
            if (mIPermissionService != null) {
                mIPermissionService!!.checkPermissions(packageName)
            } else null
        } catch (ex: RemoteException) {
            Timber.e(ex)
            ArrayList()
        } catch (ex: NullPointerException) {
            Timber.e(ex)
            ArrayList()
        }
    }
}
