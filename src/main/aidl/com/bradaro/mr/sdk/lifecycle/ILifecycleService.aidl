package com.bradaro.mr.sdk.lifecycle;

import com.bradaro.mr.sdk.lifecycle.IActiveAppCallback;
import com.bradaro.mr.sdk.lifecycle.IKillerCallback;
import com.bradaro.mr.sdk.lifecycle.IMessageCallback;

/** The platform's app lifecycle service (binder code 18), used by LifecycleAPI. */
interface ILifecycleService {
    void registerCallback(String pkg, IActiveAppCallback callback);
    void unregisterCallback(String pkg, IActiveAppCallback callback);
    void registerMessageCallback(String pkg, IMessageCallback callback);
    void unregisterMessageCallback(String pkg, IMessageCallback callback);
    void registerKillerCallback(String pkg, IKillerCallback callback);
    void unregisterKillerCallback(String pkg, IKillerCallback callback);
    void sendMessage(String fromPackage, String toPackage, String message, long timestampMs);
    void relaunchActiveApp(String pkg);
    void forceCloseActiveApp(String pkg);
    void killApps(String pkg, int scope, in List<String> packages);
}
