/*
 * Listener for the relaunch and force-close events that LifecycleAPI fans out.
 */
package com.bradaro.mr.sdk.lifecycle

interface ActiveAppCallback {
    fun onRelaunch()
    fun onForceClose()
}
