/*
 * Exercises the notification SDK end to end under Robolectric. Each test resets the SDK, and the
 * start helper installs the service package, serves a notification service, starts the shared
 * NotificationManager and registers one ServiceCallback before letting queued work run. That
 * callback and the notification callbacks append plain strings to the heard list, so each test
 * checks which events fired, and in what order, by comparing the whole list. The later tests cover
 * input checks, batch size limits and a batch loader whose service goes away between calls.
 */
package com.bradaro.mr.notification.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.bradaro.mr.SdkReset;
import com.bradaro.mr.notification.sdk.error.NotificationServiceNotRunningException;
import com.bradaro.photos.start.CommonHost;
import com.bradaro.photos.start.GalleryHost;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.notification.NotificationService;

/** The notification SDK through NotificationManager against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSdkTest {
    private static final String PKG = "com.bradaro.photos";
    private Application app;
    private NotificationService service;
    /**
     * Ordered record of every callback event; tests compare it whole, so the exact strings and
     * their order matter.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Registered by start, so "ready" is the first entry once a bind succeeds; errors carry the
     * numeric code so the expected strings can be built from the NotificationManager constants.
     */
    private final ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onServiceReady() {
            heard.add("ready");
        }

        @Override
        public void onServiceError(int errorCode) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onTrimMemoryEvent(int level) {
            heard.add("trim " + level);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the NotificationManager from getInstance begins with no binding
        // and no API, as apiOnlyOnceConnected relies on.
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Order matters: metadata and package are installed and the service is served before start
     * binds, and idle runs last so the queued connection, and with it the "ready" event, is
     * delivered before the caller asserts.
     */
    private NotificationManager start() {
        Bundle b = new Bundle();
        CommonHost.putMetaData(b);
        ServicePackage.install(app, b);
        service = CommonHost.serveNotification(app);
        NotificationManager manager = NotificationManager.getInstance();
        manager.start(app);
        manager.registerServiceCallback(serviceCallback);
        ServicePackage.idle();
        return manager;
    }

    /**
     * Reduces notifications to their ids so lists can be compared in order with List.of.
     */
    private static List<String> ids(List<Notification> list) {
        List<String> ids = new ArrayList<>();
        for (Notification n : list) {
            ids.add(n.getNotificationId());
        }
        return ids;
    }

    @Test
    public void bindsAndFollowsServiceState() throws Exception {
        NotificationManager manager = start();
        assertTrue(manager.isServiceReady());
        // The callback registered by start shows up as one entry on the service side.
        assertEquals(1, service.callbackCount());
        service.fireTrimMemory(10);
        // Trim memory is forwarded to the ServiceCallback, but the destroy only clears readiness:
        // heard ends with "trim 10" and gets no further entry.
        service.fireServiceDestroy();

        assertFalse(manager.isServiceReady());
        assertEquals(List.of("ready", "trim 10"), heard);
    }

    @Test
    public void failedBindIsReported() {
        // Makes the service action unbindable, so both this first start and the later start helper
        // fail to bind.
        shadowOf(app).declareActionUnbindable(NotificationService.ACTION);
        NotificationManager manager = NotificationManager.getInstance();
        manager.start(app);
        manager.registerServiceCallback(serviceCallback);
        // The first start runs before any package is installed and this one after, matching the
        // two expected errors: no companion app, then bind failure; the callback is registered
        // twice yet each error appears once.
        start();
        assertFalse(manager.isServiceReady());
        assertEquals(List.of("error " + NotificationManager.ERROR_NO_COMPANION_APP,
                "error " + NotificationManager.ERROR_SERVICE_BIND_FAIL), heard);
    }

    @Test
    public void loggingCompanionAndVersions() {
        // Before start nothing is installed or bound, so the companion check and setLogging both
        // report false.
        assertFalse(NotificationManager.isCompanionAppInstalled(app));
        assertFalse(NotificationManager.getInstance().setLogging(true));
        NotificationManager manager = start();
        assertTrue(NotificationManager.isCompanionAppInstalled(app));
        // Once bound, setLogging reaches the service, which keeps the flag.
        assertTrue(manager.setLogging(true));
        assertTrue(service.isLogging());
        // Version name and API level are read from the package that start installed.
        assertEquals("1.0", Build.serviceVersion(app));
        assertEquals(1, Build.serviceApiLevel(app));
    }

    @Test
    public void apiOnlyOnceConnected() {
        // The API is null until a connection exists, so callers must expect null before the bind.
        assertNull(NotificationManager.getInstance().getNotificationAPI());
        assertNotNull(start().getNotificationAPI());
    }

    @Test
    public void stopEndsReadinessAndReleasesTheService() {
        NotificationManager manager = start();
        manager.stop(app);

        assertFalse(manager.isServiceReady());
        assertNull(manager.getNotificationAPI());
        // stop unregisters the callback from the service, taking the count from one to zero.
        assertEquals(0, service.callbackCount());
    }

    @Test
    public void notifications() throws Exception {
        NotificationAPI api = start().getNotificationAPI();
        // Each callback method appends a distinct prefix, so the final heard list shows which path
        // every operation took.
        api.registerCallback(new NotificationCallback() {
            @Override
            public void onNotificationReceived(Notification n) {
                heard.add("received " + n.getNotificationId());
            }

            @Override
            public void onNotificationUpdated(Notification n) {
                heard.add("updated " + n.getTitle());
            }

            @Override
            public void onNotificationCancelled(Notification n) {
                heard.add("cancelled " + n.getNotificationId());
            }

            @Override
            public void onNotificationsCancelled(List<Notification> list) {
                heard.add("cancelled " + ids(list));
            }
        });
        api.createChannel(new NotificationChannel(PKG, "c1", "Albums", 0));
        assertEquals("Albums", api.getChannels().get(0).getName());
        for (String id : new String[]{"a", "b", "c"}) {
            // All three share group g, which the group cancel at the end depends on.
            assertTrue(api.notify(new Notification.Builder(app, "c1", id, "T " + id).groupId("g").build()));
        }
        // update matches on channel and id, so "a" is replaced and heard shows the new title T2.
        assertTrue(api.update(new Notification.Builder(app, "c1", "a", "T2").build()));
        assertTrue(api.cancel("c1", "b"));

        // With b cancelled, pullAll lists oldest first while pullLatest lists newest first; asking
        // for 5 with only 2 stored returns just those 2.
        assertEquals(List.of("a", "c"), ids(api.pullAll()));
        assertEquals("c", api.pullLatest().getNotificationId());
        assertEquals(List.of("c", "a"), ids(api.pullLatest(5)));
        assertEquals(2, api.getTotalNotificationCount());
        // A batch size of 1 over two notifications gives two single-item batches, after which
        // hasMore is false.
        BatchLoader loader = api.pullAllBatches(1);
        assertEquals(List.of("a"), ids(loader.loadNextBatch()));
        assertEquals(List.of("c"), ids(loader.loadNextBatch()));
        assertFalse(loader.hasMore());
        api.setNotificationStatus(false, "com.other");
        assertFalse(api.getNotificationStatus("com.other"));
        // Only c is left in group g, because a was replaced by an update built without a groupId;
        // the group cancel reports c as one list through onNotificationsCancelled and leaves one
        // notification.
        api.cancelGroup("c1", "g");

        assertEquals(List.of("ready", "received a", "received b", "received c", "updated T2", "cancelled b",
                "cancelled [c]"), heard);
        assertEquals(1, api.getTotalNotificationCount());
    }

    @Test
    public void iconIsStoredUnderExternalStorage() throws Exception {
        // Serves media storage before start; the icon file is then expected under the external
        // storage directory.
        GalleryHost.serveMediaStore();
        NotificationAPI api = start().getNotificationAPI();
        assertTrue(api.notify(new Notification.Builder(app, "c1", "n", "T")
                .icon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build()));
        File icon = new File(api.pullLatest().getIconAbsolutePath());
        // The file name joins PKG with its dots turned into underscores, channel c1 and id n, all
        // separated by underscores.
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                "com.bradaro.mr/Notification/com_bradaro_photos_c1_n"), icon);
        // A non-empty file shows the bitmap was written, not only the path reserved.
        assertTrue(icon.length() > 0);
    }

    @Test
    public void byteArrayIconIsScaledToTheGivenSize() throws Exception {
        NotificationAPI api = start().getNotificationAPI();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8x8 bitmap to PNG; the icon overload with width 2 and height 3 is expected to
        // resize it to exactly those sides, whatever the source aspect ratio.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertTrue(api.notify(new Notification.Builder(app, "c1", "n", "T").icon(png.toByteArray(), 2, 3).build()));
        Bitmap saved = BitmapFactory.decodeFile(api.pullLatest().getIconAbsolutePath());
        assertEquals(2, saved.getWidth());
        assertEquals(3, saved.getHeight());
    }

    // The rules the jobs rest on.

    @Test
    public void inputChecksAndBatchLimits() throws Exception {
        NotificationAPI api = start().getNotificationAPI();
        // An empty notification id is rejected, and a count of zero makes pullLatest return null
        // rather than an empty list.
        assertFalse(api.notify(new Notification.Builder(app, "c1", "", "T").build()));
        assertNull(api.pullLatest(0));
        for (int i = 0; i < 3; i++) {
            api.notify(new Notification.Builder(app, "c1", "n" + i, "T").build());
        }
        // Batch sizes above the limit are clamped: asking for 101 gives 100.
        assertEquals(100, api.pullAllBatches(101).getActualBatchSize());
        // The second argument caps the total: three stored, size 5 and cap 2 give one batch of n0
        // and n1 and nothing after.
        BatchLoader firstTwo = api.pullAllBatches(5, 2);
        assertEquals(List.of("n0", "n1"), ids(firstTwo.loadNextBatch()));
        assertFalse(firstTwo.hasMore());
    }

    @Test
    public void nextBatchNeedsARunningService() throws Exception {
        NotificationAPI api = start().getNotificationAPI();
        api.notify(new Notification.Builder(app, "c1", "n", "T").build());
        BatchLoader loader = api.pullAllBatches(1);
        // Destroying the service after the loader exists makes the next load throw; the failed
        // load does not use up the batch, so hasMore stays true.
        service.fireServiceDestroy();
        try {
            loader.loadNextBatch();
            fail("loaded without a service");
        } catch (NotificationServiceNotRunningException expected) {
            assertTrue(loader.hasMore());
        }
    }
}
