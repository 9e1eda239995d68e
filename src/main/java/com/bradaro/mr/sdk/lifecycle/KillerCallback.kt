/*
 * Listener that LifecycleAPI calls for each kill request the lifecycle service sends.
 */
package com.bradaro.mr.sdk.lifecycle

interface KillerCallback {
    fun killMe()
}
