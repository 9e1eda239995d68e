package com.bradaro.mr.sdk.config;

/**
 * Interface that manages the callbacks to the ConfigAPI.
 */
@SuppressWarnings("unused")
public interface ConfigCallback {

    /**
     * Called when the device configs are loaded.
     */
    void onLoaded(String jsonProperties);

    /**
     * Called when the ConfigAPI pushes an update to the callback
     */
    void onUpdate(String jsonUpdateProperties);

    /**
     * Called when there is an error returned from the ConfigAPI.
     *
     * @param error the error that is received
     */
    void onError(int error);

}
