// Stand-in for the headset platform's head tracking service (binder code 1): keeps the mode,
// markers, algorithms and recenter data it is given and the tracking callbacks, and lets the
// host fire head poses and tracking events.
package standin.headset;

import android.net.Uri;

import com.bradaro.mr.sdk.tracking.HeadPose;
import com.bradaro.mr.sdk.tracking.IHeadPoseCallback;
import com.bradaro.mr.sdk.tracking.IHeadTrackingCallback;
import com.bradaro.mr.sdk.tracking.IHeadTrackingStatusCallback;
import com.bradaro.mr.sdk.tracking.ITrackingService;

public class TrackingService extends ITrackingService.Stub {
    public final Kept<IHeadTrackingCallback> trackingCallbacks = new Kept<>();
    public final Kept<IHeadTrackingStatusCallback> statusCallbacks = new Kept<>();
    public final Kept<IHeadPoseCallback> poseCallbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void registerHeadTrackingCallback(IHeadTrackingCallback cb) { trackingCallbacks.add(null, cb); }
    @Override public void unregisterHeadTrackingCallback(IHeadTrackingCallback cb) { trackingCallbacks.remove(cb); }
    @Override public void registerHeadTrackingCallbackForPackage(String pkg, IHeadTrackingCallback cb) { trackingCallbacks.add(pkg, cb); }
    @Override public void unregisterHeadTrackingCallbackForPackage(String pkg, IHeadTrackingCallback cb) { trackingCallbacks.remove(cb); }
    @Override public void registerHeadTrackingStatusCallback(String pkg, IHeadTrackingStatusCallback cb) { statusCallbacks.add(pkg, cb); }
    @Override public void unregisterHeadTrackingStatusCallback(String pkg, IHeadTrackingStatusCallback cb) { statusCallbacks.remove(cb); }
    @Override public void registerHeadPoseCallback(String pkg, IHeadPoseCallback cb) { poseCallbacks.add(pkg, cb); }
    @Override public void unregisterHeadPoseCallback(String pkg, IHeadPoseCallback cb) { poseCallbacks.remove(cb); }

    @Override public void setTrackingMode(int mode) { told.put("Mode", mode); }
    @Override public int addMarker(int index, Uri uri) { told.put("Marker:" + index, uri); return 0; }
    @Override public int removeMarker(int index) { boolean had = told.get("Marker:" + index, null) != null; told.put("Marker:" + index, null); return had ? 0 : -1; }
    @Override public HeadPose getHeadPose() { return told.get("HeadPose", null); }
    @Override public String getRecenterData() { return told.get("RecenterData", ""); }
    @Override public void setRecenterData(String data) { told.put("RecenterData", data); }
    @Override public int getTrackingAlgo(String pkg, int type) { return told.get("Algo:" + type, 0); }
    @Override public boolean setTrackingAlgo(String pkg, int type, int algo) { told.put("Algo:" + type, algo); return true; }
    @Override public String getCalibrationData(String pkg) { return told.get("CalibrationData", ""); }

    /** The headset reports a new head pose. */
    public void movePose(HeadPose pose) {
        told.put("HeadPose", pose);
        poseCallbacks.fire(cb -> cb.onPoseUpdate(pose));
        trackingCallbacks.fire(cb -> cb.onPoseUpdate(pose));
    }

    public void trackingEvent(int event) {
        statusCallbacks.fire(cb -> cb.onTrackingEvent(event));
        trackingCallbacks.fire(cb -> cb.onTrackingEvent(event));
    }
}
