package com.bradaro.mr.sdk.registration;

/** Device UUID events from the registration service. */
oneway interface IConfigurationCallback {
    void onUUIDLoaded(String uuid);
    void onUUIDFlashed();
    void onError(int error);
}
