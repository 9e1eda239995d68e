package com.bradaro.mr.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.bradaro.mr.SdkReset;
import com.bradaro.photos.start.CommonHost;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.common.CommonService;

@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
    private Application app;
    private CommonService service;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        CommonHost.putMetaData(b);
        ServicePackage.install(app, b);
        service = CommonHost.serveCommon(app);
    }

    @Test
    public void smoke() {
        CommonAPIManager m = CommonAPIManager.getInstance();
        m.start(app);
        CommonHost.idle();
        assertTrue(m.isServiceReady());
        m.getAnalyticsAPI(app).writeEvent("E1", "{\"a\":1}");
        CommonHost.idle();
        System.out.println(service.analytics.events);
        assertEquals(1, service.analytics.events.size());
    }
}
