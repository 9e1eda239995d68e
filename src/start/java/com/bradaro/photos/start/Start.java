package com.bradaro.photos.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bradaro.gallerysdk.exception.GalleryAPIExp;
import com.bradaro.gallerysdk.main.GalleryAPI;
import com.bradaro.gallerysdk.main.MediaCallback;
import com.bradaro.gallerysdk.models.FolderModel;
import com.bradaro.gallerysdk.models.MediaData;
import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.ServiceCallback;
import com.bradaro.mr.sdk.CoreCallback;
import com.bradaro.mr.sdk.JmrManager;
import com.bradaro.mr.sdk.JmrUnityActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.common.AnalyticsService;

/**
 * The app's start. The app is shown by its Unity scene, which this repository doesn't hold; this
 * runs the app on Robolectric, the Android host, and plays the device's and the scene's part: the
 * platform's service app is installed and its headset and common services answer, the launcher
 * activity is created, started and resumed; the media store serves the folder given as the first
 * argument, the gallery is asked for what the scene shows, the asset packs of its "packs" folder
 * are queried and its first WAV file is played; then the platform sends a display mode change and
 * a relaunch, and the activity is paused and destroyed. Each result is printed.
 */
public final class Start {
    /**
     * Entry point: the optional first argument names the folder to serve, and the process exits
     * with 0 only when the single App test passes.
     */
    public static void main(String[] args) {
        // The sandbox loads its own copy of this class, so the folder goes by a system property.
        System.setProperty("start.dir", new File(args.length > 0 ? args[0] : ".").getAbsolutePath());
        // JUnitCore runs App through its RobolectricTestRunner, so everything in run executes
        // inside the Robolectric sandbox rather than on this class's own statics.
        Result result = new JUnitCore().run(App.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        // Any failure sets exit status 1, after each failure's stack trace has been printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {
        /**
         * Counts every gallery callback of any kind; ask snapshots it before a request and waits
         * until it grows, so any answer, an error included, ends the wait.
         */
        private final AtomicInteger results = new AtomicInteger();

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            File folder = new File(System.getProperty("start.dir"));
            // The returned handles are used later: device.headset to send platform events, and
            // device.common.analytics to read the events the app wrote.
            AppHost device = AppHost.installServices(app);
            // Only created here; start and resume come after both callbacks are registered, so the
            // callbacks are in place when the later lifecycle steps run.
            ActivityController<JmrUnityActivity> launcher = Robolectric.buildActivity(JmrUnityActivity.class).create();
            JmrManager.getInstance().registerCoreCallback(new CoreCallback() {
                @Override public void onServiceReady() { System.out.println("headset service: ready"); }
                @Override public void onServiceError(int status) { System.out.println("headset service: error " + status); }
                @Override public void onTrimMemoryEvent(int level) { }
            });
            CommonAPIManager.getInstance().registerServiceCallback(new ServiceCallback() {
                @Override public void onServiceReady() { System.out.println("common service: ready"); }
                @Override public void onServiceError(int status) { System.out.println("common service: error " + status); }
                @Override public void onTrimMemoryEvent(int level) { }
            });
            // The first printEvents call below prints whatever analytics events the start
            // produced.
            launcher.start().resume();
            CommonHost.idle();
            printEvents(device);

            int files = GalleryHost.serveMediaStore().addFolder(folder);
            System.out.println("media store: serving " + files + " files of " + folder);
            runGallery(app);
            File packs = new File(folder, "packs");
            // The packs folder is optional; with no such directory the asset-pack step is skipped.
            if (packs.isDirectory()) {
                System.out.println("> asset packs of " + packs);
                AssetPackStart.run(launcher.get(), packs);
            }
            File media = firstWav(folder);
            // firstWav returns null when the tree holds no .wav file, and then nothing is played.
            if (media != null) {
                System.out.println("> play " + media.getName());
                PlayerStart.play(app, media);
            }

            System.out.println("> platform: display mode 1");
            HeadsetHost.displayMode(device.headset, 1);
            // Reports whether the display mode change led the activity to finish itself.
            System.out.println("app " + (launcher.get().isFinishing() ? "exits" : "keeps running"));
            System.out.println("> platform: relaunch the app");
            HeadsetHost.relaunch(device.headset, app.getPackageName());
            // The relaunch is seen as the next activity the launcher started; with none the line
            // prints "nothing".
            Intent started = shadowOf(launcher.get()).getNextStartedActivity();
            System.out.println("app started " + (started == null ? "nothing" : started.getComponent().getClassName()));
            System.out.println("> pause and destroy");
            // The lifecycle runs in reverse order of the start, and the second printEvents call
            // prints only events written since the first call.
            launcher.pause().stop().destroy();
            CommonHost.idle();
            printEvents(device);
            System.out.println("headset service ready after destroy: " + JmrManager.getInstance().isServiceReady());
        }

        /**
         * Index of the next analytics event to print; it persists across calls so each event is
         * printed once, e.g. 3 events at start and 5 after destroy print events 0 to 2, then 3 and
         * 4.
         */
        private int printed;

        private void printEvents(AppHost device) {
            List<AnalyticsService.Event> events = device.common.analytics.events;
            for (; printed < events.size(); printed++) {
                AnalyticsService.Event event = events.get(printed);
                System.out.println("analytics event written: " + event.code + " " + event.json);
            }
        }

        /** The first WAV file of the folder tree: Robolectric decodes no compressed media. */
        private static File firstWav(File folder) {
            // listFiles gives null for a path that is not a readable directory, which ends this
            // branch of the search with no result.
            File[] files = folder.listFiles();
            if (files == null) return null;
            // Sorting by path makes the choice repeatable, and the search is depth-first in that
            // order: with a directory "a" holding x.wav beside b.wav, a/x.wav is returned.
            java.util.Arrays.sort(files);
            for (File file : files) {
                File found = file.isDirectory() ? firstWav(file)
                        : file.getName().toLowerCase().endsWith(".wav") ? file : null;
                if (found != null) return found;
            }
            return null;
        }

        private void runGallery(Application app) {
            GalleryAPI gallery = new GalleryAPI(app);
            // Filled by onFolderReceived so the folder-wise request below can use the first
            // folder's bucket ID.
            ArrayList<FolderModel> folders = new ArrayList<>();
            gallery.registerCallBack(new MediaCallback() {
                @Override
                public void onMediaReceived(ArrayList<MediaData> list, long timeMs) {
                    System.out.println("media: " + list.size() + " items");
                    for (MediaData media : list) {
                        System.out.println("  " + media.getName() + " " + media.getMimeType() + " "
                                + media.getWidth() + "x" + media.getHeight() + " " + media.getSize()
                                + " bytes, added " + media.getTime()
                                + (media.getImageType() == 2 ? ", panorama" : "")
                                + (media.getDuration() > 0 ? ", " + media.getDuration() + " ms" : ""));
                    }
                    // Incremented last, after printing, so ask's wait ends only once this answer
                    // has been printed.
                    results.incrementAndGet();
                }

                @Override
                public void onMediaDelete(ArrayList<String> ids, long timeMs) {
                    System.out.println("deleted: " + ids);
                    results.incrementAndGet();
                }

                @Override
                public void onFolderReceived(ArrayList<FolderModel> list, long timeMs) {
                    folders.addAll(list);
                    System.out.println("folders: " + list.size());
                    for (FolderModel model : list) {
                        System.out.println("  " + model.getBucketName() + " (" + model.getBucketID()
                                + "): " + model.getMediaCount() + " items, " + model.getFolderPath());
                    }
                    results.incrementAndGet();
                }

                @Override
                public void onError(GalleryAPIExp exception) {
                    System.out.println("error: " + exception.getCode() + " " + exception.getMessage());
                    results.incrementAndGet();
                }

                @Override
                public void mediaCount(int mediaType, int mediaCount) {
                    System.out.println("count of type " + mediaType + ": " + mediaCount);
                    results.incrementAndGet();
                }
            });
            // Requests run one at a time, each waiting up to 30 seconds for any callback before
            // the next is sent.
            ask("all folders", gallery::getAllFolders);
            for (int type = 1; type <= 3; type++) {
                int mediaType = type;
                ask("count of media type " + type, () -> gallery.getMediaCount(mediaType, 0));
            }
            ask("media by date, newest first, page 1", () -> gallery.getMedia(app, 21, 11, 3));
            // The same arguments a second time ask for the following page rather than repeating
            // the first.
            ask("media by date, newest first, page 2", () -> gallery.getMedia(app, 21, 11, 3));
            // Skipped when the folder request produced no folders or no answer.
            if (!folders.isEmpty()) {
                FolderModel first = folders.get(0);
                ask("media of folder " + first.getBucketName(),
                        () -> gallery.getMediaListFolderWise(first.getBucketID()));
            }
            ask("media by size, largest first", () -> gallery.getMedia(app, 20, 11, 3));
        }

        private void ask(String what, Runnable request) {
            System.out.println("> " + what);
            int before = results.get();
            request.run();
            // GalleryHost.await idles the main looper, where the gallery posts its results, until
            // the counter moves past its value from before the request.
            if (!GalleryHost.await(() -> results.get() > before)) {
                System.out.println("no answer");
            }
        }
    }
}
