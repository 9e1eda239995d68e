/*
 * Callbacks reporting service readiness, Int service errors and trim-memory levels.
 */
package com.bradaro.mr.usersdk

import com.bradaro.userSDK.annotation.UserSDKError

interface CoreCallback {
    fun onServiceReady()
    fun onServiceError(@UserSDKError error: Int)
    fun onTrimMemoryEvent(level:Int)
}
