package com.bradaro.mr.usersdk.auth

import com.bradaro.mr.usersdk.annotation.AccountType

/**
 * Receives login, logout and other failures for each account type. Every method reports the
 * account type, so one listener can serve several login kinds. Error codes and messages are
 * nullable, so handlers must allow either to be absent.
 */
public interface AuthCallBack {
    /**
     * Callback method get notified user's login is success
     *
     * @param accountType : value could be Mobile, FaceBook or Google.
     */
    public fun onLoginSuccess(@AccountType accountType: Int)

    /**
     * Callback method get notified on error while logging in.
     *
     * @param accountType  : value could be Mobile, FaceBook or Google.
     * @param errorCode    : error code.
     * @param errorMessage : error message.
     */
    public fun onLoginError(@AccountType accountType: Int, errorCode: String?, errorMessage: String?)

    /**
     * Callback method get notified user's logout is success
     *
     * @param accountType : value could be Mobile, FaceBook or Google.
     */
    public fun onLogoutSuccess(@AccountType accountType: Int)

    /**
     * Callback method get notified on error while logging Out.
     *
     * @param accountType  : value could be Mobile, FaceBook or Google.
     * @param errorCode    : error code.
     * @param errorMessage : error message.
     */
    public fun onLogoutError(@AccountType accountType: Int, errorCode: String?, errorMessage: String?)

    /**
     * Callback method get notified on any other error.
     *
     * @param accountType  : value could be Mobile, FaceBook or Google.
     * @param errorCode    : error code.
     * @param errorMessage : error message.
     */
    public fun onError(@AccountType accountType: Int, errorCode: String?, errorMessage: String?)
}
