/*
 * Callback interface without default bodies, so implementers must override all twelve methods,
 * covering backgrounds, link preparation and casting states, requests and error codes.
 */
package com.bradaro.mr.sdk.casting

interface CastingStatusCallback {
    fun onBackgroundUpdated(background: Background)
    fun onBackgroundFetchingError(errorCode: Int)
    fun onBackgroundListUpdated(backgrounds: List<Background>)
    fun onPreparingLink()
    fun onReadyToCast(link: String)
    fun onLinkGenerationError(errorCode: Int)
    fun onCastingOff()
    fun onCastingOn()
    fun onCastingPaused()
    fun onCastingError(errorCode: Int)
    fun onCastingOnRequested()
    fun onCastingOffRequested()
}
