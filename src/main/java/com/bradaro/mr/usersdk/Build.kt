/*
 * Reads SDK and service version data from Android manifest meta-data and reports which installed
 * service app is in use. The sdk* readers use the host app's own meta-data, while the service*
 * readers and getBuildVariant use the meta-data of the first service package that
 * getServiceAppInfo finds. Each public reader checks the context, fetches a Bundle and returns one
 * value, falling back to -1 for Int results and null for String results. Nothing is cached, so
 * every call queries PackageManager again.
 */
package com.bradaro.mr.usersdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import timber.log.Timber

object Build {
    /**
     * -1 means a null context or no Bundle. If the Bundle exists but lacks
     * "com.bradaro.mr.usersdk.UserSDKAPILevel", Bundle.getInt yields 0, so 0 and -1 mean different
     * failures.
     */
    fun sdkApiLevel(context: Context?): Int {
        if (isContextNotNull(context)) {
            val metadataBundle = getAppMetadataBundle(context!!)
            metadataBundle?.let { return metadataBundle.getInt(SDK_BASE_PATH + ".UserSDKAPILevel") }
        }
        return -1
    }

    fun minSdkApiLevel(context: Context?): Int {
        if (isContextNotNull(context)) {
            val metadataBundle = getAppMetadataBundle(context!!)
            metadataBundle?.let { return metadataBundle.getInt(SDK_BASE_PATH + ".UserSDKMinAPILevel") }
        }
        return -1
    }

    /**
     * Bundle.getString yields null for a missing key, so null covers both a failed lookup and an
     * absent key.
     */
    fun sdkVersion(context: Context?): String? {
        if (isContextNotNull(context)) {
            val metadataBundle = getAppMetadataBundle(context!!)
            metadataBundle?.let { return metadataBundle.getString(SDK_BASE_PATH + ".UserSDKVersion") }
        }
        return null
    }

    fun sdkCodeName(context: Context?): String? {
        if (isContextNotNull(context)) {
            val metadataBundle = getAppMetadataBundle(context!!)
            metadataBundle?.let { return metadataBundle.getString(SDK_BASE_PATH + ".UserSDKCodeName") }
        }
        return null
    }

    /**
     * Reads the service app's meta-data, so the result depends on which package getServiceAppInfo
     * finds first. A Bundle without the key again gives 0 rather than -1.
     */
    fun serviceApiLevel(context: Context?): Int {
        if (isContextNotNull(context)) {
            val metadataBundle = getServicesAppMetadataBundle(context!!)
            metadataBundle?.let {
                return metadataBundle.getInt(
                    SERVICES_BASE_PATH + ".UserServicesAPILevel"
                )
            }
        }
        return -1
    }

    fun minServiceApiLevel(context: Context?): Int {
        if (isContextNotNull(context)) {
            val metadataBundle = getServicesAppMetadataBundle(context!!)
            metadataBundle?.let {
                return metadataBundle.getInt(
                    SERVICES_BASE_PATH + ".UserServicesMinAPILevel"
                )
            }
        }
        return -1
    }

    fun serviceVersion(context: Context?): String? {
        if (isContextNotNull(context)) {
            val metadataBundle = getServicesAppMetadataBundle(context!!)
            metadataBundle?.let { return metadataBundle.getString(SERVICES_BASE_PATH + ".UserServicesVersion") }
        }
        return null
    }

    fun serviceCodeName(context: Context?): String? {
        if (isContextNotNull(context)) {
            val metadataBundle = getServicesAppMetadataBundle(context!!)
            metadataBundle?.let { return metadataBundle.getString(SERVICES_BASE_PATH + ".UserServicesCodeName") }
        }
        return null
    }

    /**
     * Read from the service app's meta-data under the literal key "com.bradaro.mr.BuildVariant",
     * which uses neither base path.
     */
    fun getBuildVariant(context: Context?): String? {
        if (isContextNotNull(context)) {
            val metadataBundle = getServicesAppMetadataBundle(context!!)
            metadataBundle?.let {
                return metadataBundle.getString("com.bradaro.mr.BuildVariant")
            }
        }
        return null
    }

    /**
     * Logs the null, so a misuse is reported before each reader returns its default.
     */
    private fun isContextNotNull(context: Context?): Boolean {
        return if (context == null) {
            logE("Context can't be null")
            false
        } else true
    }

    @JvmStatic
    private val SERVICES_BASE_PATH = "com.bradaro.mr.userservices"

    @JvmStatic
    private val SDK_BASE_PATH = "com.bradaro.mr.usersdk"

    /**
     * Looks up the host app by its own packageName. metaData is null when the manifest declares
     * none, and callers treat that like a failed lookup.
     */
    private fun getAppMetadataBundle(context: Context): Bundle? {
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            return appInfo.metaData
        } catch (exception: PackageManager.NameNotFoundException) {
            logE(
                "Application with package name:"
                        + context.packageName
                        + " might not be installed or "
                        + "requested Mete-data not found"
            )
            // Timber records the stack trace only where a Timber tree is planted, while logE above
            // always reaches logcat.
            Timber.e(exception)
        }
        return null
    }

    private fun getServicesAppMetadataBundle(context: Context): Bundle? {
        val packageObject = getServiceAppInfo(context)
        return packageObject?.metaData
    }

    // Tries the known service app packages in turn; only the last failure is logged
    private fun getServiceAppInfo(context: Context?): ApplicationInfo? {
        // A null context returns null without calling logE, and getServicePackageName then falls
        // back to C.BASE_PACKAGE.
        if (context == null) {
            return null
        }
        val packageManager = context.packageManager

        // The order is enterprise JG, enterprise X, consumer JG, consumer X, and the first
        // installed package wins. For example, with only "com.bradaro.mr.jxr" installed, three
        // lookups throw and the fourth returns.
        return try {
            packageManager.getApplicationInfo(
                C.JIO_TESSERACT_ENTERPRISE_JG_PACKAGE,
                PackageManager.GET_META_DATA
            )
        } catch (exception: PackageManager.NameNotFoundException) {
            try {
                packageManager.getApplicationInfo(
                    C.JIO_TESSERACT_ENTERPRISE_X_PACKAGE,
                    PackageManager.GET_META_DATA
                )
            } catch (exception: PackageManager.NameNotFoundException) {
                try {
                    packageManager.getApplicationInfo(
                        C.JIO_TESSERACT_CONSUMER_JG_PACKAGE,
                        PackageManager.GET_META_DATA
                    )
                } catch (exception: PackageManager.NameNotFoundException) {
                    try {
                        packageManager.getApplicationInfo(
                            C.JIO_TESSERACT_CONSUMER_X_PACKAGE,
                            PackageManager.GET_META_DATA
                        )
                    } catch (exception: PackageManager.NameNotFoundException) {
                        Timber.e(exception)
                        null
                    }
                }
            }
        }
    }

    /**
     * Never returns null. The fallback C.BASE_PACKAGE equals C.JIO_TESSERACT_CONSUMER_JG_PACKAGE,
     * so finding no app and finding that app give the same name.
     */
    fun getServicePackageName(context: Context?): String {
        return getServiceAppInfo(context)?.packageName ?: C.BASE_PACKAGE
    }


    @JvmStatic
    private val TAG = Build::class.java.name

    private fun logD(message: Any?) {
        if (UserManager.getLogEnable()) {
            Log.d(TAG, "==================$message")
        }
    }

    private fun logE(errorMessage: Any?) {
        // Errors are always logged, while logD is gated by UserManager.getLogEnable().
        Log.e(TAG, "==================$errorMessage")
    }
}
