/*
 * Checks ProfileAPI for a signed-in user. setUp starts the user service, adds one account, logs in
 * through AuthAPI to get an auth token, and registers an Events recorder. The create helper sends
 * a profile and returns the id the service assigned, taken from the recorder's ids list. Later
 * callbacks are therefore recorded by their index in that list. The picture tests first put a
 * media store provider in place, either through GalleryHost or as an unwritable subclass, and
 * write a small PNG into a temporary folder.
 */
package com.bradaro.mr.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.bradaro.mr.usersdk.auth.AuthCallBack2;
import com.bradaro.mr.usersdk.profile.ProfileAPI;
import com.bradaro.mr.usersdk.profile.ProfileCallBack;
import com.bradaro.mr.usersdk.profile.model.LanguageModel;
import com.bradaro.mr.usersdk.profile.model.ProfileInfoModel;
import com.bradaro.mr.usersdk.profile.model.ProfileModel;
import com.bradaro.photos.start.GalleryHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.media.MediaStoreProvider;
import standin.user.UserService;

/** A signed-in user's profiles through ProfileAPI against the user-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileApiTest {
    /** Records, in order, what a profile listener hears. */
    static class Events implements ProfileCallBack {
        final List<String> events = new ArrayList<>();
        /**
         * Ids in creation order. Other callbacks record indexOf the id, so the first profile
         * created is 0 and an id never created shows as -1.
         */
        final List<String> ids = new ArrayList<>();
        /**
         * The latest list given to onProfilesDataReceived.
         */
        ArrayList<ProfileModel> profiles;
        /**
         * Written by both info callbacks, so it holds whichever arrived last.
         */
        ProfileInfoModel info;
        String imageUrl;

        @Override
        public void onProfileCreated(String profileID) {
            ids.add(profileID);
            events.add("created");
        }

        @Override
        public void onProfileUpdated(String profileID) {
            events.add("updated " + ids.indexOf(profileID));
        }

        @Override
        public void onProfileDeleted(String profileID) {
            events.add("deleted " + ids.indexOf(profileID));
        }

        @Override
        public void onProfilePictureUpdated(String profileID, String profileImageUrl) {
            imageUrl = profileImageUrl;
            events.add("picture " + ids.indexOf(profileID));
        }

        @Override
        public void onProfilePictureDeleted(String profileID) {
            events.add("pictureDeleted " + ids.indexOf(profileID));
        }

        @Override
        public void onActiveProfileInfo(ProfileInfoModel profileInfoModel) {
            info = profileInfoModel;
            events.add("active");
        }

        @Override
        public void onProfileInfo(ProfileInfoModel profileInfoModel) {
            info = profileInfoModel;
            events.add("info");
        }

        @Override
        public void onProfilesDataReceived(ArrayList<ProfileModel> profiles) {
            this.profiles = profiles;
            events.add("profiles");
        }

        @Override
        public void onSwitchProfile(String profileID) {
            events.add("switched " + ids.indexOf(profileID));
        }

        @Override
        public void onError(int taskId, String errorCode, String errorMessage) {
            events.add("error " + taskId + " " + errorCode);
        }
    }

    /** A media store whose items cannot be opened for writing, as when storage fails. */
    public static class UnwritableMediaStore extends MediaStoreProvider {
        /**
         * Every open throws, whatever the URI and mode, so any attempt to write through this
         * provider fails.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException("cannot write " + uri);
        }
    }

    /**
     * Gives each test a fresh directory for the source picture.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private UserService service;
    private ProfileAPI profiles;
    private String token;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        service = UserSdkSetup.start();
        service.authService().addAccount(AuthApiTest.TYPE, AuthApiTest.EMAIL, "secret", new JSONObject());
        AuthEvents authEvents = new AuthEvents();
        UserManager.INSTANCE.getAuthAPI().registerAuthCallBack((AuthCallBack2) authEvents);
        UserManager.INSTANCE.getAuthAPI().login(AuthApiTest.TYPE, AuthApiTest.login(AuthApiTest.EMAIL, "secret"));
        // The model is read straight after login, so the AuthCallBack2 callback must already have
        // run by this point.
        token = authEvents.model.getAuthToken();
        profiles = UserManager.INSTANCE.getProfileAPI(RuntimeEnvironment.getApplication());
        profiles.registerProfileCallBack(events);
    }

    /**
     * Expects the created callback to have run before createProfile returns. If a create fails, no
     * id is added: this returns the previous id, or throws when the list is empty.
     */
    private String create(JSONObject profile) {
        profiles.createProfile(token, profile.toString());
        return events.ids.get(events.ids.size() - 1);
    }

    /**
     * Profiles come back in creation order. The first is both default and active, and the second
     * is not active. Its ipd of 58.5 reads back as a float.
     */
    @Test
    public void listsTheUsersProfiles() throws Exception {
        create(new JSONObject().put("profileName", "Ana").put("nickname", "an"));
        create(new JSONObject().put("profileName", "Kid").put("ipd", 58.5));
        profiles.getProfiles(token);

        assertEquals(2, events.profiles.size());
        ProfileModel first = events.profiles.get(0);
        assertEquals("Ana", first.getProfileName());
        assertEquals("an", first.getNickname());
        assertTrue(first.isDefault() && first.isActive());
        assertEquals("Kid", events.profiles.get(1).getProfileName());
        assertEquals(58.5f, events.profiles.get(1).getIpd(), 0f);
        assertFalse(events.profiles.get(1).isActive());
    }

    /**
     * Callbacks name profiles by creation index, so "updated 1" and "deleted 1" refer to the
     * second profile, and one profile remains afterwards.
     */
    @Test
    public void createsUpdatesAndDeletesAProfile() throws Exception {
        create(new JSONObject().put("profileName", "Ana"));
        String kid = create(new JSONObject().put("profileName", "Kid"));
        profiles.updateProfile(token, kid, new JSONObject().put("profileName", "Teen").toString());
        profiles.getProfileInfo(token, kid);
        assertEquals("Teen", events.info.getProfileName());
        profiles.deleteProfile(token, kid);
        profiles.getProfiles(token);

        assertEquals(List.of("created", "created", "updated 1", "info", "deleted 1", "profiles"), events.events);
        assertEquals(1, events.profiles.size());
    }

    /**
     * The picture is saved as DCIM/<id>.png under external storage, and that path becomes the
     * profile's pic. The picture callback receives the file URI of that file. A second delete
     * finds no picture and fails under the delete-picture task with ERROR_PROFILE_IMAGE_NOT_FOUND.
     */
    @Test
    public void setsAndDeletesTheProfilePicture() throws Exception {
        GalleryHost.serveMediaStore();
        String id = create(new JSONObject().put("profileName", "Ana"));
        File picture = folder.newFile("ana.png");
        // A 4 by 4 bitmap compressed at quality 100 gives a real PNG, so the saved copy can be
        // checked for a non-zero length.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profiles.updateProfilePicture(token, id, picture.getPath());
        profiles.getProfileInfo(token, id);
        String sent = events.info.getProfilePic();
        profiles.deleteProfilePicture(token, id);
        profiles.deleteProfilePicture(token, id);

        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/" + id + ".png").getPath(), sent);
        assertTrue(new File(sent).length() > 0);
        assertEquals(Uri.fromFile(new File(sent)).toString(), events.imageUrl);
        assertEquals(List.of("created", "picture 0", "info", "pictureDeleted 0",
                "error " + C.ProfileConstants.TASK_DELETE_PROFILE_PICTURE + " "
                        + C.ProfileConstants.ERROR_PROFILE_IMAGE_NOT_FOUND), events.events);
    }

    @Test
    public void aPictureThatCannotBeSavedLeavesNoGalleryEntry() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStoreProvider.AUTHORITY;
        // Registering under the media store's authority sends picture saves to this provider.
        // Because its openFile always throws, no file may be left at the DCIM path.
        Robolectric.buildContentProvider(UnwritableMediaStore.class).create(info);
        String id = create(new JSONObject().put("profileName", "Ana"));
        File picture = folder.newFile("ana.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profiles.updateProfilePicture(token, id, picture.getPath());

        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/" + id + ".png").exists());
    }

    /**
     * Nested JSON, a language array and a location object, is parsed into typed fields of
     * ProfileInfoModel. The active profile starts as the first one created, and switchProfile
     * moves it to the second.
     */
    @Test
    public void readsProfileInfoAndSwitchesTheActiveProfile() throws Exception {
        create(new JSONObject().put("profileName", "Ana"));
        String kid = create(new JSONObject().put("profileName", "Kid").put("callingCode", 44)
                .put("languageKnown", new JSONArray().put(new JSONObject().put("code", "hi").put("name", "Hindi")))
                .put("location", new JSONObject().put("address", "Pune").put("latitude", 18.5)));
        profiles.getProfileInfo(token, kid);
        // Kept in a local because each later info callback overwrites events.info.
        ProfileInfoModel info = events.info;
        profiles.getActiveProfileInfo(token, null);
        assertEquals("Ana", events.info.getProfileName());
        profiles.switchProfile(token, kid, null);
        profiles.getActiveProfileInfo(token, null);

        assertEquals(44, info.getCallingCode());
        assertEquals(List.of(new LanguageModel("hi", "Hindi")), info.getLanguageKnown());
        assertEquals("Pune", info.getLocation().getAddress());
        assertEquals(18.5, info.getLocation().getLatitude(), 0);
        assertEquals("Kid", events.info.getProfileName());
        assertEquals(List.of("created", "created", "info", "active", "switched 1", "active"), events.events);
    }

    @Test
    public void listsTheSupportedLanguages() {
        // Languages come back in the order the service was given them.
        service.profileService().addLanguage("en", "English");
        service.profileService().addLanguage("hi", "Hindi");
        assertEquals(List.of(new LanguageModel("en", "English"), new LanguageModel("hi", "Hindi")),
                profiles.getSupportedLanguageList(token));
    }

    /**
     * There is no active profile name before any profile exists. After a switch the name follows
     * it, and getDeviceID returns the same non-null value each time.
     */
    @Test
    public void tellsTheDeviceAndTheActiveProfileName() throws Exception {
        assertNull(profiles.getActiveProfileName());
        create(new JSONObject().put("profileName", "Ana"));
        String kid = create(new JSONObject().put("profileName", "Kid"));
        profiles.switchProfile(token, kid, null);

        assertEquals("Kid", profiles.getActiveProfileName());
        assertNotNull(profiles.getDeviceID());
        assertEquals(profiles.getDeviceID(), profiles.getDeviceID());
    }

    /**
     * Each failure reaches onError with its task constant and error code: an unknown id, deleting
     * the first, default profile, a duplicate name, and a bad token on two tasks. On a bad token
     * getSupportedLanguageList also returns null.
     */
    @Test
    public void failuresReachTheListenerWithTaskAndCode() throws Exception {
        String ana = create(new JSONObject().put("profileName", "Ana"));
        profiles.getProfileInfo(token, "missing");
        profiles.deleteProfile(token, ana);
        profiles.createProfile(token, new JSONObject().put("profileName", "Ana").toString());
        profiles.getProfiles("not-a-token");
        assertNull(profiles.getSupportedLanguageList("not-a-token"));

        assertEquals(List.of("created",
                "error " + C.ProfileConstants.TASK_GET_PROFILE_INFO + " " + C.ProfileConstants.ERROR_PROFILE_NOT_FOUND,
                "error " + C.ProfileConstants.TASK_DELETE_PROFILE + " "
                        + C.ProfileConstants.ERROR_PROFILE_DEFAULT_DELETE_RESTRICTED,
                "error " + C.ProfileConstants.TASK_CREATE_PROFILE + " "
                        + C.ProfileConstants.ERROR_PROFILE_NAME_ALREADY_EXISTS,
                "error " + C.ProfileConstants.TASK_GET_PROFILE + " " + C.ERROR_AUTH_TOKEN_INVALID,
                "error " + C.ProfileConstants.TASK_GET_SUPPORTED_LANGUAGE + " " + C.ERROR_AUTH_TOKEN_INVALID),
                events.events);
    }

    /**
     * With the listener removed, even a successful create produces no events.
     */
    @Test
    public void anUnregisteredListenerHearsNothing() throws Exception {
        profiles.unregisterProfileCallBack(events);
        profiles.createProfile(token, new JSONObject().put("profileName", "Ana").toString());
        assertEquals(List.of(), events.events);
    }
}
