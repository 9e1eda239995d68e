/*
 * Reads version and API-level values from manifest meta-data, either from the calling app's own
 * package (the SDK-side values) or from the package named in Constants (the service-side values).
 * Every getter fetches the bundle afresh and falls back to -1 for ints or null for strings when
 * the package is not found or has no meta-data. A key that is absent from an existing bundle
 * yields 0 from getInt and null from getString, so -1 specifically means the bundle itself was
 * unavailable.
 */
package com.bradaro.mr.notification.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Build {
    private static final String TAG = "Build";

    public static int sdkApiLevel(Context context) {
        // Looks in the caller's own manifest, so these values describe the SDK bundled into that
        // app.
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getInt("com.bradaro.NotificationServiceSDKAPILevel");
        Log.e(TAG, "Bundle is null");
        return -1;
    }

    public static int minServiceApiLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getInt("com.bradaro.NotificationServiceSDKMinAPILevel");
        Log.e(TAG, "Bundle is null");
        return -1;
    }

    public static String sdkVersion(Context context) {
        Bundle bundle =getAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getString("com.bradaro.NotificationServiceSDKVersion");
        Log.e(TAG, "Bundle is null");
        return null;
    }

    public static String sdkCodeName(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getString("com.bradaro.NotificationServiceSDKCodeName");
        Log.e(TAG, "Bundle is null");
        return null;
    }

    public static int serviceApiLevel(Context context) {
        // Looks in the service package's manifest rather than the caller's, so this returns -1
        // when that app is not installed.
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getInt("com.bradaro.NotificationServiceAPILevel");
        Log.e(TAG, "Bundle is null");
        return -1;
    }

    public static int minSdkApiLevel(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getInt("com.bradaro.NotificationServiceMinAPILevel");
        Log.e(TAG, "Bundle is null");
        return -1;
    }

    public static String serviceVersion(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getString("com.bradaro.NotificationServiceVersion");
        Log.e(TAG, "Bundle is null");
        return null;
    }

    public static String serviceCodeName(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null)
            return bundle.getString("com.bradaro.NotificationServiceCodeName");
        Log.e(TAG, "Bundle is null");
        return null;
    }

    private static Bundle getServiceAppMetadataBundle(Context context) {
        try {
            // GET_META_DATA is needed, because without it metaData is not filled in.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    Constants.JIO_TESSERACT_PACKAGE, PackageManager.GET_META_DATA);
            // May be null when the package declares no meta-data, which the getters report the
            // same way as a missing package.
            return applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"Application might not be installed");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the caller's own package name, so the NameNotFoundException branch is reached only if
     * that lookup fails.
     */
    private static Bundle getAppMetadataBundle(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"Application might not be installed");
            e.printStackTrace();
            return null;
        }
    }
}
