/*
 * Receives install, uninstall and error events relayed by PackageAPI.
 */
package com.bradaro.mr.appservicesdk.packages

interface PackageCallback {

    fun onAppInstall(packageName: String)
    fun onAppUnInstall(packageName: String)
    fun onError(errorCode: Int?)

}
