package com.bradaro.mr.usersdk.auth;

/** Login and logout results that the auth service sends to AuthAPI. */
oneway interface IAuthCallBack {
    void onLoginSuccess(int accountType);
    void onLoginError(int accountType, String errorCode, String errorMessage);
    void onLogoutSuccess(int accountType);
    void onLogoutError(int accountType, String errorCode, String errorMessage);
    void onError(int accountType, String errorCode, String errorMessage);
}
