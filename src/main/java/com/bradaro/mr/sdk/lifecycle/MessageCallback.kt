/*
 * Listener for messages that LifecycleAPI accepted for this app's package, with the sender and
 * timestamp.
 */
package com.bradaro.mr.sdk.lifecycle

interface MessageCallback {
    fun onReceived(fromPackageName: String?, message: String?, timestampMs: Long)
}
