package com.bradaro.photos.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * The headset's platform service app on Robolectric, the Android host: installs its package with
 * the meta-data that the SDKs read and hands a stand-in binder to a bind of one of its actions.
 */
public final class ServicePackage {
    public static final String NAME = "com.bradaro.mr";

    private ServicePackage() {
    }

    /** Installs (or replaces) the service package with the given meta-data. */
    public static void install(Application app, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = NAME;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NAME;
        info.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Answers a bind of {@code action} in the service package with {@code binder}. */
    public static void serve(Application app, String action, String className, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(NAME), new ComponentName(NAME, className), binder);
    }

    /** Runs what was posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
