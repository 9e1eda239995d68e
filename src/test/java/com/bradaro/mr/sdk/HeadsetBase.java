package com.bradaro.mr.sdk;

import android.app.Application;

import com.bradaro.photos.start.HeadsetHost;
import com.bradaro.photos.start.ServicePackage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.headset.JmrService;

/** An app bound to the stand-in headset service through JmrManager, as an app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class HeadsetBase {
    protected Application app;
    protected String pkg;
    protected JmrService service;
    protected JmrManager manager;
    /** What the listeners made by {@link #listener} heard. */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void bind() {
        HeadsetHost.resetSdk();
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        service = HeadsetHost.install(app);
        manager = JmrManager.getInstance();
        manager.start(app);
        ServicePackage.idle();
    }

    /** A listener of the given type that writes each call into {@link #heard} as "name(args)". */
    @SuppressWarnings("unchecked")
    protected <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName();
            }
            List<String> parts = new ArrayList<>();
            for (Object a : args == null ? new Object[0] : args) {
                if (a instanceof float[]) parts.add(Arrays.toString((float[]) a));
                else if (a instanceof byte[]) parts.add(Arrays.toString((byte[]) a));
                else parts.add(String.valueOf(a));
            }
            heard.add(m.getName() + "(" + String.join(", ", parts) + ")");
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return true;
            if (r == int.class) return 0;
            return r == long.class ? (Object) 0L : null;
        });
    }

    protected void assertHeard(String... calls) {
        org.junit.Assert.assertEquals(Arrays.asList(calls), heard);
        heard.clear();
    }
}
