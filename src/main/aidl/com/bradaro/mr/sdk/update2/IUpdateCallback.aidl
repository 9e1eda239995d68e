package com.bradaro.mr.sdk.update2;

/** Update check and apply events from the update service. */
oneway interface IUpdateCallback {
    void onUpdateAvailable(String module, String version, String imgPath, boolean force);
    void onNoUpdate(String module);
    void onUpdateStart(String module);
    void onUpdateProgress(String module, int progress);
    void onUpdateComplete(String module);
    void onUpdateError(String module, int error);
    void onNotifyUpdateStage(String module, int stage);
    void onUnregistered();
}
