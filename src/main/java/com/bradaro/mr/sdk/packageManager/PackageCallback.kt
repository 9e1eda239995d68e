package com.bradaro.mr.sdk.packageManager

/**
 * Callback for listening to the install and uninstall events of the packages.
 */
interface PackageCallback {

    /**
     * Called when a package is uninstalled in the OS.
     *
     * @param packageName Name of the uninstalled package.
     */
    fun onAppUninstall(packageName: String)

    /**
     * Called when a package is installed in the OS.
     *
     * @param packageName Name of the installed package.
     */
    fun onAppInstall(packageName: String)
}
