package com.bradaro.mr.usersdk.auth;

import com.bradaro.mr.usersdk.auth.AuthResponseModel;
import com.bradaro.mr.usersdk.auth.IAuthCallBack;
import com.bradaro.mr.usersdk.auth.IAuthCallBack2;
import com.bradaro.mr.usersdk.auth.IOTPCallback;

/** The user service's auth service (binder code 3), used by AuthAPI. */
interface IAuthService {
    void registerAuthCallBack(IAuthCallBack callBack);
    void unregisterAuthCallBack(IAuthCallBack callBack);
    void registerAuthCallBack2(IAuthCallBack2 callBack);
    void unregisterAuthCallBack2(IAuthCallBack2 callBack);
    void registerOtpCallBack(IOTPCallback callBack);
    void unregisterOtpCallBack(IOTPCallback callBack);
    void login(int accountType, String jsonData);
    void sendOTP(int accountType, String jsonData);
    void resendOTP(int accountType, String jsonData);
    void loginWithOTP(int accountType, String jsonData);
    void logout(int accountType, String jsonData);
    AuthResponseModel getAuthResponseModel(int accountType);
}
