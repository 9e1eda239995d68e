/*
 * Defines the listener for account events; AccountAPI's internal stub calls these methods on every
 * registered implementation with the arguments it receives from the service.
 */
package com.bradaro.mr.usersdk.account

interface AccountCallBack {
    fun onAuthTokenReceived(accountType: Int, authToken: String?, expireTimeInMS: Long)

    fun onTokenReceived(accountType: Int, token: String?, expireTimeInMS: Long)

    fun onTokenExpired(accountType: Int)

    fun onInvalidateAuthToken(accountType: Int, isInvalidated: Boolean, statusCode: String?)

    fun onAccountInfo(accountType: Int, accountInfoModel: AccountInfoModel?)

    fun onError(accountType: Int, errorCode: String, errorMessage: String?)


}
