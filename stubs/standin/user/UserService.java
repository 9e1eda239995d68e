// Stand-in for the headset platform's user service: the sign-in service that UserManager binds
// with the action "ACTION_USER_SERVICES" in the service package. Not the real service; a plain one
// that keeps accounts, sessions and profiles in memory and answers through the callbacks.
package standin.user;

import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.usersdk.C;
import com.bradaro.mr.usersdk.ICoreCallback;
import com.bradaro.mr.usersdk.IUserService;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.common.Remote;

/**
 * Keeps the core callbacks and hands out its account (binder code 1), profile (2) and auth (3)
 * services, which share the accounts and sessions that the auth service holds. Each is handed out
 * behind a {@link Remote}, so that calls are parcelled as across processes.
 */
public class UserService extends IUserService.Stub {
    private final Set<ICoreCallback> coreCallbacks = new CopyOnWriteArraySet<>();
    private final AuthService authService = new AuthService();
    private final AccountService accountService = new AccountService(authService);
    private final ProfileService profileService = new ProfileService(authService);
    private final IBinder accountBinder = Remote.of(accountService);
    private final IBinder profileBinder = Remote.of(profileService);
    private final IBinder authBinder = Remote.of(authService);

    @Override
    public IBinder queryBinder(int binderCode) {
        switch (binderCode) {
            case C.BinderCodes.BINDER_CODE_ACCOUNT_API:
                return accountBinder;
            case C.BinderCodes.BINDER_CODE_PROFILE_API:
                return profileBinder;
            case C.BinderCodes.BINDER_CODE_AUTH_API:
                return authBinder;
            default:
                return null;
        }
    }

    @Override
    public void registerCoreCallback(ICoreCallback callback) {
        if (callback != null) coreCallbacks.add(callback);
    }

    @Override
    public void unregisterCoreCallback(ICoreCallback callback) {
        coreCallbacks.remove(callback);
    }

    public AuthService authService() {
        return authService;
    }

    public AccountService accountService() {
        return accountService;
    }

    public ProfileService profileService() {
        return profileService;
    }

    /** Sends the system's memory trim level to every kept core callback. */
    public void trimMemory(int level) throws RemoteException {
        for (ICoreCallback callback : coreCallbacks) callback.onTrimMemory(level);
    }

    /** Tells every kept core callback that the service is going away. */
    public void destroy() throws RemoteException {
        for (ICoreCallback callback : coreCallbacks) callback.onServiceDestroy();
    }
}
