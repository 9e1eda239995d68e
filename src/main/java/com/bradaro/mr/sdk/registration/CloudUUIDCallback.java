/*
 * Receives either the UUID fetched from the cloud or a string reason.
 */
package com.bradaro.mr.sdk.registration;

/** Result of RegistrationAPI.fetchUUIDFromCloud. */
public interface CloudUUIDCallback {
    void onSuccess(String uuid);

    void onError(String reasonCode);
}
