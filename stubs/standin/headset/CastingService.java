// Stand-in for the headset platform's casting service (binder code 17): keeps the casting state,
// link, errors, backgrounds, the executor app and the status and recording callbacks; relays
// start and stop requests to the executor and state changes to the status callbacks, and lets
// the host fire a ready link and screen-cast recording events.
package standin.headset;

import android.os.RemoteException;

import com.bradaro.mr.sdk.casting.Background;
import com.bradaro.mr.sdk.casting.CastingAPI;
import com.bradaro.mr.sdk.casting.ICastingAPI;
import com.bradaro.mr.sdk.casting.ICastingExecutor;
import com.bradaro.mr.sdk.casting.ICastingStatusCallback;
import com.bradaro.mr.sdk.casting.IScreenCastRecordingCallback;

import java.util.ArrayList;
import java.util.List;

public class CastingService extends ICastingAPI.Stub {
    public final Kept<ICastingStatusCallback> callbacks = new Kept<>();
    public final Kept<IScreenCastRecordingCallback> recordingCallbacks = new Kept<>();
    public final Told told = new Told();
    /** The backgrounds the platform offers. */
    public final List<Background> backgrounds = new ArrayList<>();
    private ICastingExecutor executor;
    private String executorPackage;
    private volatile boolean alive = true;

    /** The casting service's process dies: its binder reports itself dead. */
    public void die() {
        alive = false;
    }

    /**
     * An android.os.Binder in the same process always reports itself alive; this one reports false
     * once die() has run.
     */
    @Override
    public boolean isBinderAlive() {
        return alive;
    }

    @Override public void registerCallback(String appId, ICastingStatusCallback cb) { callbacks.add(appId, cb); }
    @Override public void unregisterCallback(String appId, ICastingStatusCallback cb) { callbacks.remove(cb); }

    @Override
    public synchronized void setExecutor(String appId, ICastingExecutor cb) {
        executor = cb;
        executorPackage = appId;
    }

    @Override
    public synchronized void removeExecutor(String appId) {
        if (appId != null && appId.equals(executorPackage)) {
            executor = null;
            executorPackage = null;
        }
    }

    @Override
    public synchronized boolean isActive(String appId, ICastingExecutor cb) {
        return executor != null && cb != null && executor.asBinder() == cb.asBinder();
    }

    public synchronized ICastingExecutor executor() {
        return executor;
    }

    @Override
    public void generateLink(String appId, String uid) {
        told.put("State", CastingAPI.STATE_PREPARING_LINK);
        callbacks.fire(ICastingStatusCallback::onPreparingLink);
    }

    @Override
    public void notifyCastingState(String appId, int state) {
        told.put("State", state);
        if (state == CastingAPI.STATE_ON) callbacks.fire(ICastingStatusCallback::onCastingOn);
        else if (state == CastingAPI.STATE_PAUSED) callbacks.fire(ICastingStatusCallback::onCastingPaused);
        else if (state == CastingAPI.STATE_OFF) callbacks.fire(ICastingStatusCallback::onCastingOff);
    }

    @Override public int getCastingState(String appId) { return told.get("State", CastingAPI.STATE_NOT_READY); }
    @Override public int getLastCastingError(String appId) { return told.get("CastingError", CastingAPI.NO_ERROR); }
    @Override public int getLastLinkGenerationError(String appId) { return told.get("LinkError", CastingAPI.NO_ERROR); }

    @Override
    public void notifyCastingError(String appId, int error) {
        told.put("CastingError", error);
        told.put("State", CastingAPI.STATE_CASTING_ERROR);
        callbacks.fire(cb -> cb.onCastingError(error));
    }

    @Override
    public void stopCasting(String appId) throws RemoteException {
        told.put("State", CastingAPI.STATE_OFF_REQUESTED);
        callbacks.fire(ICastingStatusCallback::onCastingOffRequested);
        ICastingExecutor cb = executor();
        if (cb != null) cb.onStopCastingRequested(getCurrentBackground(appId));
    }

    @Override public String getValidCastingLink(String appId) { return told.get("Link", null); }

    @Override
    public void startCastingWithBackground(String appId, String token, Background background) throws RemoteException {
        told.put("Background", background);
        told.put("State", CastingAPI.STATE_ON_REQUESTED);
        callbacks.fire(ICastingStatusCallback::onCastingOnRequested);
        ICastingExecutor cb = executor();
        if (cb != null) cb.onStartCastingRequested(token != null ? token : "", background);
    }

    @Override public Background getCurrentBackground(String appId) { return told.get("Background", null); }
    @Override public synchronized List<Background> getAvailableBackgrounds(String appId) { return new ArrayList<>(backgrounds); }

    @Override
    public void fetchUpdatedBackgroundList(String appId, String token) {
        List<Background> list = getAvailableBackgrounds(appId);
        callbacks.fire(cb -> cb.onBackgroundListUpdated(list));
    }

    @Override public int getLastBackgroundFetchingError(String appId) { return told.get("BackgroundError", CastingAPI.NO_ERROR); }
    @Override public void registerRecordingCallback(String appId, IScreenCastRecordingCallback cb) { recordingCallbacks.add(appId, cb); }
    @Override public void unregisterRecordingCallback(String appId, IScreenCastRecordingCallback cb) { recordingCallbacks.remove(cb); }
    @Override public void setUIData(String appId, String data) { told.put("UIData:" + appId, data); }
    @Override public String getUIData(String appId) { return told.get("UIData:" + appId, null); }
    @Override public long getRecordingStartTime(String appId) { return told.get("RecordingStart", 0L); }

    /** The link asked for is ready. */
    public void readyToCast(String link) {
        told.put("Link", link);
        told.put("State", CastingAPI.STATE_READY_TO_CAST);
        callbacks.fire(cb -> cb.onReadyToCast(link));
    }

    public void recordingStarted(long startTimeMs) {
        told.put("RecordingStart", startTimeMs);
        recordingCallbacks.fire(cb -> cb.onRecordingStarted(startTimeMs));
    }

    public void recordingStopped(long endTimeMs) {
        recordingCallbacks.fire(cb -> cb.onRecordingStopped(endTimeMs));
    }
}
