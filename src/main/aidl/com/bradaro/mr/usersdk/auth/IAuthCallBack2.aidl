package com.bradaro.mr.usersdk.auth;

import com.bradaro.mr.usersdk.auth.AuthResponseModel;

/** Login and logout results, the login carrying its tokens, that the auth service sends to AuthAPI. */
oneway interface IAuthCallBack2 {
    void onLoginSuccess(int accountType, in AuthResponseModel authResponseModel);
    void onLoginError(int accountType, String errorCode, String errorMessage);
    void onLogoutSuccess(int accountType);
    void onLogoutError(int accountType, String errorCode, String errorMessage);
    void onError(int accountType, String errorCode, String errorMessage);
}
