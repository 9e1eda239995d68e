package com.bradaro.mr.appservicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.bradaro.mr.appservicesdk.packages.PackageAPI;
import com.bradaro.mr.appservicesdk.packages.PackageCallback;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.appservice.AppService;
import standin.appservice.PackageService;

/** Installing, removing, launching and checking apps through PackageAPI against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PackageApiTest {
    /** Records, in order, what a package listener hears. */
    static class Events implements PackageCallback {
        /**
         * Entries are "installed <name>", "uninstalled <name>" or "error <code>" in the order the
         * callbacks fire.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onAppInstall(String packageName) {
            events.add("installed " + packageName);
        }

        @Override
        public void onAppUnInstall(String packageName) {
            events.add("uninstalled " + packageName);
        }

        @Override
        public void onError(Integer errorCode) {
            events.add("error " + errorCode);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    /**
     * The listener is registered on the object AppManager returns for the application, after the
     * service is bound and idled.
     */
    private PackageService start() throws Exception {
        AppService service = AppSdkSetup.start();
        PackageAPI packages = AppManager.getInstance().getPackageAPI(app);
        packages.registerCallback(events);
        return service.packageService();
    }

    /** Puts an archive in external storage, which on a device holds a DCIM folder. */
    private static void archive(String name) throws Exception {
        // The DCIM folder is created first because an installed archive is expected to be copied
        // under it; the archive itself goes at the storage root with a few text bytes.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(),
                "archive".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void installsAnArchiveFromExternalStorage() throws Exception {
        PackageService service = start();
        archive("game.apk");

        assertTrue(PackageAPI.INSTANCE.requestInstall("game.apk"));
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "DCIM/" + ServicePackage.NAME + "/game.jpg").isFile());
        assertTrue(PackageAPI.INSTANCE.checkAppInstalled("game"));
        // A file that was never written makes the call return false with APK_FILE_DOES_NOT_EXIST,
        // reported to the listener rather than thrown.
        assertFalse(PackageAPI.INSTANCE.requestInstall("missing.apk"));
        assertEquals(List.of("installed game", "error " + Constants.APK_FILE_DOES_NOT_EXIST), events.events);
        assertTrue(service.isInstalled("game"));
    }

    @Test
    public void uninstallsAnInstalledApp() throws Exception {
        start();
        archive("game.apk");
        PackageAPI.INSTANCE.requestInstall("game.apk");

        assertTrue(PackageAPI.INSTANCE.requestUninstall("game"));
        assertFalse(PackageAPI.INSTANCE.checkAppInstalled("game"));
        // A second uninstall of the same name returns false with APP_NOT_INSTALLED, and an empty
        // name returns false with PACKAGE_NAME_EMPTY, each listed after the install and uninstall
        // entries.
        assertFalse(PackageAPI.INSTANCE.requestUninstall("game"));
        assertFalse(PackageAPI.INSTANCE.requestUninstall(""));
        assertEquals(List.of("installed game", "uninstalled game", "error " + Constants.APP_NOT_INSTALLED,
                "error " + Constants.PACKAGE_NAME_EMPTY), events.events);
    }

    @Test
    public void aboveLevelFourListenersRegisterForTheAppsOwnPackage() throws Exception {
        PackageService service = start();
        // At the host's default level the registration is keyed by the app's own package name and
        // the all-packages count stays 0; unregistering empties the set and the API forgets the
        // listener.
        assertEquals(Set.of(app.getPackageName()), service.callbackPackages());
        assertEquals(0, service.callbackCount());

        PackageAPI.INSTANCE.unregisterCallback(events);
        assertEquals(Set.of(), service.callbackPackages());
        assertFalse(PackageAPI.INSTANCE.isCallbackRegistered(events));
    }

    @Test
    public void atLevelFourListenersRegisterForAllPackages() throws Exception {
        // serve(4) is used instead of the start helper because the level must be in place before
        // AppManager binds.
        PackageService service = AppSdkSetup.serve(4).packageService();
        AppManager.getInstance().start(app);
        ServicePackage.idle();
        AppManager.getInstance().getPackageAPI(app).registerCallback(events);

        // At level 4 the listener goes into the all-packages count instead of the per-package set,
        // and unregistering brings the count back to 0.
        assertEquals(1, service.callbackCount());
        assertEquals(Set.of(), service.callbackPackages());
        PackageAPI.INSTANCE.unregisterCallback(events);
        assertEquals(0, service.callbackCount());
    }

    @Test
    public void aListenerThatThrowsIsDroppedAndTheOthersStillHear() throws Exception {
        start();
        // This subclass throws on install; after one install it is no longer registered, while
        // events, registered earlier in start, still records the install.
        PackageCallback failing = new Events() {
            @Override
            public void onAppInstall(String packageName) {
                throw new IllegalStateException("listener fails");
            }
        };
        PackageAPI.INSTANCE.registerCallback(failing);
        archive("game.apk");
        PackageAPI.INSTANCE.requestInstall("game.apk");

        assertFalse(PackageAPI.INSTANCE.isCallbackRegistered(failing));
        assertEquals(List.of("installed game"), events.events);
    }

    @Test
    public void launchesAnAppOrItsInfoPage() throws Exception {
        PackageService service = start();
        // Launching and the info page are both recorded for the app's own package; the info page
        // for a name that is not installed returns false and is not recorded.
        PackageAPI.INSTANCE.startApplication(app.getPackageName());
        assertTrue(PackageAPI.INSTANCE.launchApplicationInfo(app.getPackageName()));
        assertFalse(PackageAPI.INSTANCE.launchApplicationInfo("com.example.none"));

        assertEquals(List.of(app.getPackageName()), service.launched());
        assertEquals(List.of(app.getPackageName()), service.infoPagesShown());
    }

    @Test
    public void checksInstalledAppsAndTheirSignature() throws Exception {
        start();
        // A package with one signature is added through Robolectric's shadow package manager;
        // verifyAppSignature matches it against signer.toCharsString(), and a different string, an
        // unknown package or a null value each give false.
        Signature signer = new Signature(new byte[]{1, 2, 3, 4});
        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        signed.signatures = new Signature[]{signer};
        shadowOf(app.getPackageManager()).installPackage(signed);

        assertTrue(PackageAPI.INSTANCE.checkAppInstalled("com.example.signed"));
        assertFalse(PackageAPI.INSTANCE.checkAppInstalled("com.example.none"));
        assertTrue(PackageAPI.INSTANCE.verifyAppSignature("com.example.signed", signer.toCharsString()));
        assertFalse(PackageAPI.INSTANCE.verifyAppSignature("com.example.signed", "05060708"));
        assertFalse(PackageAPI.INSTANCE.verifyAppSignature("com.example.none", signer.toCharsString()));
        assertFalse(PackageAPI.INSTANCE.verifyAppSignature("com.example.signed", null));
    }

    @Test
    public void startsTheLauncherResumesTheCompanionAndFinishesAnActivity() throws Exception {
        PackageService service = start();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PackageAPI.INSTANCE.startLauncher();
        PackageAPI.INSTANCE.resumeCompanionApp();
        PackageAPI.INSTANCE.finishActivity(activity);

        assertEquals(1, service.launcherStarts());
        assertEquals(1, service.companionResumes());
        assertTrue(activity.isFinishing());
    }
}
