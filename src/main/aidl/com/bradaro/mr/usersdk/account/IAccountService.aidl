package com.bradaro.mr.usersdk.account;

import com.bradaro.mr.usersdk.account.IAccountCallBack;

/** The user service's account service (binder code 1), used by AccountAPI. */
interface IAccountService {
    void registerAccountCallBack(IAccountCallBack callBack);
    void unregisterAccountCallBack(IAccountCallBack callBack);
    boolean isLoggedIn(int accountType);
    String getInfo(int accountType, String key);
    void getAuthToken(int accountType);
    void getToken(int accountType);
    long getTokenExpiryTimeInMS(int accountType);
    void invalidateAuthToken(int accountType, String jsonData);
    void getAccountInfo(int accountType);
    /** A JSON array of {"accountType", "accountName", "isLoggedIn"}. */
    String getSupportedAccounts();
}
