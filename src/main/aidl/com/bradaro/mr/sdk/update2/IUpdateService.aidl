package com.bradaro.mr.sdk.update2;

import com.bradaro.mr.sdk.update2.IDownloadCallback;
import com.bradaro.mr.sdk.update2.IUpdateCallback;
import com.bradaro.mr.sdk.update2.UpdateInfo;

/** The platform's firmware and module update service (binder code 15), used by UpdateAPI. */
interface IUpdateService {
    void registerDownloadCallback(IDownloadCallback callback);
    void unregisterDownloadCallback(IDownloadCallback callback);
    void registerDownloadCallbackForPackage(String pkg, IDownloadCallback callback);
    void unregisterDownloadCallbackForPackage(String pkg, IDownloadCallback callback);
    void registerUpdateCallback(IUpdateCallback callback);
    void unregisterUpdateCallback(IUpdateCallback callback);
    void registerUpdateCallbackForPackage(String pkg, IUpdateCallback callback);
    void unregisterUpdateCallbackForPackage(String pkg, IUpdateCallback callback);
    String getModuleVersion(String module);
    void checkModuleUpdate(String module, String utcDate);
    UpdateInfo getUpdateInfo(String module);
    void downloadUpdate(String module);
    void updateModule(String module, String imgPath);
    void resumeUpdate(String module);
    void softReboot(String module);
    int getDownloadStatus(String module);
}
