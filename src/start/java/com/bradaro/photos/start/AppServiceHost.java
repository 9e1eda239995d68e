package com.bradaro.photos.start;

import android.app.Application;
import android.os.Bundle;

import standin.appservice.AppService;
import standin.common.Remote;
import standin.user.UserService;

/**
 * The headset platform's app service and user service on Robolectric: the meta-data that the
 * app-service SDK and the user SDK read from the service package, and the stand-ins that answer
 * their binds, behind a {@link Remote} so that calls are parcelled as across processes. Both SDKs
 * look for the same service package as {@link ServicePackage}.
 */
public final class AppServiceHost {
    /** The action AppManager binds. */
    public static final String APP_SERVICES = "APP_SERVICES";
    /** The action UserManager binds. */
    public static final String USER_SERVICES = "ACTION_USER_SERVICES";
    /** Above 4, the SDK registers package and permission callbacks for its own package. */
    public static final int APP_SERVICE_API_LEVEL = 5;
    public static final int USER_SERVICES_API_LEVEL = 1;

    private AppServiceHost() {
    }

    /** Puts the service package's meta-data of both services into {@code metaData}. */
    public static void putMetaData(Bundle metaData) {
        metaData.putInt("com.bradaro.AppServiceAPILevel", APP_SERVICE_API_LEVEL);
        metaData.putInt("com.bradaro.AppServiceMinAPILevel", 1);
        metaData.putString("com.bradaro.AppServiceVersion", "standin-" + APP_SERVICE_API_LEVEL);
        metaData.putString("com.bradaro.AppServiceCodeName", "standin");
        metaData.putInt("com.bradaro.mr.userservices.UserServicesAPILevel", USER_SERVICES_API_LEVEL);
        metaData.putInt("com.bradaro.mr.userservices.UserServicesMinAPILevel", 1);
        metaData.putString("com.bradaro.mr.userservices.UserServicesVersion", "standin-" + USER_SERVICES_API_LEVEL);
        metaData.putString("com.bradaro.mr.userservices.UserServicesCodeName", "standin");
        metaData.putString("com.bradaro.mr.BuildVariant", "standin");
    }

    /** Answers AppManager's bind with a new app-service stand-in, and returns it. */
    public static AppService serveAppService(Application app) {
        AppService service = new AppService(app, ServicePackage.NAME);
        ServicePackage.serve(app, APP_SERVICES, AppService.class.getName(), Remote.of(service));
        return service;
    }

    /** Answers UserManager's bind with a new user-service stand-in, and returns it. */
    public static UserService serveUserService(Application app) {
        UserService service = new UserService();
        ServicePackage.serve(app, USER_SERVICES, UserService.class.getName(), Remote.of(service));
        return service;
    }
}
