package com.bradaro.mr.appservicesdk.packages;

import com.bradaro.mr.appservicesdk.packages.IPackageCallback;

/** The app service's package service (binder code 10), used by PackageAPI. */
interface IPackageService {
    void startLauncher();
    boolean requestInstall(String fileName);
    boolean requestUninstall(String packageName);
    void registerPackageCallback(IPackageCallback callback);
    void unregisterPackageCallback(IPackageCallback callback);
    void registerPackageCallbackForPackage(String packageName, IPackageCallback callback);
    void unregisterPackageCallbackForPackage(String packageName, IPackageCallback callback);
    void launchApplication(String packageName);
    boolean checkAppInstalled(String packageName);
    boolean launchApplicationInfo(String packageName);
    boolean verifyAppSignature(String packageName, String appSignature);
    void resumeCompanionApp();
}
