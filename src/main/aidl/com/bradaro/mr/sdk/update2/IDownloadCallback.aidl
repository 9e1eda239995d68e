package com.bradaro.mr.sdk.update2;

/** Update download events from the update service. */
oneway interface IDownloadCallback {
    void onDownloadAvailable(String module, String version, boolean force);
    void onDownloadStart(String module);
    void onDownloadPause(String module);
    void onDownloadResume(String module);
    void onDownloadProgress(String module, int progress);
    void onDownloadComplete(String module);
    void onDownloadError(String module, int error);
    void onDownloadStatus(String module, int status);
    void onUnregistered();
}
