package com.bradaro.mr.sdk.lifecycle;

/** App-to-app messages delivered by the lifecycle service. */
oneway interface IMessageCallback {
    void onReceived(String toPackageName, String fromPackageName, String message, long timestampMs);
    void onUnregistered();
}
