/*
 * Builds ActivityOptions bundles for starting activities or pending intents, and targets the
 * display of the selected live video route when one exists. A single cached instance keeps the
 * MediaRouter and UsbManager it obtained from the first Context it was given. Both public methods
 * first check whether any USB device is attached; without one, no launch display is ever set. On
 * API levels above TIRAMISU, every bundle also allows background activity starts, while on
 * TIRAMISU and below the result is null unless a presentation display is found.
 */
package com.bradaro.mr.utility.display

import android.app.ActivityOptions
import android.content.Context
import android.hardware.usb.UsbManager
import android.media.MediaRouter
import android.os.Build
import android.os.Bundle

/**
 * The constructor is private, so instances come only from getInstance.
 */
class ExternalDisplayUtil private constructor(mContext: Context) {
    private var mediaRouter: MediaRouter?
    private var usbManager: UsbManager?
    var TAG = "ExternalDisplayUtil"

    companion object {
        /**
         * After the first call, getInstance returns this cached object and ignores the Context
         * passed in.
         */
        private var externalDisplayUtil: ExternalDisplayUtil? = null
        fun getInstance(mContext: Context): ExternalDisplayUtil? {
            if (externalDisplayUtil == null) {
                externalDisplayUtil = ExternalDisplayUtil(mContext)
            }
            return externalDisplayUtil
        }
    }

    init {
        // The as? casts yield null instead of throwing, which is why later code reaches both
        // services only through safe calls.
        mediaRouter = mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE) as? MediaRouter
        usbManager = mContext.getSystemService(Context.USB_SERVICE) as? UsbManager
    }

    /**
     * With no USB device attached, the result is a plain options bundle or null, depending only on
     * the API level.
     */
    fun getExternalDisplayBundle(): Bundle? {
        if (!isUSBDisplay()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                val bundleActivity = ActivityOptions.makeBasic()
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    bundleActivity.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                    bundleActivity.setPendingIntentCreatorBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                    )
                }
                return bundleActivity.toBundle()
            } else {
                return null
            }
        }
        // When a presentation display is found, launchDisplayId is set to its id. For example, a
        // presentation display with id 2 makes the launch open on display 2.
        if (isHavingExternalDisplay()) {
            val myRouteInfo = mediaRouter?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)
            if (myRouteInfo?.presentationDisplay != null) {
                val bundleActivity = ActivityOptions.makeBasic()
                // The !! here relies on the null check just above it.
                bundleActivity.launchDisplayId = myRouteInfo.presentationDisplay!!.displayId
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    bundleActivity.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                    bundleActivity.setPendingIntentCreatorBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                    )
                }
                return bundleActivity.toBundle()
            }
        }
        // This fallback covers the case where USB devices are attached but the selected route has
        // no presentation display.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            val bundleActivity = ActivityOptions.makeBasic()
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                bundleActivity.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                bundleActivity.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                )
            }
            return bundleActivity.toBundle()
        } else {
            return null
        }
    }

    /**
     * Returns true only when at least one USB device is attached and the selected live video route
     * has a presentation display.
     */
    fun isHavingExternalDisplay(): Boolean {
        if (!isUSBDisplay()) {
            return false
        }
        val myRouteInfo = mediaRouter?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)
        return myRouteInfo?.presentationDisplay != null
    }

    private fun isUSBDisplay(): Boolean {
        // Any attached USB device counts here, whatever its kind. A missing manager or device list
        // gives false.
        return usbManager?.deviceList?.isNotEmpty() ?: false
    }
}
