// Stand-in for the user service's profile service (binder code 2 of the platform's user
// service). Not the real one: it keeps each signed-in user's profiles in memory and answers with
// the {"data": ...} JSON envelopes the SDK parses, built from what it holds.
package standin.user;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bradaro.mr.usersdk.C;
import com.bradaro.mr.usersdk.profile.IProfileCallBack;
import com.bradaro.mr.usersdk.profile.IProfileService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Every call names the user by an unexpired auth token of the auth stand-in; other tokens get
 * ERROR_AUTH_TOKEN_INVALID. A user's first profile is the default and the active one; the default
 * profile can't be deleted. Failures go to onError with the task of C.ProfileConstants.
 */
public class ProfileService extends IProfileService.Stub {
    private static final String ID = "profileId";
    private static final String NAME = C.ProfileConstants.KEY_PROFILE_NAME;
    private static final String DEFAULT = C.ProfileConstants.KEY_IS_DEFAULT;
    private static final String ACTIVE = C.ProfileConstants.KEY_IS_ACTIVE;
    private static final String PICTURE = "profilePic";
    private static final String IMAGE_URL = "imageURL";

    private final AuthService auth;
    private final String deviceId = UUID.randomUUID().toString();
    private final Set<IProfileCallBack> callBacks = new CopyOnWriteArraySet<>();
    private final Map<String, Map<String, JSONObject>> profilesByUser = new HashMap<>();
    private final Map<String, String> languages = new LinkedHashMap<>();

    ProfileService(AuthService auth) {
        this.auth = auth;
    }

    /** Adds a language that profiles may name, by its code and name. */
    public synchronized void addLanguage(String code, String name) {
        languages.put(code, name);
    }

    @Override
    public void registerProfileCallBack(IProfileCallBack callBack) {
        if (callBack != null) callBacks.add(callBack);
    }

    @Override
    public void unregisterProfileCallBack(IProfileCallBack callBack) {
        callBacks.remove(callBack);
    }

    @Override
    public void getProfiles(String authToken) throws RemoteException {
        String json;
        synchronized (this) {
            Map<String, JSONObject> profiles = profiles(authToken);
            if (profiles == null) {
                tokenError(C.ProfileConstants.TASK_GET_PROFILE);
                return;
            }
            JSONArray array = new JSONArray();
            for (JSONObject profile : profiles.values()) array.put(profile);
            json = envelope(array);
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfilesDataReceived(json);
    }

    @Override
    public String getSupportedLaungaugeList(String authToken) throws RemoteException {
        JSONArray array = new JSONArray();
        synchronized (this) {
            if (profiles(authToken) == null) {
                tokenError(C.ProfileConstants.TASK_GET_SUPPORTED_LANGUAGE);
                return null;
            }
            try {
                for (Map.Entry<String, String> language : languages.entrySet()) {
                    array.put(new JSONObject().put(C.ProfileConstants.KEY_LANGUAGE_CODE, language.getKey())
                            .put(C.ProfileConstants.KEY_LANGUAGE_NAME, language.getValue()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return envelope(array);
    }

    @Override
    public void createProfile(String authToken, String jsonData) throws RemoteException {
        int task = C.ProfileConstants.TASK_CREATE_PROFILE;
        String id;
        synchronized (this) {
            Map<String, JSONObject> profiles = profiles(authToken);
            if (profiles == null) {
                tokenError(task);
                return;
            }
            JSONObject profile = parse(jsonData);
            if (profile == null) {
                error(task, C.ERROR_JSON_PARSE_FAILED, "Profile is not JSON");
                return;
            }
            String name = profile.optString(NAME, "");
            if (TextUtils.isEmpty(name)) {
                error(task, C.ProfileConstants.ERROR_NAME_EMPTY, "Profile name missing");
                return;
            }
            if (named(profiles, name, null)) {
                error(task, C.ProfileConstants.ERROR_PROFILE_NAME_ALREADY_EXISTS, "Profile name taken");
                return;
            }
            id = UUID.randomUUID().toString();
            String now = now();
            try {
                profile.put(ID, id).put("userId", auth.userIdForToken(authToken))
                        .put(DEFAULT, profiles.isEmpty()).put(ACTIVE, profiles.isEmpty())
                        .put("created_at", now).put("updated_at", now);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            profiles.put(id, profile);
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfileCreated(id);
    }

    @Override
    public void updateProfile(String authToken, String profileId, String jsonData) throws RemoteException {
        int task = C.ProfileConstants.TASK_UPDATE_PROFILE;
        synchronized (this) {
            JSONObject profile = profile(authToken, profileId, task);
            if (profile == null) return;
            JSONObject changes = parse(jsonData);
            if (changes == null) {
                error(task, C.ERROR_JSON_PARSE_FAILED, "Profile is not JSON");
                return;
            }
            String name = changes.optString(NAME, null);
            if (name != null && named(profiles(authToken), name, profileId)) {
                error(task, C.ProfileConstants.ERROR_PROFILE_NAME_ALREADY_EXISTS, "Profile name taken");
                return;
            }
            try {
                for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals(ID) && !key.equals("userId") && !key.equals(DEFAULT) && !key.equals(ACTIVE)) {
                        profile.put(key, changes.get(key));
                    }
                }
                profile.put("updated_at", now());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfileUpdated(profileId);
    }

    /** Keeps the picture's path; its URL is the file's URI. A missing file is refused. */
    @Override
    public void updateProfilePicture(String authToken, String profileId, String imagePath) throws RemoteException {
        int task = C.ProfileConstants.TASK_UPLOAD_PROFILE_PICTURE;
        String url;
        synchronized (this) {
            JSONObject profile = profile(authToken, profileId, task);
            if (profile == null) return;
            if (imagePath == null || !new File(imagePath).isFile()) {
                error(task, C.ProfileConstants.ERROR_PROFILE_IMAGE_NOT_FOUND, "Picture not found");
                return;
            }
            url = Uri.fromFile(new File(imagePath)).toString();
            try {
                profile.put(PICTURE, imagePath).put(IMAGE_URL, url);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfilePictureUpdated(profileId, url);
    }

    @Override
    public void deleteProfilePicture(String authToken, String profileId) throws RemoteException {
        int task = C.ProfileConstants.TASK_DELETE_PROFILE_PICTURE;
        synchronized (this) {
            JSONObject profile = profile(authToken, profileId, task);
            if (profile == null) return;
            if (profile.remove(PICTURE) == null) {
                error(task, C.ProfileConstants.ERROR_PROFILE_IMAGE_NOT_FOUND, "Profile has no picture");
                return;
            }
            profile.remove(IMAGE_URL);
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfilePictureDeleted(profileId);
    }

    @Override
    public void deleteProfile(String authToken, String profileId) throws RemoteException {
        int task = C.ProfileConstants.TASK_DELETE_PROFILE;
        synchronized (this) {
            JSONObject profile = profile(authToken, profileId, task);
            if (profile == null) return;
            if (profile.optBoolean(DEFAULT)) {
                error(task, C.ProfileConstants.ERROR_PROFILE_DEFAULT_DELETE_RESTRICTED, "Default profile");
                return;
            }
            Map<String, JSONObject> profiles = profiles(authToken);
            profiles.remove(profileId);
            if (profile.optBoolean(ACTIVE)) activate(profiles, defaultId(profiles));
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfileDeleted(profileId);
    }

    @Override
    public void getProfileInfo(String authToken, String profileId) throws RemoteException {
        String json;
        synchronized (this) {
            JSONObject profile = profile(authToken, profileId, C.ProfileConstants.TASK_GET_PROFILE_INFO);
            if (profile == null) return;
            json = envelope(profile);
        }
        for (IProfileCallBack callBack : callBacks) callBack.onProfileInfo(json);
    }

    @Override
    public void getActiveProfileInfo(String authToken, String jsonData) throws RemoteException {
        int task = C.ProfileConstants.TASK_GET_ACTIVE_PROFILE_INFO;
        String json;
        synchronized (this) {
            Map<String, JSONObject> profiles = profiles(authToken);
            if (profiles == null) {
                tokenError(task);
                return;
            }
            JSONObject active = active(profiles);
            if (active == null) {
                error(task, C.ProfileConstants.ERROR_PROFILE_ACTIVE_NOT_FOUND, "No active profile");
                return;
            }
            json = envelope(active);
        }
        for (IProfileCallBack callBack : callBacks) callBack.onActiveProfileInfo(json);
    }

    @Override
    public void switchProfile(String authToken, String profileId, String jsonData) throws RemoteException {
        synchronized (this) {
            if (profile(authToken, profileId, C.ProfileConstants.TASK_SWITCH_PROFILE) == null) return;
            activate(profiles(authToken), profileId);
        }
        for (IProfileCallBack callBack : callBacks) callBack.onSwitchProfile(profileId);
    }

    @Override
    public String getDeviceID() {
        return deviceId;
    }

    /** The name of the active profile of the user signed in last, or null. */
    @Override
    public synchronized String getActiveProfileName() {
        String userId = auth.currentUserId();
        Map<String, JSONObject> profiles = userId == null ? null : profilesByUser.get(userId);
        JSONObject active = profiles == null ? null : active(profiles);
        return active == null ? null : active.optString(NAME, null);
    }

    /** The profiles of the token's user, or null for a token that is not valid. */
    private Map<String, JSONObject> profiles(String authToken) {
        String userId = authToken == null ? null : auth.userIdForToken(authToken);
        if (userId == null) return null;
        Map<String, JSONObject> profiles = profilesByUser.get(userId);
        if (profiles == null) profilesByUser.put(userId, profiles = new LinkedHashMap<>());
        return profiles;
    }

    /** The profile, or null after reporting a bad token or an unknown profile for the task. */
    private JSONObject profile(String authToken, String profileId, int task) throws RemoteException {
        Map<String, JSONObject> profiles = profiles(authToken);
        if (profiles == null) {
            tokenError(task);
            return null;
        }
        JSONObject profile = profileId == null ? null : profiles.get(profileId);
        if (profile == null) error(task, C.ProfileConstants.ERROR_PROFILE_NOT_FOUND, "No such profile");
        return profile;
    }

    private static boolean named(Map<String, JSONObject> profiles, String name, String exceptId) {
        for (JSONObject profile : profiles.values()) {
            if (name.equals(profile.optString(NAME)) && !profile.optString(ID).equals(exceptId)) return true;
        }
        return false;
    }

    private static JSONObject active(Map<String, JSONObject> profiles) {
        for (JSONObject profile : profiles.values()) {
            if (profile.optBoolean(ACTIVE)) return profile;
        }
        return null;
    }

    private static String defaultId(Map<String, JSONObject> profiles) {
        for (JSONObject profile : profiles.values()) {
            if (profile.optBoolean(DEFAULT)) return profile.optString(ID);
        }
        return null;
    }

    private static void activate(Map<String, JSONObject> profiles, String profileId) {
        try {
            for (JSONObject profile : profiles.values()) {
                profile.put(ACTIVE, profile.optString(ID).equals(profileId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void tokenError(int task) throws RemoteException {
        error(task, C.ERROR_AUTH_TOKEN_INVALID, "Auth token not valid");
    }

    private void error(int task, String code, String message) throws RemoteException {
        for (IProfileCallBack callBack : callBacks) callBack.onError(task, code, message);
    }

    private static String envelope(Object data) {
        try {
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(String jsonData) {
        if (jsonData == null) return null;
        try {
            return new JSONObject(jsonData);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
