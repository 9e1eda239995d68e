// Stand-in for the headset platform's module update service (binder code 15): keeps each
// module's version and the updates the host offers, answers checks with them, starts downloads
// and updates when asked, and lets the host fire their progress and completion.
package standin.headset;

import com.bradaro.mr.sdk.update2.IDownloadCallback;
import com.bradaro.mr.sdk.update2.IUpdateCallback;
import com.bradaro.mr.sdk.update2.IUpdateService;
import com.bradaro.mr.sdk.update2.UpdateAPI;
import com.bradaro.mr.sdk.update2.UpdateInfo;

public class UpdateService extends IUpdateService.Stub {
    public final Kept<IDownloadCallback> downloadCallbacks = new Kept<>();
    public final Kept<IUpdateCallback> updateCallbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void registerDownloadCallback(IDownloadCallback cb) { downloadCallbacks.add(null, cb); }
    @Override public void unregisterDownloadCallback(IDownloadCallback cb) { downloadCallbacks.remove(cb); }
    @Override public void registerDownloadCallbackForPackage(String pkg, IDownloadCallback cb) { downloadCallbacks.add(pkg, cb); }
    @Override public void unregisterDownloadCallbackForPackage(String pkg, IDownloadCallback cb) { downloadCallbacks.remove(cb); }
    @Override public void registerUpdateCallback(IUpdateCallback cb) { updateCallbacks.add(null, cb); }
    @Override public void unregisterUpdateCallback(IUpdateCallback cb) { updateCallbacks.remove(cb); }
    @Override public void registerUpdateCallbackForPackage(String pkg, IUpdateCallback cb) { updateCallbacks.add(pkg, cb); }
    @Override public void unregisterUpdateCallbackForPackage(String pkg, IUpdateCallback cb) { updateCallbacks.remove(cb); }
    @Override public String getModuleVersion(String module) { return told.get("Version:" + module, ""); }

    @Override
    public void checkModuleUpdate(String module, String utcDate) {
        UpdateInfo offer = told.get("Offer:" + module, null);
        if (offer == null) {
            updateCallbacks.fire(cb -> cb.onNoUpdate(module));
            return;
        }
        String version = told.get("OfferVersion:" + module, "");
        String imgPath = told.get("OfferPath:" + module, "");
        boolean force = told.get("OfferForce:" + module, false);
        updateCallbacks.fire(cb -> cb.onUpdateAvailable(module, version, imgPath, force));
    }

    @Override public UpdateInfo getUpdateInfo(String module) { return told.get("Offer:" + module, null); }

    @Override
    public void downloadUpdate(String module) {
        told.put("Download:" + module, UpdateAPI.DOWNLOAD_STATUS_DOWNLOADING);
        downloadCallbacks.fire(cb -> cb.onDownloadStart(module));
    }

    @Override
    public void updateModule(String module, String imgPath) {
        told.put("Updating:" + module, imgPath);
        updateCallbacks.fire(cb -> cb.onUpdateStart(module));
    }

    @Override public void resumeUpdate(String module) { updateModule(module, told.get("Updating:" + module, "")); }
    @Override public void softReboot(String module) { told.put("Rebooted:" + module, true); }
    /** Answers with the status and tells it to the download callbacks too. */
    @Override
    public int getDownloadStatus(String module) {
        int status = told.get("Download:" + module, UpdateAPI.DOWNLOAD_STATUS_NONE);
        downloadCallbacks.fire(cb -> cb.onDownloadStatus(module, status));
        return status;
    }


    /** The platform offers an update of the module. */
    public void offer(String module, String version, String imgPath, boolean force, String releaseNote) {
        told.put("Offer:" + module, new UpdateInfo(version, null, releaseNote));
        told.put("OfferVersion:" + module, version);
        told.put("OfferPath:" + module, imgPath);
        told.put("OfferForce:" + module, force);
    }

    public void downloadProgress(String module, int percent) {
        downloadCallbacks.fire(cb -> cb.onDownloadProgress(module, percent));
    }

    public void downloadComplete(String module) {
        told.put("Download:" + module, UpdateAPI.DOWNLOAD_STATUS_COMPLETED);
        downloadCallbacks.fire(cb -> cb.onDownloadComplete(module));
    }

    public void updateProgress(String module, int percent) {
        updateCallbacks.fire(cb -> cb.onUpdateProgress(module, percent));
    }

    /** The update is applied: the module now has the offered version. */
    public void updateComplete(String module) {
        told.put("Version:" + module, told.get("OfferVersion:" + module, ""));
        updateCallbacks.fire(cb -> cb.onUpdateComplete(module));
    }
}
