package com.bradaro.mr.sdk.update2;

/**
 * Receives update events forwarded from the service. Calls may arrive on a binder thread, so
 * touching UI needs a hop to the main thread. Every registered listener gets each event in turn.
 */
public interface UpdateCallback {
    /**
     * Notify that the update is available.
     *
     * @param moduleName    {@link String} module for which update is available
     * @param version   {@link String} version of the update
     * @param imgPath   {@link String} image path for disk
     * @param isForceUpdate {@link Boolean} indicates if it is a forced update
     */
    void onUpdateAvailable(String moduleName, String version, String imgPath, boolean isForceUpdate);

    /**
     * notifies if no update is available
     *
     * @param moduleName {@link String} module for which callback is called
     */
    void onNoUpdate(String moduleName);


    /**
     * Notify that the update started
     *
     * @param moduleName {@link String} module for which callback is called
     */
    void onUpdateStart(String moduleName);

    /**
     * Notify that the update is in progress.
     *
     * @param moduleName {@link String} module for which callback is called
     * @param progress {@link Integer} percentage of updating firmware
     */
    void onUpdateProgress(String moduleName, int progress);

    /**
     * Notify that the update is complete.
     *
     * @param moduleName {@link String} module for which callback is called
     */
    void onUpdateComplete(String moduleName);

    /**
     * Notify that the error occurs during update.
     *
     * @param moduleName {@link String} module for which callback is called
     * @param errorCode {@link Integer} error code
     */
    void onUpdateError(String moduleName, int errorCode);

    /**
     * Notify any stage of update
     *
     * @param moduleName {@link String} module for which callback is called
     * @param stage {@link Integer} indicates stage of update
     */
    void onNotifyUpdateStage(String moduleName, int stage);
}
