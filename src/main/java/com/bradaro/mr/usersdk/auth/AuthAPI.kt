/*
 * Wraps a remote authentication service reached over a Binder in a process-wide singleton. It
 * forwards login, OTP and logout requests and fans the service's events out to listeners
 * registered in this process. getInstance must run first with a live binder: it creates the
 * instance, binds the service and links a death recipient. Each register call stores a listener
 * locally and hands the service one shared stub per callback kind. The stubs then iterate the
 * local sets when events arrive. When the binder dies, the recipient clears both auth listener
 * sets and drops the service, so the next getInstance rebinds.
 */
package com.bradaro.mr.usersdk.auth

import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.bradaro.mr.usersdk.UserManager
import com.bradaro.mr.usersdk.annotation.AccountType
import java.util.concurrent.CopyOnWriteArraySet

class AuthAPI private constructor() {

    companion object {
        private val TAG = AuthAPI::class.java.name

        /**
         * Volatile so that the unlocked null check in getInstance sees a fully constructed
         * instance published by another thread (double-checked locking).
         */
        @Volatile
        private var authAPI: AuthAPI? = null

        @JvmStatic
        @Throws(RemoteException::class)
        fun getInstance(iBinder: IBinder?): AuthAPI {
            if (authAPI == null) {
                synchronized(AuthAPI::class.java) {
                    if (authAPI == null) {
                        authAPI = AuthAPI()
                    }
                }
            }
            authAPI!!.logD(
                "====getInstance iLoginService==${authAPI!!.iAuthService}" + " ==isAlive = ${authAPI!!.iAuthService?.asBinder()
                    ?.isBinderAlive()}"
            )
            // (Re)bind when there is no service yet or its binder has died
            if (authAPI!!.iAuthService == null || authAPI!!.iAuthService?.asBinder()?.isBinderAlive() == false) {
                synchronized(AuthAPI::class.java) {
                    // Re-checked under the lock so two threads that both saw a dead service do not
                    // each bind and link a death recipient.
                    if (authAPI!!.iAuthService == null || authAPI!!.iAuthService?.asBinder()?.isBinderAlive() == false) {
                        authAPI!!.apply {
                            iAuthService = IAuthService.Stub.asInterface(iBinder)?.apply {
                                // Flags 0 is the plain death link; it is undone in the recipient
                                // with the same flags.
                                asBinder()?.linkToDeath(mAuthServiceDeathRecipient, 0)
                            }
                            logD(
                                "====Reassign iLoginService==${authAPI!!.iAuthService}" + " ===isAlive = ${authAPI!!.iAuthService?.asBinder()
                                    ?.isBinderAlive()}"
                            )
                        }
                    }
                }
            }
            return authAPI!!
        }
    }

    /**
     * Copy-on-write sets let the binder-thread stubs iterate a snapshot while other threads add or
     * remove listeners. Adding the same listener twice keeps one entry, so it is notified once.
     */
    private var mAuthCallBacks: CopyOnWriteArraySet<AuthCallBack>? = CopyOnWriteArraySet()

    private var mAuthCallBacks2: CopyOnWriteArraySet<AuthCallBack2>? =
        CopyOnWriteArraySet()

    private var otpCallbacks: CopyOnWriteArraySet<OTPCallback>? = CopyOnWriteArraySet()

    /**
     * Null until getInstance binds a service and again after the binder dies; every call below
     * goes through ?. so it silently does nothing while null.
     */
    private var iAuthService: IAuthService? = null

    fun isCallbackRegistered(cb: AuthCallBack) = mAuthCallBacks?.contains(cb) == true

    @Throws(RemoteException::class)
    fun registerAuthCallBack(authCallBack: AuthCallBack?) {
        logD("====registerAuthCallBack AuthCallBack iLoginCallBack($iAuthCallBack)=iLoginService=${iAuthService}")
        authCallBack?.let {
            mAuthCallBacks?.add(it)
        }
        logD("====registerAuthCallBack mAuthCallBacks=${mAuthCallBacks?.size}")
        try {
            iAuthService?.registerAuthCallBack(iAuthCallBack)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun unregisterAuthCallBack(authCallBack: AuthCallBack?) {
        logD("====unregisterAuthCallBack AuthCallBack iLoginCallBack($iAuthCallBack)=iLoginService=${iAuthService}")
        authCallBack?.let {
            mAuthCallBacks?.remove(it)
        }
        logD("====unregisterAuthCallBack mAuthCallBacks=${mAuthCallBacks?.size}")
        // The stub is unregistered only when the last listener is gone. With two listeners,
        // removing one keeps events flowing to the other. Passing null while the set is already
        // empty still unregisters.
        if (mAuthCallBacks?.size == 0) {
            try {
                iAuthService?.unregisterAuthCallBack(iAuthCallBack)
            } catch (ex: DeadObjectException) {
                ex.printStackTrace()
            }
        }
    }

    fun isCallbackRegistered(cb: AuthCallBack2) = mAuthCallBacks2?.contains(cb) == true

    @Throws(RemoteException::class)
    fun registerAuthCallBack(authCallBack2: AuthCallBack2?) {
        logD("====registerAuthCallBack AuthCallBack iLoginCallBack($iAuthCallBack)=iLoginService=${iAuthService}")
        authCallBack2?.let {
            mAuthCallBacks2?.add(it)
        }
        logD("====registerAuthCallBack mAuthCallBacks=${mAuthCallBacks2?.size}")
        try {
            iAuthService?.registerAuthCallBack2(iAuthCallBack2)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun unregisterAuthCallBack(authCallBack2: AuthCallBack2?) {
        logD("====unregisterAuthCallBack AuthCallBack iLoginCallBack($iAuthCallBack)=iLoginService=${iAuthService}")
        authCallBack2?.let {
            mAuthCallBacks2?.remove(it)
        }
        logD("====unregisterAuthCallBack mAuthCallBacks=${mAuthCallBacks2?.size}")
        if (mAuthCallBacks2?.size == 0) {
            try {
                iAuthService?.unregisterAuthCallBack2(iAuthCallBack2)
            } catch (ex: DeadObjectException) {
                ex.printStackTrace()
            }
        }
    }

    @Throws(RemoteException::class)
    fun registerOTPCallBack(cb: OTPCallback?) {
        logD("====registerOTPCallBack OTPCallback iOTPCallback($iOTPCallback)=iAuthService=${iAuthService}")
        cb?.let {
            otpCallbacks?.add(it)
        }
        logD("====registerOTPCallBack otpCallbacks=${otpCallbacks?.size}")
        try {
            iAuthService?.registerOtpCallBack(iOTPCallback)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    /**
     * As with the auth sets, the service-side unregister happens only once otpCallbacks is empty.
     */
    @Throws(RemoteException::class)
    fun unregisterOTPCallBack(cb: OTPCallback?) {
        logD("====unregisterOTPCallBack OTPCallback iOTPCallback($iOTPCallback)=iAuthService=${iAuthService}")
        cb?.let {
            otpCallbacks?.remove(it)
        }
        logD("====unregisterOTPCallBack otpCallbacks=${otpCallbacks?.size}")
        if (otpCallbacks?.size == 0) {
            try {
                iAuthService?.unregisterOtpCallBack(iOTPCallback)
            } catch (ex: DeadObjectException) {
                ex.printStackTrace()
            }
        }
    }

    fun isCallbackRegistered(cb: OTPCallback) = otpCallbacks?.contains(cb) == true

    //region Service calls
    @Throws(RemoteException::class)
    fun login(@AccountType accountType: Int, jsonData: String? = null) {
        try {
            iAuthService?.login(accountType, jsonData)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun sendOTP(@AccountType accountType: Int, jsonData: String? = null) {
        try {
            iAuthService?.sendOTP(accountType, jsonData)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun resendOTP(@AccountType accountType: Int, jsonData: String? = null) {
        try {
            iAuthService?.resendOTP(accountType, jsonData)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun loginWithOTP(@AccountType accountType: Int, jsonData: String? = null) {
        try {
            iAuthService?.loginWithOTP(accountType, jsonData)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun logout(@AccountType accountType: Int, jsonData: String?) {
        try {
            iAuthService?.logout(accountType, jsonData)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun getAuthResponseModel(@AccountType accountType: Int): AuthResponseModel? {
        return try {
            iAuthService?.getAuthResponseModel(accountType)
        } catch (ex: DeadObjectException) {
            ex.printStackTrace()
            null
        }
    }

    //endregion

    //region Service callbacks
    private val iAuthCallBack = object : IAuthCallBack.Stub() {
        override fun onLoginSuccess(accountType: Int) {
            logD("onLoginSuccess mAuthCallBacks size ${mAuthCallBacks?.size}")
            mAuthCallBacks?.forEach { it.onLoginSuccess(accountType) }
        }

        override fun onLoginError(accountType: Int, errorCode: String, errorMessage: String?) {
            logE("onLoginError==mAuthCallBacks size ${mAuthCallBacks?.size}")
            mAuthCallBacks?.forEach { it.onLoginError(accountType, errorCode, errorMessage) }
        }

        override fun onLogoutSuccess(accountType: Int) {
            logD("onLogoutSuccess mAuthCallBacks size ${mAuthCallBacks?.size}")
            mAuthCallBacks?.forEach { it.onLogoutSuccess(accountType) }
        }

        override fun onLogoutError(accountType: Int, errorCode: String?, errorMessage: String?) {
            logE("onLogoutError==mAuthCallBacks size ${mAuthCallBacks?.size}=errorMessage")
            mAuthCallBacks?.forEach { it.onLogoutError(accountType, errorCode, errorMessage) }
        }

        override fun onError(accountType: Int, errorCode: String?, errorMessage: String?) {
            logE("onError==mAuthCallBacks size ${mAuthCallBacks?.size} errorMessage=$errorMessage")
            mAuthCallBacks?.forEach { it.onError(accountType, errorCode, errorMessage) }
        }
    }

    /**
     * Mirrors iAuthCallBack for AuthCallBack2 listeners; its login success event also carries the
     * AuthResponseModel.
     */
    private val iAuthCallBack2 = object : IAuthCallBack2.Stub() {
        override fun onLoginSuccess(accountType: Int, authResponseModel: AuthResponseModel?) {
            logD("onLoginSuccess mAuthCallBacks2 size ${mAuthCallBacks2?.size}")
            mAuthCallBacks2?.forEach { it.onLoginSuccess(accountType,authResponseModel) }
        }

        override fun onLoginError(accountType: Int, errorCode: String?, errorMessage: String?) {
            logE("onLoginError==mAuthCallBacks2 size ${mAuthCallBacks2?.size}")
            mAuthCallBacks2?.forEach { it.onLoginError(accountType, errorCode, errorMessage) }
        }

        override fun onLogoutSuccess(accountType: Int) {
            logD("onLogoutSuccess mAuthCallBacks2 size ${mAuthCallBacks2?.size}")
            mAuthCallBacks2?.forEach { it.onLogoutSuccess(accountType) }
        }

        override fun onLogoutError(accountType: Int, errorCode: String?, errorMessage: String?) {
            logE("onLogoutError==mAuthCallBacks2 size ${mAuthCallBacks2?.size}=errorMessage")
            mAuthCallBacks2?.forEach { it.onLogoutError(accountType, errorCode, errorMessage) }
        }

        override fun onError(accountType: Int, errorCode: String?, errorMessage: String?) {
            logE("onError==mAuthCallBacks2 size ${mAuthCallBacks2?.size} errorMessage=$errorMessage")
            mAuthCallBacks2?.forEach { it.onError(accountType, errorCode, errorMessage) }
        }
    }

    /**
     * Relays send and resend results and OTP errors to every registered OTPCallback with the raw
     * data string unchanged.
     */
    private val iOTPCallback = object : IOTPCallback.Stub() {
        override fun onSendOTPSuccess(accountType: Int, data: String?) {
            logD(
                "IOTPCallback::onSendOTPSuccess callbacks:${otpCallbacks?.size} " + "accountType:$accountType data:$data"
            )
            otpCallbacks?.forEach { it.onSendOTPSuccess(accountType, data) }
        }

        override fun onResendOTPSuccess(accountType: Int, data: String?) {
            logD(
                "IOTPCallback::onResendOTPSuccess callbacks:${otpCallbacks?.size} " + "accountType:$accountType data:$data"
            )
            otpCallbacks?.forEach { it.onResendOTPSuccess(accountType, data) }
        }

        override fun onError(accountType: Int, errorCode: String?, errorMessage: String?) {
            logE(
                "IOTPCallback::onError callbacks:${otpCallbacks?.size} " + "accountType:$accountType errorCode:$errorCode errorMessage:$errorMessage"
            )
            otpCallbacks?.forEach { it.onError(accountType, errorCode, errorMessage) }
        }
    }
    //endregion

    private fun logD(message: Any?) {
        // Debug output is gated by UserManager.getLogEnable(), while logE always logs.
        if (UserManager.getLogEnable()) {
            Log.d(TAG, "==================$message")
        }
    }

    private fun logE(errorMessage: Any?) {
        Log.e(TAG, "==================$errorMessage")
    }

    /**
     * Runs on a Binder thread when the linked service process dies.
     */
    private val mAuthServiceDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            logE(" mVoiceServiceDeathRecipient binder died")
            // getInstance may already have replaced iAuthService with a new live binder before
            // this notification arrives; returning keeps that new service and its listeners
            // intact.
            if (iAuthService?.asBinder()?.isBinderAlive() == true) return
            // Auth listeners are dropped, so callers must register them again after the next
            // getInstance rebinds the service.
            mAuthCallBacks?.clear()
            mAuthCallBacks2?.clear()
            // The service is unlinked before being dropped so the dead binder no longer holds a
            // reference to this recipient.
            iAuthService?.asBinder()?.unlinkToDeath(this, 0)
            iAuthService = null
        }
    }

}
