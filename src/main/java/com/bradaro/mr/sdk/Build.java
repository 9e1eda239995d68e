/*
 * Reads version and compatibility values from manifest meta-data so the SDK side and an installed
 * service app can be checked against each other. Methods named for the SDK read the calling app's
 * own meta-data through getAppMetadataBundle. Methods named for the service read the meta-data of
 * the first service package that getServiceAppInfo finds. Every lookup queries PackageManager
 * again; nothing is cached and no state is shared between calls. The two minimum-level entry
 * points read a "|"-separated platform list from the app's meta-data, map each part to a
 * per-platform key and keep the highest value.
 */
package com.bradaro.mr.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import timber.log.Timber;

public class Build {

    /**
     * Some failures are logged through Log under this tag and others through Timber.
     */
    private static final String TAG = "Build";
    /**
     * The switch statements below match these names exactly and case-sensitively, so "lite" falls
     * through to the default key.
     */
    public static final String PLATFORM_LITE = "LITE", PLATFORM_PRO = "PRO",
            PLATFORM_CARDBOARD = "CARDBOARD", PLATFORM_HOLOBOARD = "HOLOBOARD";

    /**
     * Returns -1 only when no bundle can be read. Bundle.getInt yields 0 for an absent key, so a
     * manifest without this entry gives 0, not -1.
     */
    public static int sdkApiLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.DeviceServiceSDKAPILevel");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return -1;
    }

    public static int minServiceApiLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.DeviceServiceSDKMinAPILevel");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return -1;
    }

    /**
     * Returns null both when no bundle is available and when the key is absent.
     */
    public static String sdkVersion(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.DeviceServiceSDKVersion");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return null;
    }

    public static String sdkCodeName(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.DeviceServiceSDKCodeName");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return null;
    }

    /**
     * Uses the same -1 / 0 convention as sdkApiLevel, but reads the service app's meta-data, so -1
     * also covers the case where none of the four service packages is installed.
     */
    public static int serviceApiLevel(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.DeviceServiceAPILevel");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return -1;
    }

    public static int minSdkApiLevel(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.DeviceServiceMinAPILevel");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return -1;
    }

    public static String serviceVersion(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.DeviceServiceVersion");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return null;
    }

    public static String serviceCodeName(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.DeviceServiceCodeName");
        } else {
            Log.e(TAG, "Bundle is null");
        }
        return null;
    }

    /**
     * Returns null for a null context, when no service package is installed, or when the package
     * found declares no meta-data.
     */
    private static Bundle getServiceAppMetadataBundle(Context context) {

        if (context == null) return null;

        ApplicationInfo info = getServiceAppInfo(context);
        return info != null ? info.metaData : null;
    }

    /**
     * Falls back to TESSERACT_PACKAGE when no service package is found or the context is null.
     * That string equals the consumer JG package probed third, so the result alone does not show
     * whether the service is installed.
     */
    public static String getServicePackageName(Context context) {
        ApplicationInfo info = getServiceAppInfo(context);
        return info != null ? info.packageName : Constants.TESSERACT_PACKAGE;
    }

    /**
     * Probes four packages in a fixed order and returns the first one installed: enterprise JG,
     * enterprise X, consumer JG, then consumer X. If several are installed, the earlier one wins.
     * GET_META_DATA is required, otherwise ApplicationInfo.metaData stays null.
     */
    private static ApplicationInfo getServiceAppInfo(Context context) {
        if (context == null) return null;

        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(Constants.JIO_TESSERACT_ENTERPRISE_JG_PACKAGE,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                return packageManager.getApplicationInfo(
                        Constants.JIO_TESSERACT_ENTERPRISE_X_PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e2) {
                try {
                    return packageManager.getApplicationInfo(Constants.JIO_TESSERACT_CONSUMER_JG_PACKAGE,
                            PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e3) {
                    try {
                        return packageManager.getApplicationInfo(
                                Constants.JIO_TESSERACT_CONSUMER_X_PACKAGE, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e4) {
                        // Only the last failed lookup is logged; the three earlier misses fall
                        // through silently to the next package.
                        Timber.e(e4);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Looks up the calling app's own package name, so SDK-side values come from the host app's
     * manifest.
     */
    private static Bundle getAppMetadataBundle(Context context) {

        if (context == null) return null;

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo ai = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and callers treat that the
            // same as a failed lookup.
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Application might not be installed");
            Timber.e(e);
            return null;
        }
    }

    /**
     * Unlike the API-level getters, this method and sdkLevel return 0 both when there is no bundle
     * and when the key is missing.
     */
    public static int serviceLevel(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.service.Level");
        }
        return 0;
    }

    public static int sdkLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.sdk.Level");
        }
        return 0;
    }

    /**
     * Example: with platform "LITE|PRO", a Lite minimum of 3 and a Pro minimum of 5, the split
     * yields "LITE" and "PRO". The loop keeps max(0,3)=3, then max(3,5)=5, and returns 5. A value
     * without "|" goes straight to the single-platform overload, and so does null when there is no
     * bundle.
     */
    public static int minServiceLevelForSDK(Context context) {
        String platform = null;
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            platform = bundle.getString("com.bradaro.platform");
        }
        // Several platforms may be listed separated by '|'; the highest requirement wins.
        if (platform != null && platform.contains("|")) {
            int minServiceApiLevel = 0;
            // The bar is escaped because split takes a regex, and a bare "|" would split between
            // every character. split drops trailing empty parts, but a leading "|" yields an empty
            // first part that resolves to the generic key.
            for (String str : platform.split("\\|")) {
                minServiceApiLevel = Math.max(minServiceApiLevel, minServiceLevelForSDK(context, str));
            }
            return minServiceApiLevel;
        }
        return minServiceLevelForSDK(context, platform);
    }

    /**
     * Each branch reads the app's meta-data again, so a multi-platform list costs one
     * PackageManager lookup per part.
     */
    public static int minServiceLevelForSDK(Context context, String platform) {
        if (platform == null || platform.isEmpty()) {
            return minPlatformServiceLevel(context);
        }

        switch (platform) {
            case PLATFORM_LITE:
                return minLiteServiceLevel(context);
            case PLATFORM_PRO:
                return minProServiceLevel(context);
            case PLATFORM_CARDBOARD:
                return minCardboardServiceLevel(context);
            case PLATFORM_HOLOBOARD:
                return minHoloboardServiceLevel(context);
            default:
                return minPlatformServiceLevel(context);
        }
    }

    /**
     * The per-platform readers return 0 when the bundle or key is missing, so a missing entry
     * never raises the maximum the caller computes.
     */
    private static int minHoloboardServiceLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.sdk.MinServiceLevel.Holoboard");
        }
        return 0;
    }

    private static int minCardboardServiceLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.sdk.MinServiceLevel.Cardboard");
        }
        return 0;
    }

    private static int minLiteServiceLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.sdk.MinServiceLevel.Lite");
        }
        return 0;
    }

    private static int minProServiceLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.sdk.MinServiceLevel.Pro");
        }
        return 0;
    }

    private static int minPlatformServiceLevel(Context context) {
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.sdk.MinServiceLevel");
        }
        return 0;
    }

    /**
     * Mirrors minServiceLevelForSDK: the platform list still comes from the app's own meta-data,
     * but each per-platform minimum is read from the service app's meta-data.
     */
    public static int minSDKLevelForService(Context context) {
        String platform = null;
        Bundle bundle = getAppMetadataBundle(context);
        if (bundle != null) {
            platform = bundle.getString("com.bradaro.platform");
        }
        // Several platforms may be listed separated by '|'; the highest requirement wins.
        if (platform != null && platform.contains("|")) {
            int minServiceApiLevel = 0;
            for (String str : platform.split("\\|")) {
                minServiceApiLevel = Math.max(minServiceApiLevel, minSDKLevelForService(context, str));
            }
            return minServiceApiLevel;
        }
        return minSDKLevelForService(context, platform);
    }

    /**
     * Uses the same mapping as minServiceLevelForSDK(Context, String); null, empty and unknown
     * names all use the generic MinSDKLevel key.
     */
    public static int minSDKLevelForService(Context context, String platform) {
        if (platform == null || platform.isEmpty()) {
            return minSDKLevelForPlatformService(context);
        }
        switch (platform) {
            case PLATFORM_LITE:
                return minSDKLevelForLiteService(context);
            case PLATFORM_PRO:
                return minSDKLevelForProService(context);
            case PLATFORM_CARDBOARD:
                return minSDKLevelForCardboardService(context);
            case PLATFORM_HOLOBOARD:
                return minSDKLevelForHoloboardService(context);
            default:
                return minSDKLevelForPlatformService(context);
        }
    }

    /**
     * Public, unlike the SDK-side readers. Returns 0 when no service package is installed or the
     * key is missing.
     */
    public static int minSDKLevelForHoloboardService(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.service.MinSDKLevel.Holoboard");
        }
        return 0;
    }

    public static int minSDKLevelForCardboardService(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.service.MinSDKLevel.Cardboard");
        }
        return 0;
    }

    public static int minSDKLevelForLiteService(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.service.MinSDKLevel.Lite");
        }
        return 0;
    }

    public static int minSDKLevelForProService(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.service.MinSDKLevel.Pro");
        }
        return 0;
    }

    public static int minSDKLevelForPlatformService(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getInt("com.bradaro.platform.service.MinSDKLevel");
        }
        return 0;
    }

    /**
     * True when the device manufacturer string contains CU_MANUFACTURER_NAME as a case-sensitive
     * substring. No Context is needed because only android.os.Build is read.
     */
    public static boolean isCU() {
        return android.os.Build.MANUFACTURER.contains(Constants.CU_MANUFACTURER_NAME);
    }

    /**
     * Returns "" only when there is no service bundle. If the bundle lacks the key, getString
     * returns null, so callers must handle both results.
     */
    public static String environmentDetails(Context context) {
        Bundle bundle = getServiceAppMetadataBundle(context);
        if (bundle != null) {
            return bundle.getString("com.bradaro.platform.service.Environment");
        }
        return "";
    }
}
