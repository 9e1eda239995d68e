package com.bradaro.mr.usersdk.account;

import com.bradaro.mr.usersdk.account.AccountInfoModel;

/** Token and account events that the account service sends to AccountAPI. */
oneway interface IAccountCallBack {
    void onAuthTokenReceived(int accountType, String authToken, long expireTimeInMS);
    void onTokenReceived(int accountType, String token, long expireTimeInMS);
    void onTokenExpired(int accountType);
    void onInvalidateAuthToken(int accountType, boolean isInvalidated, String statusCode);
    void onAccountInfo(int accountType, in AccountInfoModel accountInfoModel);
    void onError(int accountType, String errorCode, String errorMessage);
}
