/*
 * Binds to a remote user service and shares one connection with the whole app. start binds through
 * an intent, and UserCoreServiceConnection then stores the IUserService proxy, links a death
 * recipient, registers itself as the core callback, and sends onServiceReady to every CoreCallback
 * in mCoreCallbacks. The getXxxAPI methods ask the proxy for a sub-binder by code and pass it to
 * the matching API singleton; they return null while no proxy is held. stop reverses these steps,
 * while a disconnect or binder death reports a service error to the listeners.
 */
package com.bradaro.mr.usersdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.bradaro.mr.usersdk.account.AccountAPI
import com.bradaro.mr.usersdk.annotation.BinderCode
import com.bradaro.mr.usersdk.auth.AuthAPI
import com.bradaro.mr.usersdk.profile.ProfileAPI
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

object UserManager {
    private val TAG = UserManager::class.java.name
    /**
     * Only logD checks this flag, and logE always logs; AccountAPI reads it through getLogEnable.
     */
    var isMyLogEnable = false
    /**
     * This is set in onServiceConnected and cleared by stop or binder death; every getXxxAPI
     * method checks it before querying.
     */
    private var iUserService: IUserService? = null
    /**
     * The context is held weakly so this process-wide object does not keep a caller's Context
     * alive.
     */
    private var context: WeakReference<Context>? = null
    /**
     * One instance serves both as the ServiceConnection and as the ICoreCallback binder handed to
     * the service, so stop passes the same object to unregisterCoreCallback and unbindService.
     */
    private val mUserCoreServiceConnection: UserCoreServiceConnection by lazy {
        UserCoreServiceConnection()
    }
    /**
     * A copy-on-write set lets listeners register or unregister from inside a notification loop
     * without breaking it; duplicates collapse, and a null entry may be stored but is skipped when
     * notifying.
     */
    private val mCoreCallbacks = CopyOnWriteArraySet<CoreCallback?>()
    /**
     * On binder death, every listener gets the service-killed error, then the proxy is unlinked
     * and dropped so the getXxxAPI methods return null until the next connection.
     */
    private val mUserServicesSdkDeathRecipient: IBinder.DeathRecipient =
        object : IBinder.DeathRecipient {
            override fun binderDied() {
                logE("binder died")
                for (callback in mCoreCallbacks) {
                    callback?.onServiceError(C.ERROR_SERVICE_KILLED)
                }
                if (iUserService != null) {
                    iUserService?.asBinder()?.unlinkToDeath(this, 0)
                    iUserService = null
                }
            }
        }

    /**
     * Binding is asynchronous: the proxy only exists once onServiceConnected runs, and the
     * returned status is just logged.
     */
    fun start(mContext: Context?) {
        validateContext(mContext)
        context = mContext?.let { WeakReference(it) }
        // The !! cannot throw here because validateContext has already rejected null.
        printVersionInfo(mContext!!)
        val status = mContext?.bindService(
            Intent("ACTION_USER_SERVICES").setPackage(
                Build.getServicePackageName(
                    mContext
                )
            ),
            mUserCoreServiceConnection, Context.BIND_AUTO_CREATE
        )
        logD("bindService ==== ACTION_USER_SERVICES  Context: $mContext + status =$status")
    }

    private fun printVersionInfo(context: Context) {
        Log.d(
            "UserServicesVersion",
            "####### UserServices ####### \nName: User Service - \nVersion: ${
                Build.serviceVersion(context)
            } \nServices CodeName: ${Build.serviceCodeName(context)} \nServices API Level:${
                Build.serviceApiLevel(context)
            } \nSDK MIN API Level:${Build.minSdkApiLevel(context)}"
        )
    }

    /**
     * Stop [UserManager](binder, in actual is [UserServices])
     */
    fun stop(mContext: Context?) {
        // Teardown order matters: the callback is unregistered while the proxy still exists, then
        // the proxy is unlinked and dropped, and then the binding is released.
        validateContext(mContext)
        // A failing remote call is logged so the rest of the teardown still runs.
        try {
            iUserService?.unregisterCoreCallback(mUserCoreServiceConnection)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        iUserService?.asBinder()?.unlinkToDeath(mUserServicesSdkDeathRecipient, 0)
        iUserService = null
        // Android does not call onServiceDisconnected for an explicit unbind, so the connected
        // flag is reset here.
        mUserCoreServiceConnection.onServiceDestroy()
        mContext?.unbindService(mUserCoreServiceConnection)
        logD("=====================unbindService==$mContext")
    }

    fun isUserServiceRunning(): Boolean {
        // This reports the connection's flag, which is set in onServiceConnected and reset by
        // onServiceDisconnected or stop.
        return mUserCoreServiceConnection.isServiceConnected()
    }

    private fun validateContext(mContext: Context?) {
        if (mContext == null) {
            logE("mContext can't be Null")
            throw IllegalArgumentException("Context can't be Null")
        }
    }

    fun isCallbackRegistered(cb: CoreCallback?): Boolean {
        return mCoreCallbacks.contains(cb)
    }

    /**
     * Register Core callback
     * Once Service is started and if any callback registered to [CoreCallback] then
     * callback [CoreCallback.onServiceReady] will called.
     */
    fun registerCallBack(coreCallback: CoreCallback?) {
        // A listener added after the connection is up gets onServiceReady at once, so it does not
        // miss the event that was already sent.
        mCoreCallbacks.add(coreCallback)
        if (isUserServiceRunning() && coreCallback != null) {
            coreCallback.onServiceReady()
        }
    }

    /**
     * UnRegister Core callback
     * No callback will invoke for registered listener.
     */
    fun unregisterCallBack(coreCallback: CoreCallback?) {
        mCoreCallbacks.remove(coreCallback)
    }

    /**
     * This returns null both when no proxy is held and when the remote query fails.
     */
    private fun queryBinder(@BinderCode binderCode: Int): IBinder? {
        return try {
            iUserService?.queryBinder(binderCode)
        } catch (e: RemoteException) {
            Timber.e(e)
            null
        }
    }

    @Throws(RemoteException::class)
    fun getAccountAPI(): AccountAPI? {
        return if (iUserService != null) AccountAPI.getInstance(queryBinder(1)) else null
    }

    @Throws(RemoteException::class)
    fun getProfileAPI(): ProfileAPI? {
        return if (iUserService != null) ProfileAPI.getInstance(queryBinder(2)) else null
    }

    @Throws(RemoteException::class)
    fun getProfileAPI(context: Context?): ProfileAPI? {
        // A null context yields null even while connected, although the binder is still queried
        // first.
        return if (iUserService != null) {
            val binder = queryBinder(2)
            context?.let {
                ProfileAPI.getInstance(
                    binder,
                    it
                )
            }
        } else null
    }

    @Throws(RemoteException::class)
    fun getAuthAPI(): AuthAPI? {
        return if (iUserService != null) AuthAPI.getInstance(queryBinder(3)) else null
    }

    fun setLogEnable(isLogEnable: Boolean) {
        isMyLogEnable = isLogEnable
    }

    fun getLogEnable(): Boolean {
        return isMyLogEnable
    }

    private fun logD(message: Any?) {
        if (isMyLogEnable) {
            Log.d(TAG, "==================$message")
        }
    }

    private fun logE(errorMessage: Any?) {
        Log.e(TAG, "==================$errorMessage")
    }

    /**
     * Implementing the ICoreCallback stub lets the service call onTrimMemory and onServiceDestroy
     * back into this process.
     */
    private class UserCoreServiceConnection : ICoreCallback.Stub(), ServiceConnection {

        private var mIsConnected = false
        fun isServiceConnected(): Boolean {
            return mIsConnected
        }


        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logD("UserCoreServiceConnection onServiceConnected=$service")
            // A null binder gives a null proxy, so the let block below is skipped.
            iUserService = IUserService.Stub.asInterface(service)

            // The death recipient is linked before the callback is registered, so a death during
            // registration is still observed; a RemoteException is logged and the listeners are
            // still notified.
            try {
                iUserService?.let {
                    it.asBinder().linkToDeath(mUserServicesSdkDeathRecipient, 0)
                    it.registerCoreCallback(this)
                }
            } catch (e: RemoteException) {
                Timber.e(e)
            }
            mIsConnected = true
            for (cb in mCoreCallbacks) {
                cb?.onServiceReady()
            }
        }

        /**
         * Listeners first get the error while still registered, and are then cleared, so they must
         * register again to hear about a later reconnection.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            logD("UserCoreServiceConnection onServiceDisconnected")
            mIsConnected = false

            for (cb in mCoreCallbacks) {
                cb?.onServiceError(C.ERROR_SERVICE_KILLED)
            }

            try {
                if (iUserService != null) {
                    iUserService?.unregisterCoreCallback(this)
                }
            } catch (e: RemoteException) {
                Timber.e(e)
            } catch (e: NullPointerException) {
                Timber.e(e)
            }
            mCoreCallbacks.clear()
        }

        /**
         * The memory-trim level from the service is forwarded unchanged to each listener.
         */
        override fun onTrimMemory(level: Int) {
            for (coreCallback in mCoreCallbacks) {
                coreCallback?.onTrimMemoryEvent(level)
            }
        }

        override fun onServiceDestroy() {
            // Only the flag changes here; the proxy and the listeners are left as they are.
            mIsConnected = false
        }
    }
}
