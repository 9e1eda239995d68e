/*
 * Holds process-wide app and device identity for analytics, plus a lookup for saved values. A
 * caller runs init once with a Context and a key-to-value lookup. init fills the app fields from
 * the package manager and manifest, then stores the lookup that fetchValue later calls. The app
 * fields stay null until init runs, and their private setters let only this object change them.
 */
package com.bradaro.mr.common.sdk.analytics.builder

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import timber.log.Timber

/**
 * Manifest meta-data flag that marks an app as a 3D app.
 */
private const val TAG_3D_APP = "mr_app"

object DataStore {
    var platformName = Build.DEVICE
        private set
    /**
     * Decided once, when the object is first loaded: a manufacturer string containing the marker
     * gives COMPUTE, and anything else gives PHONE.
     */
    var platformType = if (Build.MANUFACTURER.contains("BradaRo")) "COMPUTE" else "PHONE"
        private set

    //normal appInfo
    var appVersion: String? = null
        private set
    var appVersionCode: Long? = null
        private set
    var appName: String? = null
        private set
    var appPackage: String? = null
        private set
    var appType: String? = null
        private set

    /**
     * Null until init runs; while it is null, fetchValue returns null for every key.
     */
    private var fetchSavedData: ((String) -> String?)? = null

    fun init(context: Context, getSavedData: (String) -> String?) {
        updateApplicationInfo(context)
        this.fetchSavedData = getSavedData
    }

    // ApplicationInfo
    private fun updateApplicationInfo(context: Context) {
        try {
            appPackage = context.packageName
            context.packageManager.getPackageInfo(context.packageName, 0).apply {
                appVersion = versionName
                appVersionCode = longVersionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
            appVersion = "v4.55.0"
        }
        context.applicationInfo.let {
            // A labelRes of 0 means there is no label resource, so the raw label is used instead
            // of a localized string.
            appName = if (it.labelRes == 0)
                it.nonLocalizedLabel.toString()
            else
                context.getString(it.labelRes)
        }
        appType = getAppType(context)
    }

    /**
     * Gives "3D" only when the manifest meta-data flag TAG_3D_APP ("mr_app") is true; otherwise "2D".
     */
    private fun getAppType(context: Context): String {
        return (context.createPackageContext(context.packageName, Context.CONTEXT_IGNORE_SECURITY)
            ?.let { contextInstance ->
                val packageManager = contextInstance.packageManager
                val applicationInfo = packageManager?.getApplicationInfo(
                    contextInstance.packageName,
                    PackageManager.GET_META_DATA
                )
                val metaData = applicationInfo?.metaData
                metaData?.getBoolean(TAG_3D_APP) ?: false
            } == true)
            .let { if (it) "3D" else "2D" }
    }

    fun fetchValue(parameter: String?): String? {
        // Returns null for a null key, before init, or when the lookup throws; a thrown exception
        // is only logged.
        return try {
            if (parameter != null) {
                fetchSavedData?.invoke(parameter)
            } else null
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }
}
