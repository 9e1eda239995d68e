// Stand-in for the headset platform's app service: the service that AppManager binds with the
// action "APP_SERVICES" in the service package. Not the real service; a plain one that keeps what
// it is told, answers with it and lets the host fire its events.
package standin.appservice;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.appservicesdk.Constants;
import com.bradaro.mr.appservicesdk.IAppService;
import com.bradaro.mr.appservicesdk.ICoreCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.common.Remote;

/**
 * Keeps the logging flag and the core callbacks, and hands out its package service (binder code
 * 10) and permission service (code 11), each behind a {@link Remote} so that calls are parcelled
 * as across processes.
 */
public class AppService extends IAppService.Stub {
    private final Set<ICoreCallback> coreCallbacks = new CopyOnWriteArraySet<>();
    private final PackageService packageService;
    private final PermissionService permissionService;
    private final IBinder packageBinder;
    private final IBinder permissionBinder;
    private boolean logging;

    /**
     * @param context        the host's context, whose PackageManager knows the installed packages
     * @param servicePackage the package this service runs in; install requests read the file
     *                       that the SDK copied to DCIM/&lt;servicePackage&gt;/
     */
    public AppService(Context context, String servicePackage) {
        packageService = new PackageService(context, servicePackage);
        permissionService = new PermissionService(context);
        packageBinder = Remote.of(packageService);
        permissionBinder = Remote.of(permissionService);
    }

    @Override
    public void setLogging(boolean enable) {
        logging = enable;
    }

    @Override
    public void registerCoreCallback(ICoreCallback callback) {
        if (callback != null) coreCallbacks.add(callback);
    }

    @Override
    public void unregisterCoreCallback(ICoreCallback callback) {
        coreCallbacks.remove(callback);
    }

    @Override
    public IBinder queryBinder(int type) {
        switch (type) {
            case Constants.BINDER_CODE_PACKAGE:
                return packageBinder;
            case Constants.BINDER_CODE_PERMISSION:
                return permissionBinder;
            default:
                return null;
        }
    }

    public boolean isLogging() {
        return logging;
    }

    public PackageService packageService() {
        return packageService;
    }

    public PermissionService permissionService() {
        return permissionService;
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
