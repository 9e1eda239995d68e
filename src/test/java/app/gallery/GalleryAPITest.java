package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;

import app.state.PanoramaDataFactoryKt;
import app.state.SharedState;
import app.state.ThumbnailWriter;
import com.bradaro.gallerysdk.exception.GalleryAPIExp;
import com.bradaro.gallerysdk.main.GalleryAPI;
import com.bradaro.gallerysdk.main.MediaCallback;
import com.bradaro.gallerysdk.models.FolderModel;
import com.bradaro.gallerysdk.models.LocationModel;
import com.bradaro.gallerysdk.models.MediaData;
import com.bradaro.gallerysdk.models.PanoramaData;
import com.bradaro.photos.start.GalleryHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.media.MediaStoreProvider;

/** The gallery's jobs through GalleryAPI over the media-store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAPITest {
    /**
     * XMP attributes marking an equirectangular panorama 400 pixels wide, written into pano.jpg
     * and parsed directly in the XMP test.
     */
    static final String GPANO = "xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\" "
            + "GPano:ProjectionType=\"equirectangular\" GPano:FullPanoWidthPixels=\"400\"";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private MediaStoreProvider store;
    private GalleryAPI gallery;
    private final Recorder recorder = new Recorder();
    private File camera;
    private File videos;

    /**
     * Keeps every callback argument in order, holding each list itself, which
     * lastUnregisterClearsTheCachedList relies on to watch the cached list empty. results counts
     * callbacks of every kind so ask can tell any answer, an error included, has arrived.
     */
    static class Recorder implements MediaCallback {
        final List<ArrayList<MediaData>> media = new ArrayList<>();
        final List<ArrayList<FolderModel>> folders = new ArrayList<>();
        final List<GalleryAPIExp> errors = new ArrayList<>();
        final List<int[]> counts = new ArrayList<>();
        int results;

        @Override public void onMediaReceived(ArrayList<MediaData> list, long timeMs) { media.add(list); results++; }
        @Override public void onMediaDelete(ArrayList<String> ids, long timeMs) { results++; }
        @Override public void onFolderReceived(ArrayList<FolderModel> list, long timeMs) { folders.add(list); results++; }
        @Override public void onError(GalleryAPIExp exception) { errors.add(exception); results++; }
        @Override public void mediaCount(int type, int count) { counts.add(new int[] {type, count}); results++; }
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // process-wide caches: each test is a new process with a new data folder
        ThumbnailWriter.preferences = null;
        ThumbnailWriter.preferencesEditor = null;
        camera = temp.newFolder("Camera");
        videos = temp.newFolder("Videos");
        // Modification times in seconds give the date order photo (1000), pano (2000), wide
        // (3000); the clip's 4,000,000 ms is 4000 s, so newest first is clip, wide, pano, photo.
        image(new File(camera, "photo.jpg"), 64, 48, null, 1_000);
        image(new File(camera, "pano.jpg"), 400, 100, "<rdf:Description " + GPANO + "/>", 2_000);
        image(new File(camera, "wide.jpg"), 300, 100, null, 3_000);
        File clip = new File(videos, "clip.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        clip.setLastModified(4_000_000);
        // The shadow retriever answers these keys for the clip's path; the 4096 zero bytes are
        // never decoded.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_LOCATION, "+12.97+77.59/");
        store = GalleryHost.serveMediaStore();
        // Registered after all files exist, so the store serves all four from the start; later
        // tests add files with addFolder or addFile.
        store.addFolder(temp.getRoot());
        gallery = new GalleryAPI(app);
        gallery.registerCallBack(recorder);
    }

    @After
    public void tearDown() {
        SharedState.enabled = false;
    }

    /** A JPEG of the given size, with an XMP packet around rdfBody when that is given. */
    static void image(File file, int width, int height, String rdfBody, long modifiedSeconds) throws IOException {
        // ImageIO writes the pixels; the XMP segment is then spliced in right after the two
        // start-of-image bytes, ahead of the rest.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        byte[] jpg = out.toByteArray();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(jpg, 0, 2);
            if (rdfBody != null) {
                byte[] xmp = ("http://ns.adobe.com/xap/1.0/\0<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF "
                        + "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">" + rdfBody
                        + "</rdf:RDF></x:xmpmeta>").getBytes(StandardCharsets.UTF_8);
                // APP1 marker followed by a big-endian length that counts its own two bytes, so a
                // 300-byte packet gives 302, written as 0x01 0x2E; the two-byte field holds at
                // most 65533 bytes of packet.
                stream.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) ((xmp.length + 2) >> 8), (byte) (xmp.length + 2)});
                stream.write(xmp);
            }
            stream.write(jpg, 2, jpg.length - 2);
        }
        file.setLastModified(modifiedSeconds * 1000);
    }

    /**
     * Fails the test when no callback of any kind arrives within GalleryHost.await's 30 seconds.
     */
    private void ask(Runnable request) {
        int before = recorder.results;
        request.run();
        assertTrue("no answer", GalleryHost.await(() -> recorder.results > before));
    }

    private ArrayList<MediaData> lastMedia() {
        return recorder.media.get(recorder.media.size() - 1);
    }

    private static List<String> names(List<MediaData> list) {
        List<String> names = new ArrayList<>();
        for (MediaData media : list) names.add(media.getName());
        return names;
    }

    private MediaData byName(String name) {
        // Without this reset, a second getMedia with the same arguments returns the next, empty
        // page rather than the first.
        gallery.resetCounts();
        ask(() -> gallery.getMedia(app, 21, 11, 3));
        for (MediaData media : lastMedia()) if (name.equals(media.getName())) return media;
        throw new AssertionError(name + " not listed");
    }

    /**
     * Both recorders get the same list object; it stays filled until the last registered callback
     * goes, and only then is it emptied.
     */
    @Test
    public void lastUnregisterClearsTheCachedList() {
        Recorder second = new Recorder();
        gallery.registerCallBack(second);
        // Type 1 lists only the single video here, so the cached list holds exactly one item.
        ask(() -> gallery.getMedia(app, 21, 11, 1));
        ArrayList<MediaData> cached = lastMedia();
        assertEquals(1, cached.size());
        gallery.unregisterCallBack(second);
        assertEquals(1, cached.size());
        gallery.unregisterCallBack(recorder);
        assertTrue(cached.isEmpty());
    }

    @Test
    public void foldersMergeImageAndVideoAlbums() {
        ask(gallery::getAllFolders);
        ArrayList<FolderModel> folders = recorder.folders.get(0);
        // One album per folder: Camera with 3 images, Videos with 1 clip.
        assertEquals(2, folders.size());
        for (FolderModel folder : folders) {
            File expected = folder.getBucketName().equals("Camera") ? camera : videos;
            assertEquals(expected.getName().equals("Camera") ? 3 : 1, folder.getMediaCount());
            assertTrue(folder.getFolderPath().startsWith(expected.getPath()));
        }
    }

    @Test
    public void mediaPagesMergedAndSortedByDateThenBySize() {
        // 21 with 11 gives newest first and type 3 covers images and videos, matching the date
        // order set up in setUp; all four items fit on one page.
        ask(() -> gallery.getMedia(app, 21, 11, 3));
        assertEquals(Arrays.asList("clip.mp4", "wide.jpg", "pano.jpg", "photo.jpg"), names(lastMedia()));
        ask(() -> gallery.getMedia(app, 21, 11, 3));
        assertTrue("second page after the end", lastMedia().isEmpty());
        // another order starts over from the first row
        ask(() -> gallery.getMedia(app, 20, 10, 3));
        List<MediaData> bySize = lastMedia();
        assertEquals(4, bySize.size());
        for (int i = 1; i < bySize.size(); i++) {
            assertTrue(bySize.get(i - 1).getSize() <= bySize.get(i).getSize());
        }
        // 21 with 10 is the date order reversed, oldest first.
        ask(() -> gallery.getMedia(app, 21, 10, 3));
        assertEquals(Arrays.asList("photo.jpg", "pano.jpg", "wide.jpg", "clip.mp4"), names(lastMedia()));
    }

    @Test
    public void pagesHoldTwentyItems() throws IOException {
        File many = temp.newFolder("Many");
        for (int i = 0; i < 25; i++) {
            File file = new File(many, "img" + i + ".jpg");
            Files.copy(new File(camera, "photo.jpg").toPath(), file.toPath());
            file.setLastModified((10_000 + i) * 1000L);
        }
        store.addFolder(many);
        ask(() -> gallery.getMedia(app, 21, 11, 2));
        assertEquals(20, lastMedia().size());
        // The copies are dated 10,000 s and up, newer than every Camera image, so img24 heads the
        // first page.
        assertEquals("img24.jpg", lastMedia().get(0).getName());
        ask(() -> gallery.getMedia(app, 21, 11, 2));
        assertEquals(8, lastMedia().size());
        ask(() -> gallery.getMedia(app, 21, 11, 2));
        assertTrue(lastMedia().isEmpty());
    }

    @Test
    public void badCodesAnswer400AndLoadNothing() {
        // Each row spoils one argument in turn: the order code, the direction code, then the media
        // type; getMediaCount(5, 0) below has a bad type too.
        int[][] requests = {{99, 10, 3}, {21, 12, 3}, {21, 10, 4}};
        for (int[] request : requests) {
            ask(() -> gallery.getMedia(app, request[0], request[1], request[2]));
        }
        ask(() -> gallery.getMediaCount(5, 0));
        assertEquals(4, recorder.errors.size());
        for (GalleryAPIExp error : recorder.errors) assertEquals(400, error.getCode());
        // No bad request produced a list or a count, only its 400 error.
        assertTrue(recorder.media.isEmpty());
        assertTrue(recorder.counts.isEmpty());
    }

    @Test
    public void folderMediaNewestFirst() {
        // The bucket ID the store gives a folder is the hash of its lower-cased absolute path,
        // widened to long.
        long bucket = (long) camera.getAbsolutePath().toLowerCase().hashCode();
        ask(() -> gallery.getMediaListFolderWise(bucket));
        assertEquals(Arrays.asList("wide.jpg", "pano.jpg", "photo.jpg"), names(lastMedia()));
    }

    @Test
    public void allMediaAfterAFolderStartsFromTheTop() {
        long bucket = (long) camera.getAbsolutePath().toLowerCase().hashCode();
        ask(() -> gallery.getMediaListFolderWise(bucket));
        // The folder listing does not carry over into getMedia, which returns all four items from
        // the first row.
        ask(() -> gallery.getMedia(app, 21, 11, 3));
        assertEquals(Arrays.asList("clip.mp4", "wide.jpg", "pano.jpg", "photo.jpg"), names(lastMedia()));
    }

    @Test
    public void countsByTypeAndFolder() {
        for (int type = 1; type <= 3; type++) {
            int mediaType = type;
            ask(() -> gallery.getMediaCount(mediaType, 0));
        }
        long bucket = (long) videos.getAbsolutePath().toLowerCase().hashCode();
        ask(() -> gallery.getMediaCount(2, bucket));
        // Type 1 counts the one video, 2 the three images, 3 all four; images in the Videos bucket
        // count 0.
        int[][] expected = {{1, 1}, {2, 3}, {3, 4}, {2, 0}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], recorder.counts.get(i)[0]);
            assertEquals("count " + i, expected[i][1], recorder.counts.get(i)[1]);
        }
    }

    @Test
    public void panoramaByXmpOrByRatio() {
        // pano.jpg is 400x100 with GPano XMP, so it is a panorama with panorama data and the XMP
        // full width of 400.
        MediaData pano = byName("pano.jpg");
        assertEquals(2, pano.getImageType());
        assertEquals("equirectangular", pano.getPanoramaData().getProjectionType());
        assertEquals(400, pano.getWidth());
        // wide.jpg has no XMP but its 3:1 shape passes the default ratio test, so it is a panorama
        // with no panorama data, while the 64x48 photo is not.
        MediaData wide = byName("wide.jpg");
        assertEquals(2, wide.getImageType());
        assertNull(wide.getPanoramaData());
        assertEquals(1, byName("photo.jpg").getImageType());
        // With the threshold at 3.5, wide.jpg's ratio of 3 no longer passes; pano.jpg stays a
        // panorama, by its 4:1 ratio or its XMP.
        gallery.setPanoramaImageRatio(3.5);
        assertEquals(1, byName("wide.jpg").getImageType());
        assertEquals(2, byName("pano.jpg").getImageType());
    }

    @Test
    public void xmpPanoramaIsFoundInAnyDescription() {
        String rdf = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF><rdf:Description rdf:about=\"\">"
                + "<dc:title>t</dc:title></rdf:Description><rdf:Description " + GPANO + "/></rdf:RDF></x:xmpmeta>";
        // The GPano attributes sit in the second rdf:Description, after one that has only a title,
        // and are still found.
        PanoramaData data = PanoramaDataFactoryKt.parseXmpString(rdf);
        assertNotNull(data);
        assertEquals(400, data.getFullPanoWidthPixels());
        // Without the GPano attributes, or with unparseable input, the parser returns null rather
        // than throwing.
        assertNull(PanoramaDataFactoryKt.parseXmpString(rdf.replace(GPANO, "")));
        assertNull(PanoramaDataFactoryKt.parseXmpString("<not xmp"));
    }

    @Test
    public void thumbnailFailureIsNotedAndNotRetried() {
        // Robolectric's default graphics can't make thumbnails: "" and each name is noted
        assertEquals("", byName("photo.jpg").getThumbnailPath());
        java.util.Map<String, ?> noted = app.getSharedPreferences("GallerySDK", Context.MODE_PRIVATE).getAll();
        // One entry for each of the four listed items, noted on the failed first attempt.
        assertEquals(4, noted.size());
        // The second listing makes no new attempt and returns a path under filesDir/thumbnail
        // whose file name is one of the noted keys.
        String thumbnail = byName("photo.jpg").getThumbnailPath();
        File expected = new File(app.getFilesDir(), "thumbnail");
        assertEquals(expected, new File(thumbnail).getParentFile());
        assertTrue(thumbnail.endsWith("photo.jpg") && noted.containsKey(new File(thumbnail).getName()));
    }

    @Test
    public void nullThumbnailWritesNoFile() throws IOException {
        // only the SDK 35 jar is here, so SDK_INT is faked to reach the pre-Q path that returns null
        int sdk = Build.VERSION.SDK_INT;
        // Restored in finally, so a failed assertion cannot leave the faked level in place for
        // other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            String clip = new File(videos, "clip.mp4").getPath();
            assertEquals("", ThumbnailWriter.INSTANCE.createThumbnail(app, 1, clip, "TMB1clip.mp4"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // A null thumbnail leaves no file behind, yet the name is still noted as attempted.
        assertFalse(new File(new File(app.getFilesDir(), "thumbnail"), "TMB1clip.jpg").exists());
        assertTrue(app.getSharedPreferences("GallerySDK", Context.MODE_PRIVATE).contains("TMB1clip.mp4"));
    }

    /** A second video, newer than clip.mp4, with no metadata of its own. */
    private File addNewerVideo() throws IOException {
        File other = new File(videos, "other.mp4");
        Files.write(other.toPath(), new byte[16]);
        // 5,000,000 ms is 5000 s, newer than clip.mp4's 4000 s, so oldest first lists clip, then
        // other.
        other.setLastModified(5_000_000);
        store.addFile(other);
        return other;
    }

    @Test
    public void videoSizeDurationAndPlace() throws IOException {
        addNewerVideo();
        // Type 1 with 10 lists the videos oldest first, so index 0 is clip.mp4 with its shadowed
        // metadata.
        ask(() -> gallery.getMedia(app, 21, 10, 1));
        MediaData clip = lastMedia().get(0);
        assertEquals(640, clip.getWidth());
        assertEquals(360, clip.getHeight());
        assertEquals(5000, clip.getDuration());
        LocationModel place = clip.getLocation();
        assertEquals(12.97f, place.getLatitude(), 0.001f);
        assertEquals(77.59f, place.getLongitude(), 0.001f);
        // other.mp4 has no metadata, so its location is null rather than the clip's place.
        assertNull("no place carried over", lastMedia().get(1).getLocation());
    }

    @Test
    public void southernAndWesternPlacesAreRead() {
        File clip = new File(videos, "clip.mp4");
        // Replaces setUp's location with signed southern and western values; "-070.6483" must read
        // as -70.6483.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_LOCATION, "-33.8568-070.6483/");
        ask(() -> gallery.getMedia(app, 21, 11, 1));
        LocationModel place = lastMedia().get(0).getLocation();
        assertNotNull(place);
        assertEquals(-33.8568f, place.getLatitude(), 0.001f);
        assertEquals(-70.6483f, place.getLongitude(), 0.001f);
    }

    @Test
    public void unreadableVideoTakesNothingFromTheOneBefore() throws IOException {
        File other = addNewerVideo();
        // The retriever throws for other.mp4's path, which is then listed with -1 for width and
        // duration and no place.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(other.getPath()), new IllegalArgumentException("unreadable"));
        ask(() -> gallery.getMedia(app, 21, 10, 1));
        MediaData broken = lastMedia().get(1);
        assertEquals("other.mp4", broken.getName());
        assertEquals(-1, broken.getWidth());
        assertEquals(-1, broken.getDuration());
        assertNull(broken.getLocation());
    }

    @Test
    public void deleteIsRefusedFromApi30() {
        // Each delete form is answered with a 401 error on this runtime's SDK level; the
        // three-step wrapper below only passes on the checked exception the array form declares.
        ask(() -> gallery.deleteMedia("1"));
        ask(() -> {
            try {
                gallery.deleteMedia(new String[] {"1", "2"});
            } catch (android.content.IntentSender.SendIntentException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(401, recorder.errors.get(0).getCode());
        assertEquals(401, recorder.errors.get(1).getCode());
        // Four items remain after both refused deletes, so nothing was removed.
        ask(() -> gallery.getMediaCount(3, 0));
        assertEquals(4, recorder.counts.get(0)[1]);
    }

    @Test
    public void logSwitchGatesTheDebugLines() {
        gallery.setLogEnable(true);
        // Logs are cleared before each request so each assertion sees only that request's lines.
        ShadowLog.clear();
        ask(gallery::getAllFolders);
        // With logging on, the folder request writes debug lines starting with "==="; once it is
        // off, none appear.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.startsWith("===")));
        gallery.setLogEnable(false);
        ShadowLog.clear();
        ask(gallery::getAllFolders);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.startsWith("===")));
    }

    @Test
    public void requestWithoutListenerDoesNotBlockTheNext() throws Exception {
        // Without a listener the request still runs; the test waits on the private mediaLoading
        // flag since no callback will arrive.
        gallery.unregisterCallBack(recorder);
        gallery.getMedia(app, 21, 11, 3);
        java.lang.reflect.Field loading = GalleryImpl.class.getDeclaredField("mediaLoading");
        loading.setAccessible(true);
        assertTrue(GalleryHost.await(() -> {
            try {
                return !loading.getBoolean(gallery);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        gallery.registerCallBack(recorder);
        // Once the flag clears, the next request is answered with all four items.
        ask(() -> gallery.getMedia(app, 21, 10, 3));
        assertEquals(4, lastMedia().size());
    }

    @Test
    public void modelsSurviveAParcel() {
        Parcel parcel = Parcel.obtain();
        // Values are read back in the order written after rewinding the parcel; the exception
        // travels as a Serializable.
        new FolderModel(7, "Camera", "/a.jpg", 3, "/dir/", 99).writeToParcel(parcel, 0);
        new LocationModel(1.5f, 2.5f, "here").writeToParcel(parcel, 0);
        parcel.writeSerializable(new GalleryAPIExp(400, "bad"));
        parcel.setDataPosition(0);
        // FolderModel is compared by equality, so each field written must come back the same.
        assertEquals(new FolderModel(7, "Camera", "/a.jpg", 3, "/dir/", 99), FolderModel.CREATOR.createFromParcel(parcel));
        LocationModel place = LocationModel.CREATOR.createFromParcel(parcel);
        assertEquals("here", place.getAddressText());
        assertEquals(2.5f, place.getLongitude(), 0f);
        GalleryAPIExp exp = (GalleryAPIExp) parcel.readSerializable();
        assertEquals(400, exp.getCode());
        assertEquals("bad", exp.getMessage());
        parcel.recycle();
    }
}
