/*
 * Resets the static state that UserManager, the three API singletons and LanguageModel keep across
 * tests in one process, using reflection on their private fields. serve resets that state,
 * installs the service package with metadata and serves its bind. start does the same, then starts
 * UserManager and idles the main looper so the connection is delivered.
 */
package com.bradaro.mr.usersdk;

import android.app.Application;
import android.os.Bundle;

import com.bradaro.mr.usersdk.account.AccountAPI;
import com.bradaro.mr.usersdk.auth.AuthAPI;
import com.bradaro.mr.usersdk.profile.ProfileAPI;
import com.bradaro.mr.usersdk.profile.model.LanguageModel;
import com.bradaro.photos.start.AppServiceHost;
import com.bradaro.photos.start.ServicePackage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

import standin.user.UserService;

/** Test set-up: the user SDK's singletons reset, the service package installed, its bind served. */
final class UserSdkSetup {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private UserSdkSetup() {
    }

    /** Serves a new user-service stand-in and starts UserManager on it. */
    static UserService start() throws Exception {
        // The package must be installed and served before start, so the bind can find it.
        UserService service = serve();
        UserManager.INSTANCE.start(RuntimeEnvironment.getApplication());
        // Delivers the queued bind on the main looper; on return the manager is connected.
        ServicePackage.idle();
        return service;
    }

    /** Serves a new user-service stand-in without starting UserManager. */
    static UserService serve() throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        AppServiceHost.putMetaData(metaData);
        ServicePackage.install(app, metaData);
        return AppServiceHost.serveUserService(app);
    }

    /** Clears what the SDK's process-wide objects hold from an earlier test. */
    static void reset() throws Exception {
        // Forgets the bound service from the previous test.
        setStatic(UserManager.class, "iUserService", null);
        ((Collection<?>) getStatic(UserManager.class, "mCoreCallbacks")).clear();
        // The connection lives behind a Kotlin lazy delegate field, and getValue creates it if
        // needed. Clearing mIsConnected makes the next start bind again instead of treating the
        // old connection as live.
        Object connection = ((kotlin.Lazy<?>) getStatic(UserManager.class, "mUserCoreServiceConnection$delegate")).getValue();
        Field connected = connection.getClass().getDeclaredField("mIsConnected");
        connected.setAccessible(true);
        connected.setBoolean(connection, false);
        // The log switch is global, so a test that turns it on would otherwise leave it on.
        UserManager.INSTANCE.setLogEnable(false);
        // Nulling the API singletons makes them rebuild against the newly served service.
        setStatic(AuthAPI.class, "authAPI", null);
        setStatic(AccountAPI.class, "accountAPI", null);
        setStatic(ProfileAPI.class, "profileAPI", null);
        ((Collection<?>) getStatic(LanguageModel.class, "languageList")).clear();
    }

    /**
     * Looks a field up by its declared name. If that name changes in the SDK, this throws
     * NoSuchFieldException.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
