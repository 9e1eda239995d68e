package com.bradaro.photos.start;

import android.app.Application;
import android.os.Bundle;

import standin.common.CommonService;
import standin.headset.JmrService;

/**
 * The device around the app on Robolectric: installs the platform's service package with every
 * SDK's meta-data and answers the binds of the headset's and the common service.
 */
public final class AppHost {
    public final JmrService headset;
    public final CommonService common;

    private AppHost(JmrService headset, CommonService common) {
        this.headset = headset;
        this.common = common;
    }

    public static AppHost installServices(Application app) {
        Bundle metaData = new Bundle();
        HeadsetHost.putMetaData(metaData);
        CommonHost.putMetaData(metaData);
        AppServiceHost.putMetaData(metaData);
        ServicePackage.install(app, metaData);
        return new AppHost(HeadsetHost.serve(app), CommonHost.serveCommon(app));
    }
}
