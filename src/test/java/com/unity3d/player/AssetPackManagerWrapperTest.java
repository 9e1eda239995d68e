package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's asset-pack calls, through AssetPackManagerWrapper.getInstance, against the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class AssetPackManagerWrapperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File packs;
    private IAssetPackManagerWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        resetWrapper();
        packs = tmp.newFolder("packs");
        write(new File(packs, "scenes/a.bin"), 100);
        write(new File(packs, "scenes/sub/b.bin"), 200);
        write(new File(packs, "music/c.bin"), 50);
        AssetPackManagerFactory.setPackFolder(packs);
        Application app = RuntimeEnvironment.getApplication();
        wrapper = AssetPackManagerWrapper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        resetWrapper();
    }

    // An installed pack reports completed with the bytes of its files.
    @Test
    public void downloadStatusOfInstalledPack() {
        List<String> updates = new ArrayList<>();
        wrapper.getPackDownloadStatus(new String[] {"scenes"}, recorder(updates));
        idle();
        assertEquals(Arrays.asList("scenes 4 300/300 0% e0"), updates);
    }

    // A removed pack has no path, and asking its status downloads it through every state.
    @Test
    public void removedPackIsFetchedAgainThroughItsStates() {
        wrapper.removePack("scenes");
        assertEquals("", wrapper.getPackPath("scenes"));

        List<String> updates = new ArrayList<>();
        wrapper.getPackDownloadStatus(new String[] {"scenes"}, recorder(updates));
        idle();
        assertEquals(Arrays.asList("scenes 1 0/300 0% e0", "scenes 2 150/300 50% e0",
                "scenes 3 300/300 100% e0", "scenes 4 300/300 100% e0"), updates);
        assertEquals(new File(packs, "scenes").getPath(), wrapper.getPackPath("scenes"));
    }

    // A batch query reports every pack with the total of their sizes.
    @Test
    public void queryPackStatus() {
        List<String> results = new ArrayList<>();
        wrapper.queryPackStatus(new String[] {"scenes", "music"}, queryRecorder(results));
        idle();
        assertEquals(Arrays.asList("350 [scenes, music] [4, 4] [0, 0]"), results);
    }

    // An installed pack's path is its folder.
    @Test
    public void packPathOfInstalledPack() {
        assertEquals(new File(packs, "music").getPath(), wrapper.getPackPath("music"));
    }

    // Cancelling a download reports it canceled and leaves the pack without a path.
    @Test
    public void cancelPacksStopsDownload() {
        wrapper.removePack("scenes");
        List<String> updates = new ArrayList<>();
        wrapper.getPackDownloadStatus(new String[] {"scenes"}, recorder(updates));
        wrapper.cancelPacks(new String[] {"scenes"});
        idle();
        assertEquals(Arrays.asList("scenes 6 0/300 0% e0"), updates);
        assertEquals("", wrapper.getPackPath("scenes"));
    }

    // A listener made by createListener hears every pack the store moves until unregistered.
    @Test
    public void createdListenerHearsUntilUnregistered() {
        List<String> heard = new ArrayList<>();
        Object listener = wrapper.createListener(recorder(heard));
        wrapper.removePack("music");
        wrapper.getPackDownloadStatus(new String[] {"music"}, recorder(new ArrayList<>()));
        idle();
        assertEquals(4, heard.size());
        assertEquals("music 4 50/50 100% e0", heard.get(3));

        wrapper.unregisterListener(listener);
        wrapper.removePack("music");
        wrapper.getPackDownloadStatus(new String[] {"music"}, recorder(new ArrayList<>()));
        idle();
        assertEquals(4, heard.size());
    }

    // The user's answer reaches the callback; -1 (RESULT_OK) accepts, anything else refuses.
    @Test
    public void mobileDataConfirmation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        wrapper.showCellularDataConfirmation(activity, answers::add);
        idle();
        assertTrue(answers.isEmpty());

        AssetPackManagerFactory.getInstance(activity).answerCellularDataConfirmation(Activity.RESULT_OK);
        wrapper.showCellularDataConfirmation(activity, answers::add);
        AssetPackManagerFactory.getInstance(activity).answerCellularDataConfirmation(Activity.RESULT_CANCELED);
        idle();
        assertEquals(Arrays.asList(true, false), answers);
    }

    // A failed status query reports status 0, zero size and the store's error code under the name asked.
    @Test
    public void downloadStatusOfUnknownPackFails() {
        List<String> updates = new ArrayList<>();
        wrapper.getPackDownloadStatus(new String[] {"scenes", "missing"}, recorder(updates));
        idle();
        assertEquals(Arrays.asList("scenes 4 300/300 0% e0", "missing 0 0/0 0% e-2"), updates);
    }

    // A query naming an unknown pack reports only that pack, with status 0 and the error code.
    @Test
    public void queryWithUnknownPackReportsOnlyIt() {
        List<String> results = new ArrayList<>();
        wrapper.queryPackStatus(new String[] {"scenes", "missing", "music"}, queryRecorder(results));
        idle();
        assertEquals(Arrays.asList("0 [missing] [0] [-2]"), results);
    }

    // A pack the store doesn't know has the path "", not null.
    @Test
    public void packPathOfUnknownPackIsEmpty() {
        assertEquals("", wrapper.getPackPath("missing"));
    }

    // Downloads share one listener: every callback hears every pack until none is pending, then a
    // new download starts afresh.
    @Test
    public void sharedListenerEndsWhenNoPackIsPending() {
        wrapper.removePack("scenes");
        wrapper.removePack("music");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        wrapper.getPackDownloadStatus(new String[] {"scenes"}, recorder(first));
        wrapper.getPackDownloadStatus(new String[] {"music"}, recorder(second));
        idle();
        assertEquals(8, first.size());
        assertEquals(first, second);

        wrapper.removePack("music");
        List<String> third = new ArrayList<>();
        wrapper.getPackDownloadStatus(new String[] {"music"}, recorder(third));
        idle();
        assertEquals(8, first.size());
        assertEquals(4, third.size());
    }

    private static IAssetPackManagerDownloadStatusCallback recorder(List<String> updates) {
        return (name, status, total, done, progress, error) ->
                updates.add(name + " " + status + " " + done + "/" + total + " " + progress + "% e" + error);
    }

    private static IAssetPackManagerStatusQueryCallback queryRecorder(List<String> results) {
        return (total, names, statuses, errors) -> results.add(total + " " + Arrays.toString(names) + " "
                + Arrays.toString(statuses) + " " + Arrays.toString(errors));
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void resetWrapper() throws Exception {
        Field instance = AssetPackManagerWrapper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
