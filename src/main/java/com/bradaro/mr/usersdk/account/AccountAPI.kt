/*
 * Wraps the account sub-service binder in one shared client object. getInstance creates the
 * instance with double-checked locking and attaches a new IAccountService proxy whenever none is
 * held or the held binder is dead, linking a death recipient that drops the proxy and all
 * listeners. App listeners live in mAccountCallBacks, and a single internal IAccountCallback stub
 * is registered with the service to forward each remote event to all of them. Query methods return
 * false, null or -1 when there is no proxy or the binder is dead, while other RemoteExceptions
 * reach the caller.
 */
package com.bradaro.mr.usersdk.account

import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.bradaro.mr.usersdk.UserManager
import com.bradaro.mr.usersdk.annotation.AccountType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

class AccountAPI private constructor() {
    /**
     * This is null until getInstance receives a usable binder, and it becomes null again after
     * binder death.
     */
    private var iAccountService: IAccountService? = null
    /**
     * The set ignores duplicates and can be changed while the stub is iterating over it.
     */
    private val mAccountCallBacks: CopyOnWriteArraySet<AccountCallBack> =
        CopyOnWriteArraySet<AccountCallBack>()

    companion object {
        private val TAG: String = AccountAPI::class.java.name

        // Volatile makes a fully constructed instance visible to threads that skip the lock in the
        // first check.
        @Volatile
        private lateinit var accountAPI: AccountAPI

        @JvmStatic
        @Throws(RemoteException::class)
        fun getInstance(binder: IBinder?): AccountAPI {
            // The first check avoids locking on every call; the check inside the lock stops two
            // threads from both creating an instance.
            if (!::accountAPI.isInitialized) {
                synchronized(AccountAPI::class.java) {
                    if (!::accountAPI.isInitialized) {
                        accountAPI = AccountAPI()
                    }
                }
            }
            // Reassign the service when none is held or its binder has died.
            if (accountAPI.iAccountService == null ||
                (accountAPI.iAccountService != null
                        && (accountAPI.iAccountService?.asBinder() != null
                        && !accountAPI.iAccountService?.asBinder()?.isBinderAlive!!))
            ) {
                // Re-checking under the lock keeps two threads from both reassigning the proxy and
                // linking the death recipient twice.
                synchronized(AccountAPI::class.java) {
                    if (accountAPI.iAccountService == null ||
                        (accountAPI.iAccountService != null
                                && (accountAPI.iAccountService?.asBinder() != null
                                && !accountAPI.iAccountService?.asBinder()?.isBinderAlive!!))
                    ) {
                        // A live proxy is kept and the passed binder is ignored. If the binder is
                        // null, the proxy stays null, so the next call tries again; for example, a
                        // first call with null and then a call with a live binder attaches on the
                        // second call.
                        accountAPI.iAccountService =
                            IAccountService.Stub.asInterface(binder)
                        accountAPI.iAccountService?.asBinder()
                            ?.linkToDeath(accountAPI.mAccountServiceDeathRecipient, 0)
                        accountAPI.logD(
                            "====Reassign iAccountService==${accountAPI.iAccountService} ===isAlive = ${
                                accountAPI.iAccountService?.asBinder()?.isBinderAlive
                            }"
                        )
                    }
                }
            }
            return accountAPI
        }
    }

    fun isCallbackRegistered(cb: AccountCallBack?): Boolean {
        return mAccountCallBacks.contains(cb)
    }

    /**
     * Cleanup is skipped if the held binder still reports alive. Otherwise all listeners are
     * cleared and the proxy is unlinked and dropped, so the next getInstance attaches afresh and
     * callers must register again.
     */
    private val mAccountServiceDeathRecipient: IBinder.DeathRecipient =
        object : IBinder.DeathRecipient {
            override fun binderDied() {
                logE(" mAccountServiceDeathRecipient binder died")
                if (iAccountService?.asBinder()?.isBinderAlive == true) return
                mAccountCallBacks.clear()
                iAccountService?.asBinder()?.unlinkToDeath(this, 0)
                iAccountService = null
            }
        }


    /**
     * This single stub is what the service calls. Each method logs the event and then passes the
     * same arguments to every listener.
     */
    private val iAccountCallback = object : IAccountCallBack.Stub() {
        override fun onAuthTokenReceived(
            accountType: Int,
            authToken: String?,
            expireTimeInMS: Long
        ) {
            logD("onAuthTokenReceived(accountType: $accountType, expireTimeInMS= $expireTimeInMS)")
            for (cb in mAccountCallBacks) {
                cb?.onAuthTokenReceived(accountType, authToken, expireTimeInMS)
            }
        }

        override fun onTokenReceived(accountType: Int, token: String?, expireTimeInMS: Long) {
            logD("onTokenReceived(accountType: $accountType)")
            for (cb in mAccountCallBacks) {
                cb?.onTokenReceived(accountType, token, expireTimeInMS)
            }
        }

        override fun onTokenExpired(accountType: Int) {
            logD("onTokenExpired(accountType: $accountType)")
            for (cb in mAccountCallBacks) {
                cb?.onTokenExpired(accountType)
            }
        }

        override fun onInvalidateAuthToken(
            accountType: Int,
            isInvalidated: Boolean,
            statusCode: String?
        ) {
            logD("onInvalidateSSOToken(accountType: $accountType, isInvalidated: $isInvalidated)")
            for (cb in mAccountCallBacks) {
                cb?.onInvalidateAuthToken(accountType, isInvalidated, statusCode)
            }
        }

        override fun onAccountInfo(accountType: Int, accountInfoModel: AccountInfoModel?) {
            logD("onAccountInfo(accountType: $accountType, accountInfoModel: $accountInfoModel)")
            for (cb in mAccountCallBacks) {
                cb?.onAccountInfo(accountType, accountInfoModel)
            }
        }

        override fun onError(accountType: Int, errorCode: String, errorMessage: String?) {
            logD("onError(accountType: $accountType, errorCode: $errorCode, errorMessage=$errorMessage)")
            for (cb in mAccountCallBacks) {
                cb?.onError(accountType, errorCode, errorMessage)
            }
        }
    }

    @Throws(RemoteException::class)
    fun registerAccountCallBack(accountCallBack: AccountCallBack?) {
        // A null listener is ignored, but the stub is still registered remotely on each call; with
        // no proxy the listener is only stored locally.
        logD("====registerAccountCallBack accountCallBack($accountCallBack)")
        if (accountCallBack != null) {
            mAccountCallBacks.add((accountCallBack))
        }
        try {
            iAccountService?.registerAccountCallBack(iAccountCallback)
        } catch (e: DeadObjectException) {
            e.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun unregisterAccountCallBack(accountCallBack: AccountCallBack?) {
        logD("====unregisterAccountCallBack accountCallBack=${accountCallBack}")
        if (accountCallBack != null) {
            mAccountCallBacks.remove(accountCallBack)
        }
        // The stub stays registered with the service while any listener remains. For example, with
        // two listeners, removing one leaves a size of 1 and no remote call is made.
        if (mAccountCallBacks.size == 0) {
            try {
                iAccountService?.unregisterAccountCallBack(iAccountCallback)
            } catch (e: DeadObjectException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(RemoteException::class)
    fun isLoggedIn(@AccountType accountType: Int): Boolean {
        return try {
            // This gives false both when no proxy is held and when the binder is dead.
            iAccountService?.isLoggedIn(accountType) ?: false
        } catch (e: DeadObjectException) {
            e.printStackTrace()
            false
        }
    }

    @Throws(RemoteException::class)
    fun getGrantType(@AccountType accountType: Int): String? {
        // This is a shortcut for getInfo with the key grantType.
        return getInfo(accountType, "grantType")
    }

    @Throws(RemoteException::class)
    fun getInfo(@AccountType accountType: Int, key: String?): String? {
        // A null key is logged and returns null before any remote call; the also block runs only
        // in that case.
        key ?: logE("Key is null").also { return null }

        return try {
            iAccountService?.getInfo(accountType, key)
        } catch (e: DeadObjectException) {
            e.printStackTrace()
            null
        }
    }

    @Throws(RemoteException::class)
    fun getAuthToken(@AccountType accountType: Int) {
        try {
            iAccountService?.getAuthToken(accountType)
        } catch (e: DeadObjectException) {
            e.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun getToken(@AccountType accountType: Int) {
        try {
            iAccountService?.getToken(accountType)
        } catch (e: DeadObjectException) {
            e.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun getTokenExpiryTimeInMS(@AccountType accountType: Int): Long {
        return try {
            iAccountService?.getTokenExpiryTimeInMS(accountType) ?: -1L
        } catch (e: DeadObjectException) {
            e.printStackTrace()
            -1L
        }
    }

    @Throws(RemoteException::class)
    fun invalidateAuthToken(@AccountType accountType: Int, jsonData: String?) {
        try {
            iAccountService?.invalidateAuthToken(accountType, jsonData)
        } catch (e: DeadObjectException) {
            e.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun getAccountInfo(@AccountType accountType: Int) {
        try {
            iAccountService?.getAccountInfo(accountType)
        } catch (e: DeadObjectException) {
            e.printStackTrace()
        }
    }

    /**
     * The same list instance is returned on every successful call and is cleared by the next one,
     * so a caller holding an earlier result sees it change.
     */
    private val localAccountList = arrayListOf<AccountModel>()
    @Throws(RemoteException::class, JSONException::class)
    fun getSupportedAccounts(): ArrayList<AccountModel>? {
        // The service string must be a JSON array of objects with accountType, accountName and
        // isLoggedIn; a missing key or malformed JSON throws JSONException. For example,
        // [{"accountType":1,"accountName":"a","isLoggedIn":true}] yields one AccountModel(1, "a",
        // true).
        val accountList: String? = iAccountService?.supportedAccounts
        // A null or empty string returns null and leaves the previous list untouched.
        if (!TextUtils.isEmpty(accountList)) {
            localAccountList.clear()
            val jsonArray = JSONArray(accountList)
            // An empty JSON array makes this range empty, so the method returns an empty list
            // rather than null.
            for (i in 0..(jsonArray.length() - 1)) {
                val jsonObject = jsonArray.get(i) as JSONObject
                localAccountList.add(
                    AccountModel(
                        jsonObject.getInt("accountType"), jsonObject.getString(
                            "accountName"
                        ), jsonObject.getBoolean("isLoggedIn")
                    )
                )
            }
            return localAccountList
        }
        return null
    }

    private fun logD(message: Any?) {
        // Debug output follows the UserManager flag; logE below always logs.
        if (UserManager.getLogEnable()) {
            Log.d(TAG, "==================$message")
        }
    }

    private fun logE(errorMessage: Any?) {
        Log.e(TAG, "==================$errorMessage")
    }
}
