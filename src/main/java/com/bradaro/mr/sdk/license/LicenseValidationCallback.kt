/*
 * Reports license validation success, or failure with an integer error code, for a package.
 */
package com.bradaro.mr.sdk.license

interface LicenseValidationCallback {
    fun onValidated(appPackageName: String)
    fun onFailed(error: Int, appPackageName: String)
}
