package com.bradaro.mr.usersdk.auth

import com.bradaro.mr.usersdk.annotation.AccountType

/**
 * Mirrors AuthCallBack, except that login success also carries an AuthResponseModel with the
 * issued tokens and their expiry times. That model is nullable, so callers must not assume a token
 * arrived with the success.
 */
public interface AuthCallBack2 {
    /**
     * Callback method get notified user's login is success
     *
     * @param accountType : value could be Mobile, FaceBook or Google.
     * @param authResponseModel : authToken or accountToken will be provided based on the type of login
     */
    public fun onLoginSuccess(@AccountType accountType: Int, authResponseModel: AuthResponseModel?)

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
