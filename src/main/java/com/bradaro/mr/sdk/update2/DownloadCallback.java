package com.bradaro.mr.sdk.update2;

/**
 * Receives download events forwarded from the update service. Every registered listener gets
 * each event in turn.
 */
public interface DownloadCallback {
    void onDownloadAvailable(String moduleName, String version, boolean isForceUpdate);

    void onDownloadStart(String moduleName);

    void onDownloadPause(String moduleName);

    void onDownloadResume(String moduleName);

    void onDownloadProgress(String moduleName, int progress);

    void onDownloadComplete(String moduleName);

    void onDownloadError(String moduleName, int errorCode);

    void onDownloadStatus(String moduleName, int status);
}
