/*
 * Interface for starting and stopping casting, each call carrying a Background.
 */
package com.bradaro.mr.sdk.casting

interface CastingExecutor {
    fun isSupported(): Boolean
    fun onStartCastingRequested(payload: String, background: Background)
    fun onStopCastingRequested(background: Background)
}
