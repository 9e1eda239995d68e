// Stand-in for the app service's package service (binder code 10 of the platform's app service).
// Not the real installer: it keeps the installs and uninstalls it is asked for and answers from
// them, the host's PackageManager and the callbacks it was handed.
package standin.appservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bradaro.mr.appservicesdk.Constants;
import com.bradaro.mr.appservicesdk.packages.IPackageCallback;
import com.bradaro.mr.appservicesdk.packages.IPackageService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An install request names an archive without ".apk"; the SDK has copied it to
 * DCIM/&lt;service package&gt;/&lt;name&gt;.jpg, and the package installed takes the archive's
 * name. Events go to every kept callback, those registered for all packages and those registered
 * for one.
 */
public class PackageService extends IPackageService.Stub {
    private final Context context;
    private final String servicePackage;
    private final Set<IPackageCallback> callbacks = new CopyOnWriteArraySet<>();
    private final Map<String, Set<IPackageCallback>> packageCallbacks = new HashMap<>();
    private final Set<String> installed = new LinkedHashSet<>();
    private final Set<String> uninstalled = new LinkedHashSet<>();
    private final List<String> launched = new ArrayList<>();
    private final List<String> infoPagesShown = new ArrayList<>();
    private int launcherStarts;
    private int companionResumes;

    public PackageService(Context context, String servicePackage) {
        this.context = context;
        this.servicePackage = servicePackage;
    }

    @Override
    public synchronized boolean requestInstall(String fileName) throws RemoteException {
        if (TextUtils.isEmpty(fileName)) return fail(Constants.APK_NAME_EMPTY);
        File archive = new File(Environment.getExternalStorageDirectory(),
                "DCIM/" + servicePackage + "/" + fileName + ".jpg");
        if (!archive.isFile()) return fail(Constants.APK_FILE_DOES_NOT_EXIST);
        installed.add(fileName);
        uninstalled.remove(fileName);
        for (IPackageCallback callback : allCallbacks()) callback.onAppInstall(fileName);
        return true;
    }

    @Override
    public synchronized boolean requestUninstall(String packageName) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) return fail(Constants.PACKAGE_NAME_EMPTY);
        if (!isInstalled(packageName)) return fail(Constants.APP_NOT_INSTALLED);
        installed.remove(packageName);
        uninstalled.add(packageName);
        for (IPackageCallback callback : allCallbacks()) callback.onAppUninstall(packageName);
        return true;
    }

    @Override
    public void registerPackageCallback(IPackageCallback callback) {
        if (callback != null) callbacks.add(callback);
    }

    @Override
    public void unregisterPackageCallback(IPackageCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public synchronized void registerPackageCallbackForPackage(String packageName, IPackageCallback callback) {
        if (callback == null) return;
        Set<IPackageCallback> set = packageCallbacks.get(packageName);
        if (set == null) packageCallbacks.put(packageName, set = new CopyOnWriteArraySet<>());
        set.add(callback);
    }

    @Override
    public synchronized void unregisterPackageCallbackForPackage(String packageName, IPackageCallback callback) {
        Set<IPackageCallback> set = packageCallbacks.get(packageName);
        if (set != null && set.remove(callback) && set.isEmpty()) packageCallbacks.remove(packageName);
    }

    @Override
    public synchronized void launchApplication(String packageName) throws RemoteException {
        if (isInstalled(packageName)) launched.add(packageName);
        else fail(Constants.APP_NOT_INSTALLED);
    }

    @Override
    public synchronized boolean checkAppInstalled(String packageName) {
        return isInstalled(packageName);
    }

    @Override
    public synchronized boolean launchApplicationInfo(String packageName) {
        if (!isInstalled(packageName)) return false;
        infoPagesShown.add(packageName);
        return true;
    }

    /**
     * True only when the package is known to PackageManager and one of its signing certificates,
     * in Signature's character form, equals the signature given.
     */
    @Override
    public boolean verifyAppSignature(String packageName, String appSignature) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appSignature)) return false;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Signature[] signers = info.signingInfo != null
                ? info.signingInfo.getApkContentsSigners() : info.signatures;
        if (signers == null) return false;
        for (Signature signer : signers) {
            if (signer.toCharsString().equalsIgnoreCase(appSignature)) return true;
        }
        return false;
    }

    @Override
    public synchronized void startLauncher() {
        launcherStarts++;
    }

    @Override
    public synchronized void resumeCompanionApp() {
        companionResumes++;
    }

    /** Installed through this service, or known to PackageManager and not uninstalled here. */
    public synchronized boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        if (installed.contains(packageName)) return true;
        if (uninstalled.contains(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized List<String> launched() {
        return new ArrayList<>(launched);
    }

    public synchronized List<String> infoPagesShown() {
        return new ArrayList<>(infoPagesShown);
    }

    public synchronized int launcherStarts() {
        return launcherStarts;
    }

    public synchronized int companionResumes() {
        return companionResumes;
    }

    /** The number of callbacks registered for all packages. */
    public int callbackCount() {
        return callbacks.size();
    }

    /** The packages that callbacks were registered for. */
    public synchronized Set<String> callbackPackages() {
        return new LinkedHashSet<>(packageCallbacks.keySet());
    }

    /** Drops every registration and tells each callback so, as the service does at its limit. */
    public void dropCallbacks() throws RemoteException {
        for (IPackageCallback callback : allCallbacks()) callback.onUnregistered();
        synchronized (this) {
            callbacks.clear();
            packageCallbacks.clear();
        }
    }

    private boolean fail(int errorCode) throws RemoteException {
        for (IPackageCallback callback : allCallbacks()) callback.onError(errorCode);
        return false;
    }

    private synchronized Set<IPackageCallback> allCallbacks() {
        Set<IPackageCallback> all = new LinkedHashSet<>(callbacks);
        for (Set<IPackageCallback> set : packageCallbacks.values()) all.addAll(set);
        return all;
    }
}
