/*
 * Listener for screen-cast recording events: start, stop and status updates must be implemented,
 * while both onError overloads and the limit report default to doing nothing.
 */
package com.bradaro.mr.sdk.casting

interface ScreenCastRecordingCallback {
    @Deprecated("deprecated in Service Version 4.44.x", ReplaceWith("onError(code: Int, msg: String?)", "com.bradaro.mr.sdk.casting"))
    fun onError(code: Int) {}
    fun onError(code: Int, msg: String?) {}
    fun onRecordingStarted(timestamp: Long)
    fun onRecordingStopped(timestamp: Long)
    fun onRecordingStatusUpdated(isActive: Boolean, timestamp: Long)
    fun onRecordingLimitFound(userId: String, usedKbs: Double, totalKbs: Double, usedTime: Long,
                              totalTime: Long) {}
}
