// Stand-in for the app service's permission service (binder code 11 of the platform's app
// service). Not the real one: it keeps which packages were granted their permissions and answers
// from that, from the host's PackageManager and settings, and through the callbacks it was handed.
package standin.appservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.bradaro.mr.appservicesdk.Constants;
import com.bradaro.mr.appservicesdk.permission.IPermissionCallback;
import com.bradaro.mr.appservicesdk.permission.IPermissionService;
import com.bradaro.mr.appservicesdk.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A package's permissions are those its PackageInfo requests; a grant or revoke covers all of
 * them. Errors go to every kept callback with the codes of the SDK's Constants.
 */
public class PermissionService extends IPermissionService.Stub {
    private final Context context;
    private final Set<String> granted = new LinkedHashSet<>();
    private final Set<IPermissionCallback> callbacks = new CopyOnWriteArraySet<>();
    private final Map<String, Set<IPermissionCallback>> packageCallbacks = new HashMap<>();
    private final List<String> settingsOpened = new ArrayList<>();

    public PermissionService(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean requestPermission(String packageName) throws RemoteException {
        if (requested(packageName) == null) return false;
        granted.add(packageName);
        return true;
    }

    @Override
    public synchronized boolean revokePermission(String packageName) throws RemoteException {
        if (requested(packageName) == null) return false;
        return granted.remove(packageName);
    }

    @Override
    public synchronized String[] getPermissionList(String packageName) throws RemoteException {
        String[] names = requested(packageName);
        return names == null ? new String[0] : names;
    }

    @Override
    public synchronized boolean getPermissionStatus(String packageName) {
        return granted.contains(packageName);
    }

    @Override
    public synchronized List<Permission> checkPermissions(String packageName) throws RemoteException {
        List<Permission> list = new ArrayList<>();
        String[] names = requested(packageName);
        if (names == null) return list;
        for (String name : names) list.add(new Permission(name, granted.contains(packageName)));
        return list;
    }

    @Override
    public void registerPermissionCallback(IPermissionCallback callback) {
        if (callback != null) callbacks.add(callback);
    }

    @Override
    public void unregisterPermissionCallback(IPermissionCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public synchronized void registerPermissionCallbackForPackage(String packageName, IPermissionCallback callback) {
        if (callback == null) return;
        Set<IPermissionCallback> set = packageCallbacks.get(packageName);
        if (set == null) packageCallbacks.put(packageName, set = new CopyOnWriteArraySet<>());
        set.add(callback);
    }

    @Override
    public synchronized void unregisterPermissionCallbackForPackage(String packageName, IPermissionCallback callback) {
        Set<IPermissionCallback> set = packageCallbacks.get(packageName);
        if (set != null && set.remove(callback) && set.isEmpty()) packageCallbacks.remove(packageName);
    }

    /** Whether the system lets the app write system settings. */
    @Override
    public boolean hasSystemModificationPermission() {
        return Settings.System.canWrite(context);
    }

    /** Whether the system lets the app install packages from unknown sources. */
    @Override
    public boolean hasInstallFromUnknownSourceSetting() {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @Override
    public synchronized void openSystemModificationPermission() {
        settingsOpened.add(Settings.ACTION_MANAGE_WRITE_SETTINGS);
    }

    @Override
    public synchronized void openInstallFromUnknownResourceSetting() {
        settingsOpened.add(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    }

    /** The settings screens asked for, as their Settings actions, in order. */
    public synchronized List<String> settingsOpened() {
        return new ArrayList<>(settingsOpened);
    }

    /** The number of callbacks registered for all packages. */
    public int callbackCount() {
        return callbacks.size();
    }

    /** The packages that callbacks were registered for. */
    public synchronized Set<String> callbackPackages() {
        return new LinkedHashSet<>(packageCallbacks.keySet());
    }

    /**
     * The permissions that PackageManager says the package requests, or null after sending
     * PACKAGE_NAME_EMPTY or APP_NOT_INSTALLED to the callbacks.
     */
    private String[] requested(String packageName) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            fail(Constants.PACKAGE_NAME_EMPTY);
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            fail(Constants.APP_NOT_INSTALLED);
            return null;
        }
    }

    private void fail(int errorCode) throws RemoteException {
        Set<IPermissionCallback> all = new LinkedHashSet<>(callbacks);
        for (Set<IPermissionCallback> set : packageCallbacks.values()) all.addAll(set);
        for (IPermissionCallback callback : all) callback.onError(errorCode);
    }
}
