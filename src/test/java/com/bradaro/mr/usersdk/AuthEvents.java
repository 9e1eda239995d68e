/*
 * A single recorder that the auth tests register as AuthCallBack, AuthCallBack2 and OTPCallback at
 * once. Every callback appends one line of text with the account type, so a test can compare the
 * whole sequence of calls as a list. The login callback that carries an AuthResponseModel also
 * keeps it in model. Other tests take the tokens, expiry time and user id from there.
 */
package com.bradaro.mr.usersdk;

import com.bradaro.mr.usersdk.auth.AuthCallBack;
import com.bradaro.mr.usersdk.auth.AuthCallBack2;
import com.bradaro.mr.usersdk.auth.AuthResponseModel;
import com.bradaro.mr.usersdk.auth.OTPCallback;

import java.util.ArrayList;
import java.util.List;

/** Records, in order, what the auth API's listeners hear; "2:" marks the second callback kind. */
class AuthEvents implements AuthCallBack, AuthCallBack2, OTPCallback {
    final List<String> events = new ArrayList<>();
    /**
     * Null until a login succeeds, and replaced by each later success.
     */
    AuthResponseModel model;

    @Override
    public void onLoginSuccess(int accountType) {
        events.add("login " + accountType);
    }

    @Override
    public void onLoginSuccess(int accountType, AuthResponseModel authResponseModel) {
        model = authResponseModel;
        events.add("2:login " + accountType);
    }

    @Override
    public void onLoginError(int accountType, String errorCode, String errorMessage) {
        events.add("loginError " + accountType + " " + errorCode);
    }

    @Override
    public void onLogoutSuccess(int accountType) {
        events.add("logout " + accountType);
    }

    @Override
    public void onLogoutError(int accountType, String errorCode, String errorMessage) {
        events.add("logoutError " + accountType + " " + errorCode);
    }

    @Override
    public void onError(int accountType, String errorCode, String errorMessage) {
        events.add("error " + accountType + " " + errorCode);
    }

    @Override
    public void onSendOTPSuccess(int accountType, String data) {
        events.add("otpSent " + accountType);
    }

    @Override
    public void onResendOTPSuccess(int accountType, String data) {
        events.add("otpResent " + accountType);
    }
}
