/*
 * Reads version and API-level values from manifest meta-data, either from the calling app's own
 * package or from whichever companion service package is installed. The eight metadata getters
 * share one pattern: fetch a metadata Bundle, return -1 or null when it is missing, otherwise read
 * one key. Service lookups go through getServiceAppInfo, which probes four package names in a
 * fixed order. getServicePackageName reuses that probe to pick the bind target. A null Context
 * yields the sentinel values rather than an exception.
 */
package com.bradaro.mr.common.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import timber.log.Timber;

public class Build
{
    private static final String TAG = "Build";

    //SDK information
    public static int sdkApiLevel(Context context)
    {
        Bundle bundle = getAppMetadataBundle(context);
        // -1 means no Bundle was available (null context, package not found, or no meta-data
        // entries). A Bundle lacking this key, or holding a non-integer under it, makes getInt
        // return 0 instead, so the caller sees 0 rather than -1.
        int code = -1;
        if(bundle != null)
        {
            code = bundle.getInt("com.bradaro.CommonServiceSDKAPILevel");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return code;
        }
        return code;
    }

    public static int minServiceApiLevel(Context context)
    {
        Bundle bundle = getAppMetadataBundle(context);
        int code = -1;
        if(bundle != null)
        {
            // Read from the calling app's own meta-data, the same Bundle as sdkApiLevel, whereas
            // minSdkApiLevel reads the service package's Bundle.
            code = bundle.getInt("com.bradaro.CommonServiceSDKMinAPILevel");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return code;
        }
        return code;
    }

    public static String sdkVersion(Context context)
    {
        Bundle bundle = getAppMetadataBundle(context);
        String version = null;
        if(bundle != null)
        {
            // getString gives null both when the key is absent and when no Bundle exists, so null
            // alone does not tell the two cases apart.
            version = bundle.getString("com.bradaro.CommonServiceSDKVersion");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return version;
        }
        return version;
    }

    public static String sdkCodeName(Context context)
    {
        Bundle bundle = getAppMetadataBundle(context);
        String codeName = null;
        if(bundle != null)
        {
            codeName = bundle.getString("com.bradaro.CommonServiceSDKCodeName");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return codeName;
        }
        return codeName;
    }

    //Service information
    public static int serviceApiLevel(Context context)
    {
        // Same -1 and 0 behaviour as sdkApiLevel, but the Bundle comes from the first installed
        // companion package found by getServiceAppInfo.
        Bundle bundle = getServiceAppMetadataBundle(context);
        int code = -1;
        if(bundle != null)
        {
            code = bundle.getInt("com.bradaro.CommonServiceAPILevel");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return code;
        }
        return code;
    }

    public static int minSdkApiLevel(Context context)
    {
        Bundle bundle = getServiceAppMetadataBundle(context);
        int code = -1;
        if(bundle != null)
        {
            code = bundle.getInt("com.bradaro.CommonServiceMinAPILevel");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return code;
        }
        return code;
    }

    public static String serviceVersion(Context context)
    {
        Bundle bundle = getServiceAppMetadataBundle(context);
        String version = null;
        if(bundle != null)
        {
            version = bundle.getString("com.bradaro.CommonServiceVersion");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return version;
        }
        return version;
    }

    public static String serviceCodeName(Context context)
    {
        Bundle bundle = getServiceAppMetadataBundle(context);
        String codeName = null;
        if(bundle != null)
        {
            codeName = bundle.getString("com.bradaro.CommonServiceCodeName");
        }
        else
        {
            Log.e(TAG, "Bundle is null");
            return codeName;
        }
        return codeName;
    }

    private static Bundle getServiceAppMetadataBundle(Context context)
    {
        Bundle result = null;
        if (context == null)
        {
            return result;
        }
        ApplicationInfo info = getServiceAppInfo(context);
        if (info != null)
        {
            // metaData is null when the package declares no meta-data entries, so null can be
            // returned here even though the package was found.
            return info.metaData;
        }
        return result;
    }

    public static String getServicePackageName(Context context)
    {
        // When no candidate package is found, including when context is null, the default package
        // name is returned, so start() always receives a non-null name to bind to.
        ApplicationInfo info = getServiceAppInfo(context);
        if (info != null)
        {
            return info.packageName;
        }
        return Constants.JIO_TESSERACT_PACKAGE;
    }

    private static ApplicationInfo getServiceAppInfo(Context context)
    {
        ApplicationInfo result = null;
        if (context == null)
        {
            return result;
        }

        PackageManager pm = context.getPackageManager();
        try
        {
            // Probe order decides which companion wins when several are installed: ENTERPRISE_JG,
            // then ENTERPRISE_X, then CONSUMER_JG, then CONSUMER_X, each NameNotFoundException
            // moving on to the next. GET_META_DATA is required for info.metaData to be filled in.
            result = pm.getApplicationInfo(Constants.JIO_TESSERACT_ENTERPRISE_JG_PACKAGE, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            try
            {
                result = pm.getApplicationInfo(Constants.JIO_TESSERACT_ENTERPRISE_X_PACKAGE, PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e2)
            {
                try
                {
                    result = pm.getApplicationInfo(Constants.JIO_TESSERACT_CONSUMER_JG_PACKAGE, PackageManager.GET_META_DATA);
                }
                catch (PackageManager.NameNotFoundException e3)
                {
                    try
                    {
                        result = pm.getApplicationInfo(Constants.JIO_TESSERACT_CONSUMER_X_PACKAGE, PackageManager.GET_META_DATA);
                    }
                    catch (PackageManager.NameNotFoundException e4)
                    {
                        // Only the last miss is logged; result stays null.
                        Timber.e(e4);
                    }
                }
            }
        }

        return result;
    }

    //App information
    private static Bundle getAppMetadataBundle(Context context)
    {
        Bundle result = null;
        if (context == null)
        {
            return result;
        }

        PackageManager pm = context.getPackageManager();
        try
        {
            // Returns from inside try; the null below is reached only after a failed lookup.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Application might not be installed");
            Timber.e(e);
        }

        return result;
    }
}
