package com.bradaro.mr.sdk;

import com.bradaro.mr.sdk.ICoreCallback;
import com.bradaro.mr.sdk.license.ILicenseValidationCallback;
import com.bradaro.mr.sdk.license.ISystemLicenseValidationCallback;

/** The headset platform's core service, bound by JmrManager; hands out one binder per feature. */
interface IJmrService {
    void registerCoreCallback(ICoreCallback callback);
    void unregisterCoreCallback(ICoreCallback callback);
    IBinder queryBinder(int code);
    void setLogging(boolean on);
    void setSystemUIDisplayState(String systemUIName, int state);
    int getSystemUIDisplayState(String systemUIName);
    void checkLicensing(String callerPackage, String appPackage);
    void registerLicenseCallback(String appPackage, ILicenseValidationCallback callback);
    void unregisterLicenseCallback(String appPackage, ILicenseValidationCallback callback);
    void checkSystemLicensing(String appPackage, ISystemLicenseValidationCallback callback);
}
