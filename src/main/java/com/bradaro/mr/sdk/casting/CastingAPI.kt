/*
 * Wraps a remote casting service, reached through a Binder, in a client object. Each call is
 * forwarded with the app's package name, and service events are fanned out to local listeners.
 * Clients get an instance from createInstance, and the constructor links a death recipient so the
 * listener sets are emptied if the service process dies. Three stubs (status events, recording
 * events and start/stop execution) are handed to the service, and each one loops over a
 * CopyOnWriteArraySet or reads castingExecutor. That way one registration with the service serves
 * many local listeners. Most public methods first check isSupported and return a fallback value
 * when it fails, and they catch RemoteException from the remote call and log it instead of
 * throwing.
 */
package com.bradaro.mr.sdk.casting

import android.content.Context
import android.os.IBinder
import android.os.RemoteException
import com.bradaro.mr.sdk.Build
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * The constructor is private, so instances come only from createInstance, which turns the raw
 * binder into the ICastingAPI proxy that every method uses.
 */
class CastingAPI private constructor(private val context: Context, private val api: ICastingAPI) {

    companion object {
        const val BG_TYPE_CAMERA = "camera"
        const val BG_TYPE_NO_BACKGROUND = "nobg"
        const val BG_TYPE_BACKGROUND = "bg"

        const val NETWORK_TYPE_ONLINE = 1

        /**
         * NO_ERROR is also what the getLast...Error getters return when isSupported fails, which
         * is a different value from the -1 they return after a failed remote call.
         */
        const val NO_ERROR = 0
        const val CASTING_ERROR_CAMERA_NOT_OPEN_OR_NOT_CONNECTED = 1
        const val CASTING_ERROR_CAMERA_PERMISSION_MISSING = 2
        const val CASTING_ERROR_NO_INTERNET = 22
        const val CASTING_ERROR_TIMEOUT = 50
        const val CASTING_ERROR_CAMERA_ERROR = 4
        const val CASTING_ERROR_CONNECTION_FAILED = 8
        const val CASTING_ERROR_NOT_SUPPORTED = 100
        const val CASTING_ERROR_DEVICE_NOT_CONNECTED = 296
        const val CASTING_ERROR_UNKNOWN = 598

        /**
         * STATE_NOT_READY is also the value getCastingState returns when isSupported fails.
         */
        const val STATE_NOT_READY = 1
        const val STATE_PREPARING_LINK = 2
        const val STATE_READY_TO_CAST = 3
        const val STATE_ON_REQUESTED = 4
        const val STATE_ON = 5
        const val STATE_PAUSED = 6
        const val STATE_OFF_REQUESTED = 7
        const val STATE_OFF = 8
        const val STATE_LINK_GENERATION_ERROR = 9
        const val STATE_CASTING_ERROR = 10
        const val STATE_BACKGROUNDS_AVAILABLE = 11
        const val STATE_BACKGROUND_FETCHING_ERROR = 12

        const val RECORDING_ERROR_LIMIT_REACHED = 1024

        /**
         * These data error codes are distinct powers of two from 1 to 512, so each one occupies
         * its own bit and several can be OR-ed together and tested separately.
         */
        const val DATA_ERROR_NO_INTERNET = 1
        const val DATA_ERROR_SERVER_TIMEOUT = 2
        const val DATA_ERROR_JSON_PARSE_FAILED = 4
        const val DATA_ERROR_SERVER_ERROR = 8
        const val DATA_ERROR_SSL_CERTIFICATE_FAILED = 16
        const val DATA_ERROR_SSL_HAND_SHAKE_EXCEPTION = 32
        const val DATA_ERROR_AUTH_ERROR = 64
        const val DATA_ERROR_INVALID_DATA = 128
        const val DATA_ERROR_UNKNOWN = 256
        const val DATA_ERROR_WRONG_ARGUMENT =512


        @JvmStatic
        fun createInstance(context: Context, castingBinder: IBinder): CastingAPI {
            return CastingAPI(context, ICastingAPI.Stub.asInterface(castingBinder))
        }
    }

    /**
     * This is the local executor that the shared iCastingExecutor stub delegates to. While it is
     * null, start and stop requests from the service are dropped and the stub's isSupported
     * answers false.
     */
    private var castingExecutor: CastingExecutor? = null
    /**
     * The listener sets are CopyOnWriteArraySet, so the stub loops below can iterate while
     * register and unregister change the sets. Adding the same listener twice keeps a single
     * entry, so it is notified once per event.
     */
    private val castingStatusCallback = CopyOnWriteArraySet<CastingStatusCallback>()
    private val screenCastRecordingCallback = CopyOnWriteArraySet<ScreenCastRecordingCallback>()

    /**
     * When the service process dies, this recipient detaches itself and empties both listener
     * sets, so isCallbackRegistered then reports false. castingExecutor is not touched.
     */
    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            api.asBinder().unlinkToDeath(this, 0)
            castingStatusCallback.clear()
            screenCastRecordingCallback.clear()
        }
    }

    init {
        // Linking in init ties the recipient to the proxy for the whole life of this object,
        // before any listener can be added.
        api.asBinder().linkToDeath(deathRecipient, 0)
    }

    fun isAlive(): Boolean {
        // Reports false both when the proxy gives no binder and when the binder says the remote
        // process is gone.
        return api.asBinder()?.isBinderAlive ?: false
    }

    /**
     * Register for status of casting events.
     *
     * @param cb Callback
     */
    @Synchronized
    fun registerCallback(cb: CastingStatusCallback?) {
        // When the service level fails isSupported, the listener is not stored locally either, so
        // isCallbackRegistered will report false for it.
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }

        if (cb == null) return
        Timber.d("registerCallback:CastingStatusCallback:%s", cb)

        // The listener is stored before the remote call, so it stays in the set even if
        // registering with the service throws.
        castingStatusCallback.add(cb)

        try {
            // The same stub is passed on every call, whatever listener was added. Events that
            // reach that stub are copied to every listener in the set.
            api.registerCallback(context.packageName, iCastingStatusCallback)
            Timber.w(
                "Callback %s is registered",
                iCastingStatusCallback
            )
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to register callback %s", iCastingStatusCallback)
        }
    }

    /**
     * Unregister already registered callbacks
     *
     * @param cb Callback to unregister
     */
    @Synchronized
    fun unregisterCallback(cb: CastingStatusCallback?) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }

        if (cb == null) return
        Timber.d("unregisterCallback:CastingStatusCallback:%s", cb)

        castingStatusCallback.remove(cb)
        try {
            // The service registration is dropped only when the last local listener leaves. For
            // example, with two listeners, the first removal only shrinks the set to one and makes
            // no remote call.
            if (castingStatusCallback.size == 0) {
                api.unregisterCallback(context.packageName, iCastingStatusCallback)
                Timber.w(
                    "Callback %s is unregistered",
                    iCastingStatusCallback
                )
            }
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to unregister callback %s", iCastingStatusCallback)
        }
    }

    /**
     * Returns true if the callback is currently registered.
     *
     * @param cb Callback
     */
    fun isCallbackRegistered(cb: CastingStatusCallback?): Boolean {
        // This checks only the local set, with no remote call and no isSupported check. A null
        // argument simply yields false.
        val status = castingStatusCallback.contains(cb)
        Timber.d("isCallbackRegistered:CastingStatusCallback:%s status:%s", cb, status)
        return status
    }

    /**
     * Register for status of screen recording events for casting.
     *
     * @param cb Callback
     */
    @Synchronized
    fun registerCallback(cb: ScreenCastRecordingCallback?) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }

        if (cb == null) return
        Timber.d("registerCallback:ScreenCastRecordingCallback:%s", cb)

        // This mirrors the status-listener registration but uses the recording set and
        // registerRecordingCallback with the recording stub.
        screenCastRecordingCallback.add(cb)

        try {
            api.registerRecordingCallback(context.packageName, iScreenCastRecordingCallback)
            Timber.w(
                "Callback %s is registered",
                iScreenCastRecordingCallback
            )
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to register callback %s", iScreenCastRecordingCallback)
        }
    }

    /**
     * Unregister already registered callbacks
     *
     * @param cb Callback to unregister
     */
    @Synchronized
    fun unregisterCallback(cb: ScreenCastRecordingCallback?) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }

        if (cb == null) return
        Timber.d("unregisterCallback:ScreenCastRecordingCallback:%s", cb)

        screenCastRecordingCallback.remove(cb)
        try {
            // As with status listeners, unregisterRecordingCallback is sent only once the
            // recording set becomes empty.
            if (screenCastRecordingCallback.size == 0) {
                api.unregisterRecordingCallback(context.packageName, iScreenCastRecordingCallback)
                Timber.w(
                    "Callback %s is unregistered",
                    iScreenCastRecordingCallback
                )
            }
        } catch (e: RemoteException) {
            Timber.e(e, "Failed to unregister callback %s", iScreenCastRecordingCallback)
        }
    }

    /**
     * Returns true if the callback is currently registered.
     *
     * @param cb Callback
     */
    fun isCallbackRegistered(cb: ScreenCastRecordingCallback?): Boolean {
        val status = screenCastRecordingCallback.contains(cb)
        Timber.d("isCallbackRegistered:ScreenCastRecordingCallback:%s status:%s", cb, status)
        return status
    }

    /**
     * Register/Update the executor that handles start and stop casting requests from the service.
     */
    fun setExecutor(executor: CastingExecutor?) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("setExecutor:CastingExecutor:%s", executor)
        // The executor is stored before the service is told about it, and the service always
        // receives iCastingExecutor rather than the executor itself. Replacing the executor later
        // therefore changes which object handles requests without handing the service a new binder
        // object.
        castingExecutor = executor
        try {
            api.setExecutor(context.packageName, iCastingExecutor)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * Remove/Invalidate the executor.
     */
    fun removeExecutor() {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("removeExecutor")
        // The field is cleared first, so any request still arriving on the stub is ignored even if
        // the remote removeExecutor call then throws.
        castingExecutor = null
        try {
            api.removeExecutor(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * @return it will return true if executor object you set is active.
     */
    fun isActive(executor: CastingExecutor?): Boolean {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return false
        }
        try {
            // All three conditions must hold: an executor is set locally, it equals the one passed
            // in, and the service reports the shared stub as active. The && skips the remote call
            // when either local check fails.
            val status = castingExecutor != null &&
                    castingExecutor == executor &&
                    api.isActive(context.packageName, iCastingExecutor)

            Timber.d("isActive:CastingExecutor:%s status:%s", executor, status)

            return status
        } catch (e: RemoteException) {
            Timber.e(e)
        }

        // This line is reached only after a RemoteException, which is reported as inactive.
        Timber.d("isActive:CastingExecutor:%s status:%s", executor, false)
        return false
    }

    fun generateLink(authToken: String?) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("generateLink")
        try {
            // The token is passed through as given, including null. Nothing is returned here.
            api.generateLink(context.packageName, authToken)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun startCasting(authToken: String?, background: Background) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("startCasting background:%s", background)
        try {
            // The chosen Background and the token go to the service together in a single
            // startCastingWithBackground call.
            api.startCastingWithBackground(context.packageName, authToken, background)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * Returns null both when isSupported fails and when the remote call throws, so callers cannot
     * tell those cases from a service that simply reports no background.
     */
    fun getCurrentBackground(): Background? {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return null
        }
        var background: Background? = null
        try {
            background = api.getCurrentBackground(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getCurrentBackground:%s", background)
        return background
    }

    /**
     * Always returns a new list that the caller may change freely. It stays empty when isSupported
     * fails or when the remote call throws.
     */
    fun getAvailableBackgrounds(): ArrayList<Background> {
        val backgrounds = ArrayList<Background>()

        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return backgrounds
        }

        try {
            backgrounds.addAll(api.getAvailableBackgrounds(context.packageName))
        } catch (e: RemoteException) {
            // Failures here go to printStackTrace rather than Timber, so they do not appear in the
            // Timber log.
            e.printStackTrace()
        }
        Timber.d("getAvailableBackgrounds:%s", backgrounds)
        return backgrounds
    }

    fun fetchUpdatedBackgroundList(authToken: String?) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("fetchUpdatedBackgroundList")
        try {
            api.fetchUpdatedBackgroundList(context.packageName, authToken)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    fun notifyCastingState(state: Int) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("notifyCastingState state:%s", state)
        try {
            // The state value is passed to the service unchecked, so nothing here limits it to the
            // STATE_ constants.
            api.notifyCastingState(context.packageName, state)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun notifyCastingError(error: Int) {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("notifyCastingError error:%s", error)
        try {
            api.notifyCastingError(context.packageName, error)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * Returns STATE_NOT_READY when isSupported fails but -1 when the remote call throws. -1
     * matches no STATE_ constant, so callers can tell a failed call apart.
     */
    fun getCastingState(): Int {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return STATE_NOT_READY
        }
        var castingState = -1
        try {
            castingState = api.getCastingState(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getCastingState:%s", castingState)
        return castingState
    }

    fun getValidCastingLink(): String? {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return null
        }
        var castingLink: String? = null
        try {
            castingLink = api.getValidCastingLink(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getValidCastingLink:%s", castingLink)
        return castingLink
    }

    /**
     * If isSupported fails the result is NO_ERROR (0), while a failed remote call gives -1. The
     * next two getters use the same pair of values.
     */
    fun getLastCastingError(): Int {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return NO_ERROR
        }
        var error = -1
        try {
            error = api.getLastCastingError(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getLastCastingError:%s", error)
        return error
    }

    fun getLastLinkGenerationError(): Int {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return NO_ERROR
        }
        var error = -1
        try {
            error = api.getLastLinkGenerationError(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getLastLinkGenerationError:%s", error)
        return error
    }

    fun getLastBackgroundFetchingError(): Int {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return NO_ERROR
        }
        var error = -1
        try {
            error = api.getLastBackgroundFetchingError(context.packageName)
        } catch (e: RemoteException) {
            // As in getAvailableBackgrounds, this failure is printed with printStackTrace rather
            // than logged through Timber.
            e.printStackTrace()
        }
        Timber.d("getLastBackgroundFetchingError:%s", error)
        return error
    }

    fun stopCasting() {
        if (!isSupported()) {
            Timber.e("registerCallback not supported in Service")
            return
        }
        Timber.d("stopCasting")
        try {
            api.stopCasting(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * Unlike the casting methods, setUIData, getUIData and getRecordingStartTime skip isSupported
     * and always call the service.
     */
    fun setUIData(data: String?) {
        Timber.d("setUIData:%s", data)
        try {
            api.setUIData(context.packageName, data)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    fun getUIData(): String? {
        // Stays null when the remote call throws.
        var data: String? = null
        try {
            data = api.getUIData(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getUIData:%s", data)
        return data
    }

    fun getRecordingStartTime(): Long {
        // Falls back to 0 when the remote call throws.
        var recordingStartTime: Long = 0
        try {
            recordingStartTime = api.getRecordingStartTime(context.packageName)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
        Timber.d("getRecordingStartTime:%s", recordingStartTime)
        return recordingStartTime
    }

    private fun isSupported(): Boolean {
        // Shared gate for most public methods: the service must report a level strictly greater
        // than 24, so a level of exactly 24 counts as unsupported.
        return Build.serviceApiLevel(context) > 24
    }

    /**
     * This single stub is registered for all status listeners. Each event is logged and then
     * passed to every listener in the set, in the order they were added.
     */
    private val iCastingStatusCallback: ICastingStatusCallback = object : ICastingStatusCallback.Stub() {
        override fun onPreparingLink() {
            Timber.d("ICastingStatusCallback::onPreparingLink")
            for (callback in castingStatusCallback) {
                callback.onPreparingLink()
            }
        }

        override fun onReadyToCast(link: String) {
            Timber.d("ICastingStatusCallback::onReadyToCast:%s", link)
            for (callback in castingStatusCallback) {
                callback.onReadyToCast(link)
            }
        }

        override fun onCastingOnRequested() {
            Timber.d("ICastingStatusCallback::onCastingOnRequested")
            for (callback in castingStatusCallback) {
                callback.onCastingOnRequested()
            }
        }

        override fun onBackgroundUpdated(background: Background) {
            Timber.d("ICastingStatusCallback::onBackgroundUpdated background:%s", background)
            for (callback in castingStatusCallback) {
                callback.onBackgroundUpdated(background)
            }
        }

        override fun onCastingOn() {
            Timber.d("ICastingStatusCallback::onCastingOn")
            for (callback in castingStatusCallback) {
                callback.onCastingOn()
            }
        }

        override fun onCastingPaused() {
            Timber.d("ICastingStatusCallback::onCastingPaused")
            for (callback in castingStatusCallback) {
                callback.onCastingPaused()
            }
        }

        override fun onCastingOffRequested() {
            Timber.d("ICastingStatusCallback::onCastingOffRequested")
            for (callback in castingStatusCallback) {
                callback.onCastingOffRequested()
            }
        }

        override fun onCastingOff() {
            Timber.d("ICastingStatusCallback::onCastingOff")
            for (callback in castingStatusCallback) {
                callback.onCastingOff()
            }
        }

        override fun onLinkGenerationError(errorCode: Int) {
            Timber.d("ICastingStatusCallback::onError:%d", errorCode)
            for (callback in castingStatusCallback) {
                callback.onLinkGenerationError(errorCode)
            }
        }

        override fun onCastingError(errorCode: Int) {
            Timber.d("ICastingStatusCallback::onCastingError:%d", errorCode)
            for (callback in castingStatusCallback) {
                callback.onCastingError(errorCode)
            }
        }

        override fun onBackgroundListUpdated(backgrounds: List<Background>) {
            Timber.d("ICastingStatusCallback::onBackgroundListUpdated backgrounds:%s", backgrounds)
            for (callback in castingStatusCallback) {
                callback.onBackgroundListUpdated(backgrounds)
            }
        }

        override fun onBackgroundFetchingError(errorCode: Int) {
            Timber.d("ICastingStatusCallback::onBackgroundFetchingError:%d", errorCode)
            for (callback in castingStatusCallback) {
                callback.onBackgroundFetchingError(errorCode)
            }
        }

        override fun onUnregistered() {
            // Called by the service to drop this client. The local set is cleared, so later
            // isCallbackRegistered calls return false, and no listener is told.
            Timber.e("Limit is reached! callbacks are unregistered: %s", castingStatusCallback)
            castingStatusCallback.clear()
        }
    }

    /**
     * Delegates to whatever castingExecutor holds when a request arrives. With no executor,
     * requests are ignored and isSupported answers false to the service.
     */
    private val iCastingExecutor: ICastingExecutor = object : ICastingExecutor.Stub() {
        override fun onStartCastingRequested(payload: String, background: Background) {
            Timber.d("ICastingExecutor::onStartCastingRequested payload:%s background:%s", payload, background)
            castingExecutor?.onStartCastingRequested(payload, background)
        }

        override fun onStopCastingRequested(background: Background) {
            Timber.d("ICastingExecutor::onStopCastingRequested background:%s", background)
            castingExecutor?.onStopCastingRequested(background)
        }

        override fun isSupported(): Boolean {
            val status = castingExecutor?.isSupported() ?: false
            Timber.d("ICastingExecutor::isSupported:%s", status)
            return status
        }
    }

    /**
     * This is the recording counterpart of the status stub, fanning each event out to every
     * listener in the recording set.
     */
    private val iScreenCastRecordingCallback: IScreenCastRecordingCallback = object : IScreenCastRecordingCallback.Stub() {

        override fun onRecordingStarted(starTime: Long) {
            Timber.d("IScreenCastRecordingCallback::onRecordingStarted timestamp:%d", starTime)
            for (callback in screenCastRecordingCallback) {
                callback.onRecordingStarted(starTime)
            }
        }

        override fun onRecordingStatusUpdated(isStarted: Boolean, time: Long) {
            Timber.d("IScreenCastRecordingCallback::onRecordingStatusUpdated isActive:%s timestamp:%d", isStarted, time)
            for (callback in screenCastRecordingCallback) {
                callback.onRecordingStatusUpdated(isStarted, time)
            }
        }

        override fun onRecordingStopped(endTime: Long) {
            Timber.d("IScreenCastRecordingCallback::onRecordingStopped timestamp:%d", endTime)
            for (callback in screenCastRecordingCallback) {
                callback.onRecordingStopped(endTime)
            }
        }

        override fun onError(code: Int) {
            // Plain error codes are forwarded only when the service level is below 47. At 47 or
            // higher they are neither logged nor passed on, while onErrorWithMsg below forwards at
            // every level.
            if(com.bradaro.mr.sdk.Build.serviceApiLevel(context) < 47) {
                Timber.d("IScreenCastRecordingCallback::onError:%d", code)
                for (callback in screenCastRecordingCallback) {
                    callback.onError(code)
                }
            }
        }


        override fun onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", screenCastRecordingCallback)
            // As with the status stub, the recording set is cleared without notifying its
            // listeners.
            screenCastRecordingCallback.clear()
        }

        override fun onRecordingLimitFound(userId: String, usedKbs: Double, totalKbs: Double, usedTime: Long, totalTime: Long) {
            Timber.d("IScreenCastRecordingCallback::onRecordingLimitFound userId:%s usedKbs:%s, totalKbs:%s usedTime:%s, totalTime:%s", userId, usedKbs, totalKbs, usedTime, totalTime)
            for (callback in screenCastRecordingCallback) {
                // The usage figures are forwarded unchanged and are not compared or checked
                // against each other here.
                callback.onRecordingLimitFound(userId, usedKbs, totalKbs, usedTime, totalTime)
            }
        }

        override fun onErrorWithMsg(code: Int, msg: String?) {
            Timber.d("IScreenCastRecordingCallback::onErrorWithMsg code:%s, msg:%s", code, msg)
            for (callback in screenCastRecordingCallback) {
                // Both error paths end in the listeners' onError methods. This one also passes the
                // message, which may be null.
                callback.onError(code, msg)
            }
        }

    }

}
