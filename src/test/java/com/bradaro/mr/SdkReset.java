package com.bradaro.mr;

import android.os.Handler;
import android.os.Looper;

import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.analytics.AnalyticsAPI;
import com.bradaro.mr.notification.sdk.NotificationManager;

import java.lang.reflect.Field;

import timber.log.Timber;

/** Clears the SDKs' process-wide singletons, which outlive a test in the test JVM. */
public final class SdkReset {
    private SdkReset() {
    }

    public static void reset() throws Exception {
        Object analytics = field(AnalyticsAPI.class, "sInstance").get(null);
        if (analytics != null) {
            // The thread is joined, so a later test's idle never meets a looper that is quitting.
            Looper looper = ((Handler) field(AnalyticsAPI.class, "mHandler").get(analytics)).getLooper();
            looper.quitSafely();
            looper.getThread().join(10_000);
        }
        field(AnalyticsAPI.class, "sInstance").set(null, null);
        field(CommonAPIManager.class, "sInstance").set(null, null);
        field(com.bradaro.mr.common.sdk.notification.NotificationAPI.class, "sInstance").set(null, null);
        field(com.bradaro.mr.notification.sdk.NotificationAPI.class, "sInstance").set(null, null);
        field(NotificationManager.class, "sInstance").set(null, null);
        Timber.uprootAll();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
