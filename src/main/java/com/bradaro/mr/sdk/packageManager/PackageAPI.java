package com.bradaro.mr.sdk.packageManager;

import android.os.IBinder;

/**
 * Handle on the platform's package service (binder code 10). Each call rebinds the shared
 * instance to the given binder.
 */
public class PackageAPI {
    private static volatile PackageAPI sInstance;
    private IBinder mPackage;

    private PackageAPI() {
    }

    public static PackageAPI getInstance(IBinder binder) {
        if (sInstance == null) {
            synchronized (PackageAPI.class) {
                if (sInstance == null) {
                    sInstance = new PackageAPI();
                }
            }
        }
        synchronized (PackageAPI.class) {
            sInstance.mPackage = binder;
        }
        return sInstance;
    }
}
