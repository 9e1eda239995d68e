package com.bradaro.mr.appservicesdk.packages;

/** Install events that the package service sends to PackageAPI. */
oneway interface IPackageCallback {
    void onAppInstall(String packageName);
    void onAppUninstall(String packageName);
    void onError(int errorCode);
    void onUnregistered();
}
