package com.bradaro.mr.appservicesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import timber.log.Timber;

/**
 * This class contains essential metadata information about the SDK and service.
 */
public class Build {
    private static final String TAG = "Build";

    /**
     * @param context the context of the application.
     * @return The value of the version code of app service sdk.
     */
    public static int sdkApiLevel(Context context) {
        // SDK values come from the host app's own manifest metadata; service values come from the
        // installed service app.
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.AppServiceSDKAPILevel");
        }

        Log.e(TAG, "Bundle is null");
        // Returns -1 only when the metadata bundle is unavailable; a missing key makes
        // Bundle.getInt return 0 instead.
        return -1;
    }

    /**
     * @param context the context of the application
     * @return The value of the min api level version code of app service sdk.
     */
    public static int minServiceApiLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.AppServiceSDKMinAPILevel");
        }

        Log.e(TAG, "Bundle is null");
        return -1;
    }

    /**
     * @param context the context of the application.
     * @return The value of the version name of app service sdk.
     */
    public static String sdkVersion(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            // Returns null both when the bundle is unavailable and when the key is absent.
            return bundle.getString("com.bradaro.AppServiceSDKVersion");
        }

        Log.e(TAG, "Bundle is null");
        return null;
    }

    /**
     * @param context the context of the application.
     * @return the codename of app service sdk.
     */
    public static String sdkCodeName(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.AppServiceSDKCodeName");
        }

        Log.e(TAG, "Bundle is null");
        return null;
    }

    /**
     * @param context the context of the application.
     * @return the value of the version code of the service.
     */
    public static int serviceApiLevel(Context context) {
        // Reads metadata from whichever service package getServiceAppInfo finds first.
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.AppServiceAPILevel");
        }
        Log.e(TAG, "Bundle is null");
        return -1;
    }

    /**
     * @param context the context of the application.
     * @return the value of the min version code of the service.
     */
    public static int minSdkApiLevel(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.AppServiceMinAPILevel");
        }
        Log.e(TAG, "Bundle is null");
        return -1;
    }

    /**
     * @param context the context of the application.
     * @return the value of the version name of the service.
     */
    public static String serviceVersion(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.AppServiceVersion");
        }
        Log.e(TAG, "Bundle is null");
        return null;
    }

    /**
     * @param context the context of the application.
     * @return the codename of the service.
     */
    public static String serviceCodeName(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.AppServiceCodeName");
        }
        Log.e(TAG, "Bundle is null");
        return null;
    }

    /**
     * Returns null for a null context, when no known service package is installed, or when that
     * app declares no meta-data.
     */
    private static Bundle getServiceAppMetadataBundle(Context context) {
        if (context == null) {
            return null;
        }

        ApplicationInfo info = getServiceAppInfo(context);
        Bundle metaData = null;
        if (info != null) {
            metaData = info.metaData;
        }

        return metaData;
    }

    /**
     * The fallback means callers always get a non-null package name to bind to.
     */
    public static String getServicePackageName(Context context) {
        ApplicationInfo info = getServiceAppInfo(context);
        if (info != null) {
            return info.packageName;
        } else {
            return Constants.TESSERACT_PACKAGE;
        }
    }

    /**
     * Lookup order is enterprise JG, enterprise X, consumer JG, consumer X, and the first
     * installed package wins. Only the final failure is logged.
     */
    private static ApplicationInfo getServiceAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(Constants.JIO_TESSERACT_ENTERPRISE_JG_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                return pm.getApplicationInfo(Constants.JIO_TESSERACT_ENTERPRISE_X_PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                try {
                    return pm.getApplicationInfo(Constants.JIO_TESSERACT_CONSUMER_JG_PACKAGE, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException ex) {
                    try {
                        return pm.getApplicationInfo(Constants.JIO_TESSERACT_CONSUMER_X_PACKAGE, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                        Timber.e(nameNotFoundException);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the calling app's own package metadata.
     */
    private static Bundle getAppMetadataBundle(Context context) {
        if (context == null) {
            return null;
        }
        Bundle metaData;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries.
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
            Log.e(TAG, "Application might not be installed");
            Timber.e(e);
        }
        return metaData;
    }
}
