package com.bradaro.mr.appservicesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.bradaro.mr.appservicesdk.permission.Permission;
import com.bradaro.mr.appservicesdk.permission.PermissionAPI;
import com.bradaro.mr.appservicesdk.permission.PermissionCallback;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.appservice.PermissionService;

/** Granting, revoking and querying an app's permissions through PermissionAPI against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PermissionApiTest {
    /**
     * getPermissionList is compared to this array with assertArrayEquals, so both the entries and
     * their order must match.
     */
    private static final String[] REQUESTED = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> errors = new ArrayList<>();
    /**
     * PermissionCallback serves as a method-reference target here, appending each error code it
     * receives to errors.
     */
    private final PermissionCallback listener = errors::add;

    private PermissionService start() throws Exception {
        PermissionService service = AppSdkSetup.start().permissionService();
        AppManager.getInstance().getPermissionAPI(app).registerCallback(listener);
        return service;
    }

    @Test
    public void grantsAndRevokesAnAppsPermissions() throws Exception {
        start();
        String own = app.getPackageName();
        assertTrue(PermissionAPI.INSTANCE.requestPermission(own));
        assertTrue(PermissionAPI.INSTANCE.getPermissionStatus(own));
        assertTrue(PermissionAPI.INSTANCE.revokePermission(own));
        assertFalse(PermissionAPI.INSTANCE.getPermissionStatus(own));
        // Revoking again once nothing is granted returns false.
        assertFalse(PermissionAPI.INSTANCE.revokePermission(own));
    }

    @Test
    public void listsAnAppsPermissionsWithTheirState() throws Exception {
        start();
        String own = app.getPackageName();
        assertArrayEquals(REQUESTED, PermissionAPI.INSTANCE.getPermissionList(own));
        PermissionAPI.INSTANCE.requestPermission(own);

        // After a grant, checkPermissions pairs each listed name with its state; the first entry
        // must equal a granted INTERNET Permission and the size must match REQUESTED.
        List<Permission> checked = PermissionAPI.INSTANCE.checkPermissions(own);
        assertEquals(new Permission(REQUESTED[0], true), checked.get(0));
        assertEquals(REQUESTED.length, checked.size());
    }

    @Test
    public void answersTheSystemSettingsAndOpensThem() throws Exception {
        PermissionService service = start();
        // The unknown-sources answer follows the flag set on Robolectric's shadow package manager,
        // false until the shadow sets it.
        assertFalse(PermissionAPI.INSTANCE.hasInstallFromUnknownSourceSetting());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(PermissionAPI.INSTANCE.hasInstallFromUnknownSourceSetting());
        assertTrue("Robolectric's system lets apps write settings",
                PermissionAPI.INSTANCE.hasSystemModificationPermission());

        PermissionAPI.INSTANCE.openSystemModificationPermission();
        PermissionAPI.INSTANCE.openInstallFromUnknownResourceSetting();
        assertEquals(List.of(Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),
                service.settingsOpened());
    }

    @Test
    public void errorsReachTheListenerWithTheirCode() throws Exception {
        start();
        // Each failure returns false or an empty array and sends one code: an empty name gives
        // PACKAGE_NAME_EMPTY, and an unknown package gives APP_NOT_INSTALLED for both the request
        // and the list.
        assertFalse(PermissionAPI.INSTANCE.requestPermission(""));
        assertFalse(PermissionAPI.INSTANCE.requestPermission("com.example.none"));
        assertEquals(0, PermissionAPI.INSTANCE.getPermissionList("com.example.none").length);
        assertEquals(List.of(Constants.PACKAGE_NAME_EMPTY, Constants.APP_NOT_INSTALLED, Constants.APP_NOT_INSTALLED),
                errors);
    }

    @Test
    public void aListenerAddedBeforeTheServiceHearsItsErrors() throws Exception {
        PermissionService service = AppSdkSetup.start().permissionService();
        PermissionAPI.INSTANCE.registerCallback(listener);
        AppManager.getInstance().getPermissionAPI(app);

        assertFalse(PermissionAPI.INSTANCE.requestPermission(""));
        assertEquals(List.of(Constants.PACKAGE_NAME_EMPTY), errors);
        assertEquals(Set.of(app.getPackageName()), service.callbackPackages());
        assertEquals(0, service.callbackCount());
    }

    @Test
    public void aboveLevelFourListenersRegisterForTheAppsOwnPackage() throws Exception {
        PermissionService service = start();
        // At the default level registration is per own package, with the all-packages count at 0,
        // and unregistering empties the set.
        assertEquals(Set.of(app.getPackageName()), service.callbackPackages());
        assertEquals(0, service.callbackCount());
        PermissionAPI.INSTANCE.unregisterCallback(listener);
        assertEquals(Set.of(), service.callbackPackages());
    }

    @Test
    public void atLevelFourListenersRegisterForAllPackages() throws Exception {
        // serve(4) sets the level before AppManager starts and binds, so the listener goes to the
        // all-packages count instead of the per-package set.
        PermissionService service = AppSdkSetup.serve(4).permissionService();
        AppManager.getInstance().start(app);
        ServicePackage.idle();
        AppManager.getInstance().getPermissionAPI(app).registerCallback(listener);

        assertEquals(1, service.callbackCount());
        assertEquals(Set.of(), service.callbackPackages());
        PermissionAPI.INSTANCE.unregisterCallback(listener);
        assertEquals(0, service.callbackCount());
    }
}
