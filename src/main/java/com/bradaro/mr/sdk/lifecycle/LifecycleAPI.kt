/*
 * Wraps a lifecycle service binder so an app can both issue commands (relaunch, force-close, send
 * message, kill apps) and receive events through local listeners. For each kind of listener there
 * is one set of local callbacks and one binder stub that fans each incoming event out to every
 * member of the set. Each register call adds to the set and then registers the stub with the
 * service; unregistering calls the service only once the set is empty. Instances come only from
 * createInstance, and a RemoteException from any service call is logged rather than rethrown.
 */
package com.bradaro.mr.sdk.lifecycle

import android.content.Context
import android.os.IBinder
import android.os.RemoteException
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

/**
 * The constructor is private, so createInstance is the only way to get an instance.
 */
class LifecycleAPI private constructor(
    private val context: Context, private val api: ILifecycleService
) {
    /**
     * Copy-on-write sets drop duplicate adds and iterate over a snapshot, so binder-thread
     * dispatch can run while other threads add or remove listeners.
     */
    private val activeAppCallbacks = CopyOnWriteArraySet<ActiveAppCallback>()
    private val messageCallbacks = CopyOnWriteArraySet<MessageCallback>()
    private val killerCallbacks = CopyOnWriteArraySet<KillerCallback>()

    // Each app registers AIDL callback only once
    // and need to track register/unregister to decide on calling the server API
    private val iActiveAppCallback = object : IActiveAppCallback.Stub() {
        // AIDL stub methods run on binder threads, so listeners are invoked off the main thread.
        override fun onRelaunch() {
            Timber.d("ILifecycleCallback::onRelaunch")
            for (cb in activeAppCallbacks) {
                cb.onRelaunch()
            }
        }

        override fun onForceClose() {
            Timber.d("ILifecycleCallback::onForceClose")
            for (cb in activeAppCallbacks) {
                cb.onForceClose()
            }
        }

        // After the service drops this stub, clearing the set makes isCallbackRegistered report
        // false until the listener is registered again.
        override fun onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", activeAppCallbacks)
            activeAppCallbacks.clear()
        }
    }

    // Each app registers AIDL callback only once
    // and need to track register/unregister to decide on calling the server API
    private val iMessageCallback = object : IMessageCallback.Stub() {
        // A null or different toPackageName fails the check below, so the message reaches no
        // listener.
        override fun onReceived(
            toPackageName: String?,
            fromPackageName: String?,
            message: String?,
            timestampMs: Long
        ) {
            // check target package name to avoid delivering messages to wrong apps
            if(context.packageName != toPackageName) return
            Timber.i(
                "IMessageCallback::onReceived fromPackageName:%s message:%s timestampMs:%s",
                fromPackageName,
                message,
                timestampMs
            )
            for (cb in messageCallbacks) {
                cb.onReceived(fromPackageName, message, timestampMs)
            }
        }

        override fun onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", messageCallbacks)
            messageCallbacks.clear()
        }
    }

    // Each app registers AIDL callback only once
    // and need to track register/unregister to decide on calling the server API
    private val iKillerCallback = object : IKillerCallback.Stub() {
        override fun kill() {
            Timber.i("IMessageCallback::kill")
            for (cb in killerCallbacks) {
                cb.killMe()
            }
        }

        override fun onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", killerCallbacks)
            killerCallbacks.clear()
        }
    }

    /**
     * A null listener is ignored. Otherwise the service register call is made on every add, even
     * when the stub was already registered for an earlier listener. If that call fails, the
     * listener still stays in the local set.
     */
    fun registerCallback(cb: ActiveAppCallback?) {
        if (cb == null) {
            return
        }
        Timber.w("registerCallback:ActiveAppCallback:%s", cb)
        activeAppCallbacks.add(cb)
        try {
            api.registerCallback(context.packageName, iActiveAppCallback)
            Timber.w("Callback %s is registered", iActiveAppCallback)
        } catch (e: RemoteException) {
            Timber.e(e,"Failed to register callback %s", iActiveAppCallback)
        }
    }

    /**
     * The stub stays registered while other listeners remain. For example, with two listeners,
     * removing one makes no service call and removing the second unregisters. Removing a listener
     * that was never added also triggers the service call if the set is empty.
     */
    fun unregisterCallback(cb: ActiveAppCallback?) {
        if (cb == null) {
            return
        }
        Timber.w("unregisterCallback:ActiveAppCallback:%s", cb)
        activeAppCallbacks.remove(cb)
        try {
            if (activeAppCallbacks.isEmpty()) {
                api.unregisterCallback(context.packageName, iActiveAppCallback)
                Timber.w("Callback %s is unregistered", iActiveAppCallback)
            }
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to unregister callback %s", iActiveAppCallback)
        }
    }

    /**
     * A null argument returns false, because the register methods never add null.
     */
    fun isCallbackRegistered(cb: ActiveAppCallback?): Boolean {
        val status = activeAppCallbacks.contains(cb)
        Timber.d("isCallbackRegistered:ActiveAppCallback:%s status:%s", cb, status)
        return status
    }

    /**
     * Same add-then-register pattern as the ActiveAppCallback overload, but using the message
     * stub.
     */
    fun registerCallback(cb: MessageCallback?) {
        if (cb == null) {
            return
        }
        Timber.w("registerCallback:MessageCallback:%s", cb)
        messageCallbacks.add(cb)
        try {
            api.registerMessageCallback(context.packageName, iMessageCallback)
            Timber.w("Callback %s is registered", iMessageCallback)
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to register callback %s", iMessageCallback)
        }
    }

    /**
     * The message stub is unregistered only when the last MessageCallback is removed.
     */
    fun unregisterCallback(cb: MessageCallback?) {
        if (cb == null) {
            return
        }
        Timber.w("unregisterCallback:MessageCallback:%s", cb)
        messageCallbacks.remove(cb)
        try {
            if (messageCallbacks.isEmpty()) {
                api.unregisterMessageCallback(context.packageName, iMessageCallback)
                Timber.w("Callback %s is unregistered", iMessageCallback)
            }
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to unregister callback %s", iMessageCallback)
        }
    }

    fun isCallbackRegistered(cb: MessageCallback?): Boolean {
        val status = messageCallbacks.contains(cb)
        Timber.d("isCallbackRegistered:MessageCallback:%s status:%s", cb, status)
        return status
    }

    /**
     * Same add-then-register pattern, using the killer stub.
     */
    fun registerCallback(cb: KillerCallback?) {
        if (cb == null) {
            return
        }
        Timber.w("registerCallback:KillerCallback:%s", cb)
        killerCallbacks.add(cb)
        try {
            api.registerKillerCallback(context.packageName, iKillerCallback)
            Timber.w("Callback %s is registered", iKillerCallback)
        } catch (e: RemoteException) {
            Timber.e(e,"Failed to register callback %s", iKillerCallback)
        }
    }

    /**
     * The killer stub is unregistered only when the last KillerCallback is removed.
     */
    fun unregisterCallback(cb: KillerCallback?) {
        if (cb == null) {
            return
        }
        Timber.w("unregisterCallback:KillerCallback:%s", cb)
        killerCallbacks.remove(cb)
        try {
            if (killerCallbacks.isEmpty()) {
                api.unregisterKillerCallback(context.packageName, iKillerCallback)
                Timber.w("Callback %s is unregistered", iKillerCallback)
            }
        } catch (e: RemoteException) {
            Timber.e(e,"Failed to unregister callback %s", iKillerCallback)
        }
    }

    fun isCallbackRegistered(cb: KillerCallback?): Boolean {
        val status = killerCallbacks.contains(cb)
        Timber.d("isCallbackRegistered:KillerCallback:%s status:%s", cb, status)
        return status
    }

    /**
     * The caller's own package is sent as the sender, and the wall-clock time at the call is sent
     * as the timestamp.
     */
    fun sendMessage(toPackageName: String, msg: String) {
        Timber.i("sendMessage: toPackageName:%s msg:%s", toPackageName, msg)
        try {
            api.sendMessage(context.packageName, toPackageName, msg, System.currentTimeMillis())
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun relaunchActiveApp() {
        Timber.d("relaunchActiveApp")
        try {
            api.relaunchActiveApp(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun forceCloseActiveApp() {
        Timber.d("forceCloseActiveApp")
        try {
            api.forceCloseActiveApp(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * A single package is wrapped in a one-element list and sent with the SPECIFIC_APPS mode.
     */
    fun killApp(packageName: String) {
        Timber.d("killApp packageName:%s", packageName)
        try {
            api.killApps(context.packageName, SPECIFIC_APPS, listOf(packageName))
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun killApps(packages: ArrayList<String>) {
        Timber.d("killApps packages:%s", packages)
        try {
            api.killApps(context.packageName, SPECIFIC_APPS, packages)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * Mode-only kills pass an empty list; the mode alone selects the targets.
     */
    fun killFirstPartyApps() {
        Timber.d("killFirstPartyApps")
        try {
            api.killApps(context.packageName, FIRST_PARTY_APPS, listOf())
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun killThirdPartyApps() {
        Timber.d("killThirdPartyApps")
        try {
            api.killApps(context.packageName, THIRD_PARTY_APPS, listOf())
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun killAllApps() {
        Timber.d("killAllApps")
        try {
            api.killApps(context.packageName, ALL_APPS, listOf())
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * Returns false when the proxy has no binder, and otherwise whether its remote process is
     * still alive.
     */
    fun isAlive(): Boolean {
       return api.asBinder()?.isBinderAlive ?: false
    }

    /**
     * When the binder dies, this only unlinks itself; the listener sets and stubs are left as they
     * are.
     */
    private val deathRecipient = object: IBinder.DeathRecipient{
        override fun binderDied() {
            api.asBinder().unlinkToDeath(this, 0)
        }
    }
    /**
     * This init must follow the deathRecipient declaration, because property initializers run in
     * order and an earlier init would see it still null. linkToDeath throws RemoteException if the
     * service process is already dead, and since it is not caught here, createInstance would
     * throw.
     */
    init {
        api.asBinder().linkToDeath(deathRecipient, 0)
    }

    companion object {
        /**
         * Mode codes passed to the service's killApps to choose which apps are targeted.
         */
        const val ALL_APPS = 1
        const val FIRST_PARTY_APPS = 2
        const val THIRD_PARTY_APPS = 3
        const val SPECIFIC_APPS = 4
        @JvmStatic
        fun createInstance(context: Context, lifecycleBinder: IBinder?): LifecycleAPI? {
            val api = ILifecycleService.Stub.asInterface(lifecycleBinder)
            api?.let { return LifecycleAPI(context, it) }
            return null
        }
    }
}
