/*
 * Drives NotificationAPI from a connected CommonAPIManager against the common service. It checks
 * channel management, posting, updating and cancelling, read queries, batch loading and callback
 * delivery. setUp clears SDK state, installs the service package, serves the media store used for
 * icon files, binds and idles, so getNotificationAPI returns a live API in every test. post builds
 * a complete notification in channel c1 and group g1 and asserts notify accepted it; ids reduces a
 * result to notification ids so order can be compared. Later tests pin input checks, cancellation
 * scopes, batch-size limits, icon-save failure and behaviour after the service goes away.
 */
package com.bradaro.mr.common.sdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.bradaro.mr.SdkReset;
import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.notification.error.NotificationServiceNotRunningException;
import com.bradaro.photos.start.CommonHost;
import com.bradaro.photos.start.GalleryHost;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.common.CommonService;

/** Notifications through CommonAPIManager.getNotificationAPI against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonNotificationTest {
    private static final String PKG = "com.bradaro.photos";
    private Application app;
    private CommonService service;
    private NotificationAPI api;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        CommonHost.putMetaData(b);
        ServicePackage.install(app, b);
        // Served before any notification is built, because building with an icon saves the image
        // file through the media store.
        GalleryHost.serveMediaStore();
        service = CommonHost.serveCommon(app);
        CommonAPIManager.getInstance().start(app);
        CommonHost.idle();
        // Fetched after idling; before the connection completes, getNotificationAPI returns null.
        api = CommonAPIManager.getInstance().getNotificationAPI();
    }

    private Notification post(String id, String productId) {
        Notification n = new Notification.Builder(app, "c1", id, "Title " + id).message("m " + id)
                .groupId("g1").productId(productId).extras("{\"x\":1}").build();
        // Asserting here makes a rejected notify fail the calling test at the point of posting.
        assertTrue(api.notify(n));
        return n;
    }

    private static List<String> ids(List<Notification> list) {
        List<String> ids = new ArrayList<>();
        for (Notification n : list) {
            ids.add(n.getNotificationId());
        }
        return ids;
    }

    @Test
    public void channels() {
        api.createChannel(new NotificationChannel(PKG, "c1", "Albums", NotificationAPI.NOTIFICATION_CHANNEL_IMPORTANCE_HIGH));
        api.createChannel(new NotificationChannel(PKG, "c2", "Videos", 0));
        assertEquals(2, api.getChannels().size());
        // Channels are listed in creation order, so Albums comes first.
        assertEquals("Albums", api.getChannels().get(0).getName());

        api.deleteChannel("c1");
        assertEquals("c2", api.getChannels().get(0).getChannelId());
        api.deleteAllChannels();
        assertTrue(api.getChannels().isEmpty());
    }

    @Test
    public void postUpdateAndCancel() {
        Notification n = new Notification.Builder(app, "c1", "n1", "Title n1").productId("p1")
                .extras("{\"x\":1}").icon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build();
        assertTrue(api.notify(n));
        Notification kept = api.pullLatest();
        // The icon id joins the package with dots turned into underscores, the channel and the
        // notification id: com.bradaro.photos, c1, n1 give com_bradaro_photos_c1_n1. The file is a
        // PNG of that name under DCIM/com.bradaro.mr/.Notification on external storage.
        assertEquals("com_bradaro_photos_c1_n1", kept.getIconId());
        File icon = new File(kept.getIconAbsolutePath());
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                "DCIM/com.bradaro.mr/.Notification/com_bradaro_photos_c1_n1.png"), icon);
        assertTrue(icon.length() > 0);
        assertEquals("Title n1", kept.getTitle());
        assertEquals("p1", kept.getProductId());
        assertEquals("{\"x\":1}", kept.getExtras());
        assertTrue(kept.getCreationTime() > 0);

        Notification changed = new Notification.Builder(app, "c1", "n1", "New title").build();
        assertTrue(api.update(changed));
        assertEquals("New title", api.pullLatest().getTitle());
        // update replaces the title but keeps the system id given at the first notify.
        assertEquals(kept.getSystemId(), api.pullLatest().getSystemId());

        assertTrue(api.cancel(n));
        // The notification is already gone, so cancelling it again by channel and id returns
        // false.
        assertFalse(api.cancel("c1", "n1"));
        assertEquals(0, api.getTotalNotificationCount());
    }

    @Test
    public void readNotifications() {
        post("a", "p1");
        post("b", null);
        post("c", "p1");

        // pullAll and pullAllFrom return notifications in post order, while pullLatest(2) returns
        // the newest first: c, then b.
        assertEquals(List.of("a", "b", "c"), ids(api.pullAll()));
        assertEquals(List.of("a", "b", "c"), ids(api.pullAllFrom(PKG)));
        assertEquals(List.of("a", "c"), ids(api.pullAllWithProductId("p1")));
        assertEquals("c", api.pullLatest().getNotificationId());
        assertEquals(List.of("c", "b"), ids(api.pullLatest(2)));
        assertEquals(3, api.getTotalNotificationCount());
        assertEquals(2, api.getTotalNotificationCount("p1"));
    }

    @Test
    public void batches() throws Exception {
        for (int i = 0; i < 5; i++) {
            post("n" + i, i < 2 ? "p1" : null);
        }
        // 5 notifications with batch size 2 load as 2, 2 and 1, in post order; the loop ends when
        // hasMore turns false.
        BatchLoader loader = api.pullAllBatches(2);
        assertEquals(5, loader.getTotalNotificationCount());
        List<String> loaded = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        while (loader.hasMore()) {
            List<Notification> batch = loader.loadNextBatch();
            sizes.add(batch.size());
            loaded.addAll(ids(batch));
        }
        assertEquals(List.of(2, 2, 1), sizes);
        assertEquals(List.of("n0", "n1", "n2", "n3", "n4"), loaded);

        // Filtered by product with room for 10, both p1 notifications arrive in the first batch.
        assertEquals(List.of("n0", "n1"), ids(api.pullAllBatches("p1", 10).loadNextBatch()));
    }

    @Test
    public void eventsReachRegisteredCallbacks() {
        NotificationCallback callback = new NotificationCallback() {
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
        };
        // Only while registered does the callback hear events.
        api.registerCallback(callback);
        assertTrue(api.isCallbackRegistered(callback));
        post("a", null);
        api.update(new Notification.Builder(app, "c1", "a", "T2").build());
        api.cancel("c1", "a");
        post("b", null);
        post("c", null);
        api.cancelAll();
        api.unregisterCallback(callback);
        post("d", null);

        // cancelAll reports b and c together through a single onNotificationsCancelled list, and
        // d, posted after unregistering, is not heard.
        assertEquals(List.of("received a", "updated T2", "cancelled a", "received b", "received c",
                "cancelled [b, c]"), heard);
    }

    @Test
    public void perPackageStatus() {
        // A package with no saved status reads as enabled.
        assertTrue(api.getNotificationStatus("com.other"));
        api.setNotificationStatus(false, "com.other");
        assertFalse(api.getNotificationStatus("com.other"));
        api.setNotificationStatus(true, "com.other");
        assertTrue(api.getNotificationStatus("com.other"));
    }

    // The rules the jobs rest on.

    @Test
    public void incompleteNotificationsAreNotSent() {
        // An empty title, empty channel or empty notification id is rejected by notify or update,
        // as is null. pullLatest(0) and an empty product id give null, and nothing gets posted.
        assertFalse(api.notify(new Notification.Builder(app, "c1", "n1", "").build()));
        assertFalse(api.notify(new Notification.Builder(app, "", "n1", "T").build()));
        assertFalse(api.update(new Notification.Builder(app, "c1", "", "T").build()));
        assertFalse(api.notify(null));
        assertNull(api.pullLatest(0));
        assertNull(api.pullAllWithProductId(""));
        assertEquals(0, api.getTotalNotificationCount());
    }

    @Test
    public void cancelByGroupChannelAndProduct() {
        post("a", "p1");
        post("b", "p2");
        // Cancelling by product p1 removes only a. cancelGroup with a group that matches nothing
        // leaves b, while group g1 removes it, and cancelChannel clears the later c.
        api.cancelAll("p1");
        assertEquals(List.of("b"), ids(api.pullAll()));
        api.cancelGroup("c1", "other");
        assertEquals(1, api.getTotalNotificationCount());
        api.cancelGroup("c1", "g1");
        assertEquals(0, api.getTotalNotificationCount());
        post("c", null);
        api.cancelChannel("c1");
        assertEquals(0, api.getTotalNotificationCount());
    }

    @Test
    public void batchSizeIsCappedAndTotalLimitsTheIds() throws Exception {
        for (int i = 0; i < 5; i++) {
            post("n" + i, null);
        }
        // A requested batch size of 250 is capped at 100.
        assertEquals(100, api.pullAllBatches(250).getActualBatchSize());
        // A batch size of 0 yields a loader with nothing more to load, whose loadNextBatch returns
        // an empty list instead of throwing.
        assertFalse(api.pullAllBatches(0).hasMore());
        assertTrue(api.pullAllBatches(0).loadNextBatch().isEmpty());

        // The second argument caps the total at 3 ids, so the loader yields n0 and n1, then n2,
        // and stops though 5 exist.
        BatchLoader firstThree = api.pullAllBatches(2, 3);
        assertEquals(3, firstThree.getTotalNotificationCount());
        assertEquals(List.of("n0", "n1"), ids(firstThree.loadNextBatch()));
        assertEquals(List.of("n2"), ids(firstThree.loadNextBatch()));
        assertFalse(firstThree.hasMore());
    }

    @Test
    public void nextBatchNeedsARunningService() throws Exception {
        post("a", null);
        BatchLoader loader = api.pullAllBatches(1);
        // Once the service is destroyed, loadNextBatch throws
        // NotificationServiceNotRunningException and the loader keeps its position, so hasMore
        // stays true.
        service.fireServiceDestroy();
        try {
            loader.loadNextBatch();
            fail("loaded without a service");
        } catch (NotificationServiceNotRunningException expected) {
            assertTrue(loader.hasMore());
        }
    }

    @Test
    public void actionKeepsAnExplicitComponent() {
        Intent explicit = new Intent().setClassName("com.other", "com.other.Main");
        // An explicit component on the action's intent is kept as given.
        assertEquals(explicit.getComponent(), new Action("Open", 0, explicit).getIntent().getComponent());
    }

    @Test
    public void iconIsSkippedWhenTheMediaStoreRefusesTheInsert() throws Exception {
        // a plain file where the folder should be makes the media store refuse the insert
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/com.bradaro.mr/.Notification");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        Notification n = new Notification.Builder(app, "c1", "n1", "T")
                .icon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build();
        // When the icon cannot be saved, the icon path stays null and the notification is still
        // accepted without it.
        assertNull(n.getIconAbsolutePath());
        assertTrue(api.notify(n));
    }
}
