package com.bradaro.mr.sdk.registration;

/** Device UUID events relayed by RegistrationAPI. */
public interface ConfigurationCallback {
    void onUUIDLoaded(String uuid);

    void onUUIDFlashed();

    void onError(int errorCode);
}
