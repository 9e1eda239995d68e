package com.bradaro.mr.usersdk.auth;

/** One-time password results that the auth service sends to AuthAPI. */
oneway interface IOTPCallback {
    void onSendOTPSuccess(int accountType, String data);
    void onResendOTPSuccess(int accountType, String data);
    void onError(int accountType, String errorCode, String errorMessage);
}
