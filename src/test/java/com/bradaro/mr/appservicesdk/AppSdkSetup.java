package com.bradaro.mr.appservicesdk;

import android.app.Application;
import android.os.Bundle;

import com.bradaro.mr.appservicesdk.packages.PackageAPI;
import com.bradaro.mr.appservicesdk.permission.PermissionAPI;
import com.bradaro.photos.start.AppServiceHost;
import com.bradaro.photos.start.ServicePackage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

import standin.appservice.AppService;
import timber.log.Timber;

/** Test set-up: the app-service SDK's singletons reset, the service package installed, its bind served. */
final class AppSdkSetup {
    private AppSdkSetup() {
    }

    /** Installs the service package at the given API level and serves a new app-service stand-in. */
    static AppService serve(int apiLevel) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        AppServiceHost.putMetaData(metaData);
        metaData.putInt("com.bradaro.AppServiceAPILevel", apiLevel);
        ServicePackage.install(app, metaData);
        return AppServiceHost.serveAppService(app);
    }

    /** Serves a new stand-in at the host's API level and starts AppManager on it. */
    static AppService start() throws Exception {
        AppService service = serve(AppServiceHost.APP_SERVICE_API_LEVEL);
        AppManager.getInstance().start(RuntimeEnvironment.getApplication());
        ServicePackage.idle();
        return service;
    }

    /** Clears what the SDK's process-wide objects hold from an earlier test. */
    static void reset() throws Exception {
        Timber.uprootAll();
        set(AppManager.class, null, "sInstance", null);
        set(PackageAPI.class, PackageAPI.INSTANCE, "mIPackageService", null);
        set(PackageAPI.class, PackageAPI.INSTANCE, "context", null);
        ((Collection<?>) get(PackageAPI.class, PackageAPI.INSTANCE, "packageCallbacks")).clear();
        set(PermissionAPI.class, PermissionAPI.INSTANCE, "mIPermissionService", null);
        set(PermissionAPI.class, PermissionAPI.INSTANCE, "context", null);
        ((Collection<?>) get(PermissionAPI.class, PermissionAPI.INSTANCE, "permissionCallbacks")).clear();
    }

    private static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
