/*
 * Checks how the launcher activity and the application base class start up on services installed
 * in the Robolectric environment. Covered are binding the headset and common services, registering
 * platform callbacks, sending open and close analytics events, and exiting or relaunching on
 * platform events. setUp clears SDK state and killed-process records so each test binds from
 * scratch; launch installs the services, drives the activity to resumed and then idles so the
 * binds complete. The exit tests install a security manager that turns System.exit into an
 * exception, and tearDown removes it again.
 */
package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Process;

import com.bradaro.mr.SdkReset;
import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.sdk.lifecycle.LifecycleAPI;
import com.bradaro.mr.utility.display.ExternalDisplayUtil;
import com.bradaro.photos.start.AppHost;
import com.bradaro.photos.start.CommonHost;
import com.bradaro.photos.start.HeadsetHost;
import com.bradaro.photos.start.ServicePackage;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.common.AnalyticsService;
import standin.headset.JmrService;

/** The app's start: the launcher activity and the application base class on the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;
    private AppHost device;
    private ActivityController<JmrUnityActivity> launcher;

    @Before
    public void setUp() throws Exception {
        HeadsetHost.resetSdk();
        SdkReset.reset();
        // The exit tests check wasKilled for this process id, so kills recorded by an earlier test
        // must not carry over.
        ShadowProcess.clearKilledProcesses();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the default even when an exit test failed before removing its own security
        // manager.
        System.setSecurityManager(null);
    }

    private JmrUnityActivity launch() {
        device = AppHost.installServices(app);
        launcher = Robolectric.buildActivity(JmrUnityActivity.class).create().start().resume();
        // Binding completes only on idle, so anything read before this sees an unbound activity.
        CommonHost.idle();
        return launcher.get();
    }

    private List<String> eventCodes() {
        // Idles first so analytics sends queued by the activity reach the service before the list
        // is read.
        CommonHost.idle();
        List<String> codes = new ArrayList<>();
        for (AnalyticsService.Event event : device.common.analytics.events) codes.add(event.code);
        return codes;
    }

    @Test
    public void bindsBothServicesAndWritesOpenAndCloseEvents() {
        device = AppHost.installServices(app);
        launcher = Robolectric.buildActivity(JmrUnityActivity.class).create().start().resume();
        // Events wait for the bind: none reach analytics until idle runs.
        assertTrue("nothing sent before the bind", device.common.analytics.events.isEmpty());
        CommonHost.idle();
        JmrUnityActivity activity = launcher.get();
        assertTrue(JmrManager.getInstance().isServiceReady());
        assertTrue(CommonAPIManager.getInstance().isServiceReady());
        // Once bound, exactly one display, one device and one killer callback are registered.
        assertEquals(1, device.headset.display.callbacks.size());
        assertEquals(1, device.headset.device.callbacks.size());
        assertEquals(1, device.headset.lifecycle.killerCallbacks.size());
        assertEquals(List.of("xr-appOpen"), eventCodes());
        launcher.pause();
        assertEquals(List.of("xr-appOpen", "xr-appClose"), eventCodes());
        assertTrue(device.common.analytics.events.get(1).json.contains("\"xr-time\""));
        // Pausing drops the active-app callback and resuming registers it again, so it is held
        // only while resumed.
        assertEquals(0, device.headset.lifecycle.activeAppCallbacks.size());
        launcher.resume();
        assertEquals(1, device.headset.lifecycle.activeAppCallbacks.size());
        assertFalse(activity.isFinishing());
    }

    private void assertExitsOn(JmrUnityActivity activity, Consumer<JmrService> platformEvent) {
        // exitFromApp ends the JVM after killing the process; keep the test run alive
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            // checkPermission allows everything so only exits are stopped, by throwing from
            // checkExit.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        // When the event returns, the process must already be marked killed and the activity
        // finishing.
        platformEvent.accept(device.headset);
        System.setSecurityManager(null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitsOnDisplayModeTwo() {
        JmrUnityActivity activity = launch();
        // Display mode 1 leaves the app running; mode 2 is the exit trigger.
        HeadsetHost.displayMode(device.headset, 1);
        assertFalse(activity.isFinishing());
        assertExitsOn(activity, s -> HeadsetHost.displayMode(s, 2));
    }

    @Test
    public void exitsOnDeviceDisconnect() {
        assertExitsOn(launch(), s -> HeadsetHost.deviceDisconnect(s, 0));
    }

    @Test
    public void exitsWhenThePlatformKillsIt() {
        assertExitsOn(launch(), s -> {
            // A kill list naming this app's package leads to exit; idle delivers the queued
            // callback.
            s.lifecycle.killApps("com.bradaro.mr", LifecycleAPI.SPECIFIC_APPS, List.of(app.getPackageName()));
            ServicePackage.idle();
        });
    }

    @Test
    public void exitsOnForceClose() {
        assertExitsOn(launch(), s -> {
            s.lifecycle.forceCloseActiveApp(app.getPackageName());
            ServicePackage.idle();
        });
    }

    @Test
    public void relaunchStartsTheLauncherInANewTask() {
        JmrUnityActivity activity = launch();
        HeadsetHost.relaunch(device.headset, app.getPackageName());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JmrUnityActivity.class.getName(), started.getComponent().getClassName());
        // The relaunch starts the launcher with FLAG_ACTIVITY_NEW_TASK and does not finish the
        // current activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void apisOnlyOnceTheServiceIsReady() {
        device = AppHost.installServices(app);
        // Only created and not yet idled: readiness is false and the getters return null until
        // idle completes the bind.
        launcher = Robolectric.buildActivity(JmrUnityActivity.class).create();
        JmrUnityActivity activity = launcher.get();
        assertFalse(activity.isServiceReady());
        assertNull(activity.getDisplayAPI());
        assertNull(activity.getCameraAPI(0));
        CommonHost.idle();
        assertTrue(activity.isServiceReady());
        assertNotNull(activity.getDisplayAPI());
        assertNotNull(activity.getLifecycleAPI());
        assertNotNull(activity.getCameraAPI(0));
    }

    @Test
    public void destroyReleasesCallbacksAndBindings() {
        launch();
        // After a full teardown and idle, every registered callback is removed and both managers
        // report not ready.
        launcher.pause().stop().destroy();
        CommonHost.idle();
        assertEquals(0, device.headset.display.callbacks.size());
        assertEquals(0, device.headset.device.callbacks.size());
        assertEquals(0, device.headset.lifecycle.killerCallbacks.size());
        assertFalse(JmrManager.getInstance().isServiceReady());
        assertFalse(CommonAPIManager.getInstance().isServiceReady());
    }

    /** An application of the app built on the base class; the device's services come first. */
    public static class HeadsetApplication extends JmrBaseApplication {
        final List<String> heard = new ArrayList<>();
        JmrService service;

        @Override
        public void onCreate() {
            // The service must be installed before super.onCreate, which starts the bind; the
            // reset keeps state from an earlier application out.
            HeadsetHost.resetSdk();
            service = HeadsetHost.install(this);
            super.onCreate();
        }

        /**
         * Each base-class hook appends to heard, so the test sees that only the ready hook fired.
         */
        @Override public void jmrServiceReady() { heard.add("ready"); }
        @Override public void jmrServiceError(int status) { heard.add("error " + status); }
        @Override public void jmrTrimMemoryEvent(int level) { heard.add("trim " + level); }
    }

    @Test
    @Config(application = HeadsetApplication.class)
    public void applicationBaseClassBindsAtStart() {
        // Robolectric creates this application from the Config annotation, so onCreate has already
        // run when the test starts.
        HeadsetApplication application = (HeadsetApplication) RuntimeEnvironment.getApplication();
        ServicePackage.idle();
        assertEquals(List.of("ready"), application.heard);
        assertTrue(application.isServiceReady());
        assertNotNull(application.getDeviceAPI());
        assertNotNull(application.getCameraAPI(0, 640, 480));
        // Asking for a 640 by 480 camera passes the size to the service as 640x480.
        assertEquals("640x480", application.service.camera.told.get("Init", ""));
    }

    @Test
    public void externalDisplayOptions() {
        ExternalDisplayUtil util = ExternalDisplayUtil.Companion.getInstance(app);
        // With no USB device there is no external display, and the options bundle still allows
        // background activity starts.
        assertFalse(util.isHavingExternalDisplay());
        assertBackgroundStartAllowed(util.getExternalDisplayBundle());
        UsbDevice headset = Shadow.newInstanceOf(UsbDevice.class);
        // A bare UsbDevice with only its name set is attached; that alone does not make
        // isHavingExternalDisplay report true.
        ReflectionHelpers.setField(headset, "mName", "/dev/bus/usb/001/002");
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(headset, true);
        assertFalse("no presentation display on the live-video route", util.isHavingExternalDisplay());
        assertBackgroundStartAllowed(util.getExternalDisplayBundle());
    }

    private static void assertBackgroundStartAllowed(Bundle options) {
        // Parses the bundle back into ActivityOptions and reads its background start mode.
        assertEquals(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
                ActivityOptions.fromBundle(options).getPendingIntentBackgroundActivityStartMode());
    }
}
