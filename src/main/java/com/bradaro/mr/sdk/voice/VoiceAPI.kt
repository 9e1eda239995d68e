/*
 * Wraps a binder-based voice service in a process-wide singleton. getInstance creates the object
 * once and, on every call, points it at the given binder. The public methods forward to that
 * interface with a null-safe call, so they do nothing until a binder is set. Exceptions are caught
 * and logged or turned into a default value. Two stub objects receive calls from the service and
 * fan them out to local listener sets, and a death recipient clears those sets when the service
 * process dies.
 */
package com.bradaro.mr.sdk.voice

import android.content.Context
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import com.bradaro.mr.sdk.Build
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

/**
 * A class that provides access to the speech and voice related apis.
 */
class VoiceAPI private constructor(private val context: Context? = null) {

    companion object {
        private val TAG = VoiceAPI::class.java.name
        const val HOT_WORD_ID_HELLO_JIO = 0
        const val ERROR_INITIALIZATION_FAIL = 1
        const val ERROR_NETWORK = 2
        const val ERROR_AUDIO = 3
        const val ERROR_SERVER = 4
        const val ERROR_CLIENT = 5
        const val ERROR_SPEECH_TIMEOUT = 6
        const val ERROR_NO_MATCH = 7
        const val ERROR_RECOGNIZER_BUSY = 8
        const val ERROR_INSUFFICIENT_PERMISSIONS = 9
        const val ERROR_LANGUAGE_NOT_SUPPORTED = 12
        const val ERROR_LANGUAGE_UNAVAILABLE_FOR_OFFLINE_MODE = 13
        const val ERROR_INITIALIZATION_TIMEOUT_OR_INTERNET = 598
        const val EVENT_SPEECH_BEGINNING = 1
        const val EVENT_SPEECH_READY = 2
        const val EVENT_SPEECH_END = 3

        const val VOICE_SERVICE_JIO = "jio"
        const val VOICE_SERVICE_TESSERACT = "tesseract"
        const val VOICE_SERVICE_CLOUD = "cloud"
        const val VOICE_SERVICE_ANDROID_SPEECH_TO_TEXT = "android speech to text"

        /**
         * Volatile so the unlocked first check in getInstance sees an instance only after the
         * constructor has finished, which makes the double-checked locking work.
         */
        @Volatile
        private var voiceAPI: VoiceAPI? = null

        /**
         * The context is used only when the instance is first created; on later calls the context
         * argument is ignored. Every call replaces iVoiceService with the interface for the new
         * binder and links the death recipient to it. A null binder makes asInterface return null,
         * leaving the instance with no service.
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(binder: IBinder?, context: Context? = null): VoiceAPI {
            if (voiceAPI == null) {
                synchronized(VoiceAPI::class.java) {
                    if (voiceAPI == null) {
                        voiceAPI = VoiceAPI(context)
                    }
                }
            }
            return voiceAPI!!.apply {
                // Takes the same class lock as binderDied, so a rebind and a death cleanup cannot
                // interleave.
                synchronized(VoiceAPI::class.java) {
                    iVoiceService = IVoiceService.Stub.asInterface(binder)
                    iVoiceService?.asBinder()?.linkToDeath(mVoiceServiceDeathRecipient, 0)
                    logD("====Reassign iVoiceService==$iVoiceService ===isAlive = ${iVoiceService?.asBinder()?.isBinderAlive}")
                }
            }
        }
    }

    /**
     * Null until getInstance supplies a binder, and again after the binder dies; every forwarding
     * call uses ?. so null turns the call into a no-op.
     */
    private var iVoiceService: IVoiceService? = null
    /**
     * Last language payload from onInit, kept so registerCallback can replay it to listeners that
     * register after initialization.
     */
    private var languageJson: String? = null

    /**
     * Copy-on-write sets let the stubs iterate on binder threads while register and unregister
     * change them, without ConcurrentModificationException. Set semantics also drop duplicate
     * listeners.
     */
    private val mSpeechRecognizerCallbacks: MutableSet<SpeechRecognizerCallback> by lazy {
        CopyOnWriteArraySet()
    }
    private val mHotWordCallbacks: MutableSet<HotWordCallback> by lazy {
        CopyOnWriteArraySet()
    }

    private val mVoiceServiceDeathRecipient = object : IBinder.DeathRecipient {
        // If getInstance has already swapped in a live binder, the death belongs to an old
        // connection, so nothing is cleared. Otherwise both listener sets are emptied and the dead
        // interface is unlinked and dropped.
        override fun binderDied() {
            logE(" mVoiceServiceDeathRecipient binder died")
            synchronized(VoiceAPI::class.java) {
                if (iVoiceService?.asBinder()?.isBinderAlive == true) return
                mHotWordCallbacks.clear()
                mSpeechRecognizerCallbacks.clear()
                if (iVoiceService != null) {
                    iVoiceService?.asBinder()?.unlinkToDeath(this, 0)
                    iVoiceService = null;
                }
            }
        }
    }

    /**
     * A single stub instance is registered with the service for all speech listeners; each
     * incoming call is logged and then relayed to every listener in the set.
     */
    private val mISpeechRecognizerCallback = object : ISpeechRecognizerCallback.Stub() {

        override fun onInit(languageJson: String) {
            // Cached before the fan-out so a listener that registers later still gets this payload
            // through the replay in registerCallback.
            this@VoiceAPI.languageJson = languageJson
            logD("onInit============== $languageJson")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onInit(languageJson)
            }
        }

        override fun onSpeechEvent(eventId: Int, timeStampMS: Long) {
            logD("onSpeechEvent============eventId==$eventId== timeStampMS==$timeStampMS")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onSpeechEvent(eventId, timeStampMS)
            }
        }

        override fun onError(errorId: Int) {
            logE("onError============== $errorId")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onError(errorId)
            }
        }

        override fun onSpeechPartialResults(jsonResult: String, timeStampMS: Long) {
            logD("onSpeechPartialResults============jsonResult==$jsonResult== timeStampMS==$timeStampMS")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onSpeechPartialResults(jsonResult, timeStampMS)
            }
        }

        override fun onSpeechResults(jsonResult: String, timeStampMS: Long) {
            logD("onSpeechResults============jsonResult==$jsonResult== timeStampMS==$timeStampMS")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onSpeechResults(jsonResult, timeStampMS)
            }
        }

        override fun onSpeechIntents(jsonResult: String, timeStampMS: Long) {
            logD("onSpeechIntents============jsonResult==$jsonResult== timeStampMS==$timeStampMS")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onSpeechIntents(jsonResult, timeStampMS)
            }
        }

        override fun onSpeechSessionEnd(timeStampMS: Long) {
            logD("onSpeechSessionEnd=========== timeStampMS==$timeStampMS")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onSpeechSessionEnd(timeStampMS)
            }
        }

        override fun onSpeechCancelled(cancelReason: String, timeStampMS: Long) {
            logD("onSpeechCancelled============cancelReason==$cancelReason== timeStampMS==$timeStampMS")
            for (cb in mSpeechRecognizerCallbacks) {
                cb.onSpeechCancelled(cancelReason, timeStampMS)
            }
        }

        override fun onUnregistered() {
            // The service has dropped this stub. Clearing the local set makes isCallbackRegistered
            // return false, so callers know to register again.
            Timber.e("Limit is reached! callbacks are unregistered: %s", mSpeechRecognizerCallbacks)
            mSpeechRecognizerCallbacks.clear()
        }
    }

    private val mIHotWordCallback = object : IHotwordCallback.Stub() {
        override fun onHotwordDetected(wordID: Int, confidence: Float) {
            logD("onHotwordDetected============== wordId: $wordID confidence: $confidence")
            for (cb in mHotWordCallbacks) {
                cb.onHotWordDetected(wordID, confidence)
            }
        }

        // Same handling as the speech stub: the local hot word listeners are cleared, so
        // isCallbackRegistered reports them as gone.
        override fun onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mHotWordCallbacks)
            mHotWordCallbacks.clear()
        }
    }

    /**
     * Reintialize the speech reconizer.(In case the initialization fails, one can try to initialize again.)
     */
    fun retryInitialization() {
        logD("retryInitialization========")
        try {
            // Failures are only printed; the caller gets no signal that the retry did not reach
            // the service.
            iVoiceService?.retryInitialization()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Register for callback from speech reconizer.
     */
    fun registerCallback(cb: SpeechRecognizerCallback?) {
        // The listener is added before the remote registration, so it stays in the set even if
        // that registration throws. The shared stub is registered with the service on every call,
        // even for a null or repeated listener.
        cb?.let { mSpeechRecognizerCallbacks.add(it) }
        try {
            // When the service API level is 10 or higher, the package-scoped method is used with
            // this app's package name. A null context always falls back to the older method.
            if (context != null && Build.serviceApiLevel(context) >= 10) {
                iVoiceService?.registerSpeechCallbackForPackage(
                    context.packageName,
                    mISpeechRecognizerCallback
                )
            } else {
                iVoiceService?.registerSpeechCallback(mISpeechRecognizerCallback)
            }
            Timber.w("Callback %s is registered", mISpeechRecognizerCallback)
        } catch (e: Exception) {
            Timber.e(e, "Failed to register callback %s", cb)
        }
        // Replays the cached init result to the new listener. TextUtils.isEmpty treats both null
        // and "" as not yet initialized. The replay runs even when the remote registration failed.
        if (!TextUtils.isEmpty(languageJson) && cb != null) {
            cb.onInit(languageJson!!)
        }
        logD("registerSpeechRecognizerCallback=================$cb==${mSpeechRecognizerCallbacks.size}")
    }

    /**
     * Unregister from callback from speech reconizer.
     */
    fun unregisterCallback(cb: SpeechRecognizerCallback?) {
        // remove(null) returns false. The stub is unregistered from the service only when the set
        // becomes empty. For example, with two listeners, removing one leaves a size of 1 and
        // makes no remote call. If the set is already empty, calling this again for an unknown
        // listener repeats the remote unregister.
        val remove = mSpeechRecognizerCallbacks.remove(cb)
        logD("unregisterCallback======$cb========boolean===$remove")
        if (mSpeechRecognizerCallbacks.size == 0) {
            try {
                if (context != null && Build.serviceApiLevel(context) >= 10) {
                    iVoiceService?.unregisterSpeechCallbackForPackage(
                        context.packageName,
                        mISpeechRecognizerCallback
                    )
                } else {
                    iVoiceService?.unregisterSpeechCallback(mISpeechRecognizerCallback)
                }
                Timber.w("Callback %s is unregistered", mISpeechRecognizerCallback)
            } catch (e: Exception) {
                Timber.e(e, "Failed to unregister callback %s", cb)
            }
        }
        logD("unregisterSpeechRecognizerCallback=================$cb==${mSpeechRecognizerCallbacks.size}")
    }

    /**
     * Register for callback from hot word detection.
     */
    fun registerCallback(cb: HotWordCallback?) {
        logD("registerCallback=================$cb")
        // Follows the same add-then-register steps as the speech overload, but hot word detection
        // has no cached result to replay.
        cb?.let { mHotWordCallbacks.add(it) }
        try {
            if (context != null && Build.serviceApiLevel(context) >= 10) {
                iVoiceService?.registerHotwordCallbackForPackage(
                    context.packageName,
                    mIHotWordCallback
                )
            } else {
                iVoiceService?.registerHotwordCallback(mIHotWordCallback)
            }
            Timber.w("Callback %s is registered", mIHotWordCallback)
        } catch (e: Exception) {
            Timber.e(e, "Failed to register callback %s", cb)
        }
    }

    /**
     * Unregister from callback from hot word detection.
     */
    fun unregisterCallback(cb: HotWordCallback?) {
        logD("unregisterCallback=================$cb")
        mHotWordCallbacks.remove(cb)
        // As with speech, the shared hot word stub stays registered while at least one local
        // listener remains.
        if (mHotWordCallbacks.size == 0) {
            try {
                if (context != null && Build.serviceApiLevel(context) >= 10) {
                    iVoiceService?.unregisterHotwordCallbackForPackage(
                        context.packageName,
                        mIHotWordCallback
                    )
                } else {
                    iVoiceService?.unregisterHotwordCallback(mIHotWordCallback)
                }
                Timber.w("Callback %s is unregistered", mIHotWordCallback)
            } catch (e: Exception) {
                Timber.e(e, "Failed to unregister callback %s", cb)
            }
        }
    }

    /**
     * Check if callback is already present.
     */
    fun isCallbackRegistered(cb: SpeechRecognizerCallback?): Boolean {
        // A null listener gives false. Otherwise only the local set is checked, not the service.
        return cb?.let { mSpeechRecognizerCallbacks.contains(it) } ?: return false
    }

    /**
     * Check if callback is already present.
     */
    fun isCallbackRegistered(cb: HotWordCallback?): Boolean {
        return cb?.let { mHotWordCallbacks.contains(it) } ?: return false
    }

    fun isSpeechRecognizerAvailable(): Boolean {
        logD("isSpeechRecognizerAvailable")
        return try {
            // Returns false both when no service is bound and when the remote call throws.
            iVoiceService?.isSpeechRecognizerAvailable() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The arguments are passed to the service unchanged; results come back asynchronously through
     * the registered speech listeners.
     */
    fun startListening(language: String, maxResults: Int, timeoutMs: Long) {
        logD("startListening language: $language maxResults: $maxResults timeoutMs $timeoutMs")
        try {
            iVoiceService?.startListening(language, maxResults, timeoutMs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopListening() {
        logD("stopListening")
        try {
            iVoiceService?.stopListening()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancelListening() {
        logD("cancelListening")
        try {
            iVoiceService?.cancelListening()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three outcomes differ: null when no service is bound, false when the call throws, and
     * otherwise the service's own answer.
     */
    fun overrideVoiceService(voiceService: String): Boolean? {
        return try {
            iVoiceService?.overrideVoiceService(voiceService)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getCurrentVoiceService(): String {
        return try {
            // The inner return exits the function with the service's value. A missing service, a
            // null value or an exception all give an empty string.
            iVoiceService?.voiceService ?.let {
                return it
            }
            ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Both log helpers prefix every message with a fixed marker under the class-name tag.
     */
    private fun logD(message: Any?) {
        Log.d(TAG, "==================$message")
    }

    private fun logE(errorMessage: Any?) {
        Log.e(TAG, "==================$errorMessage")
    }
}
