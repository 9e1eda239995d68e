package com.bradaro.mr.sdk.registration;

import com.bradaro.mr.sdk.registration.ICloudUUIDCallback;
import com.bradaro.mr.sdk.registration.IConfigurationCallback;

/** The platform's device registration service (binder code 14), used by RegistrationAPI. */
interface IRegistrationService {
    boolean fetchUUIDFromCloud(String pkg, String iccid, String txId, ICloudUUIDCallback callback);
    void registerCallback(String pkg, IConfigurationCallback callback);
    void unregisterCallback(String pkg, IConfigurationCallback callback);
    String getDeviceUUID(String pkg);
    boolean setDeviceUUID(String pkg, String uuid);
}
