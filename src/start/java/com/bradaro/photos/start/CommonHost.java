package com.bradaro.photos.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.HandlerThread;

import standin.common.CommonService;
import standin.common.Remote;
import standin.notification.NotificationService;

/**
 * The common SDK's and the notification SDK's side of the platform on Robolectric: the meta-data
 * that the two SDKs read from the service package, and the stand-in services that answer their
 * binds.
 */
public final class CommonHost {
    /**
     * From 13 on, analytics uses the service methods ending in 2 and adds only time and app
     * parameters; 3 to 12 add the full parameters and use the others; below 3 analytics is silent.
     */
    public static final int COMMON_SERVICE_API_LEVEL = 13;
    public static final String COMMON_LEVEL_KEY = "com.bradaro.CommonServiceAPILevel";

    private CommonHost() {
    }

    /** Puts the two services' meta-data into the service package's bundle. */
    public static void putMetaData(Bundle b) {
        b.putInt(COMMON_LEVEL_KEY, COMMON_SERVICE_API_LEVEL);
        b.putInt("com.bradaro.CommonServiceMinAPILevel", 1);
        b.putString("com.bradaro.CommonServiceVersion", "1.0");
        b.putString("com.bradaro.CommonServiceCodeName", "standin");
        b.putInt("com.bradaro.NotificationServiceAPILevel", 1);
        b.putInt("com.bradaro.NotificationServiceMinAPILevel", 1);
        b.putString("com.bradaro.NotificationServiceVersion", "1.0");
        b.putString("com.bradaro.NotificationServiceCodeName", "standin");
    }

    /** Answers the common SDK's bind with a stand-in common service, which is returned. */
    public static CommonService serveCommon(Application app) {
        CommonService service = new CommonService(app);
        ServicePackage.serve(app, CommonService.ACTION, CommonService.ACTION, Remote.of(service));
        return service;
    }

    /** Answers the notification SDK's bind with a stand-in notification service. */
    public static NotificationService serveNotification(Application app) {
        NotificationService service = new NotificationService();
        ServicePackage.serve(app, NotificationService.ACTION, NotificationService.ACTION, Remote.of(service));
        return service;
    }

    /**
     * Runs what was posted to the main thread and to the analytics thread, until both are idle.
     */
    public static void idle() {
        for (int i = 0; i < 3; i++) {
            ServicePackage.idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof HandlerThread && t.isAlive() && "AnayticsAPI Thread".equals(t.getName())
                        && ((HandlerThread) t).getLooper() != null) {
                    shadowOf(((HandlerThread) t).getLooper()).idle();
                }
            }
        }
    }
}
