package com.bradaro.mr.sdk.registration;

/** Result of fetching the device UUID from the cloud. */
oneway interface ICloudUUIDCallback {
    void onSuccess(String uuid);
    void onError(String error);
}
