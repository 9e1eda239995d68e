package com.bradaro.mr.sdk.tracking;

import android.net.Uri;
import com.bradaro.mr.sdk.tracking.HeadPose;
import com.bradaro.mr.sdk.tracking.IHeadPoseCallback;
import com.bradaro.mr.sdk.tracking.IHeadTrackingCallback;
import com.bradaro.mr.sdk.tracking.IHeadTrackingStatusCallback;

/** The platform's head tracking service (binder code 1), used by TrackingAPI. */
interface ITrackingService {
    void registerHeadTrackingCallback(IHeadTrackingCallback callback);
    void unregisterHeadTrackingCallback(IHeadTrackingCallback callback);
    void registerHeadTrackingCallbackForPackage(String pkg, IHeadTrackingCallback callback);
    void unregisterHeadTrackingCallbackForPackage(String pkg, IHeadTrackingCallback callback);
    void registerHeadTrackingStatusCallback(String pkg, IHeadTrackingStatusCallback callback);
    void unregisterHeadTrackingStatusCallback(String pkg, IHeadTrackingStatusCallback callback);
    void registerHeadPoseCallback(String pkg, IHeadPoseCallback callback);
    void unregisterHeadPoseCallback(String pkg, IHeadPoseCallback callback);
    void setTrackingMode(int mode);
    int addMarker(int index, in Uri uri);
    int removeMarker(int index);
    HeadPose getHeadPose();
    String getRecenterData();
    void setRecenterData(String data);
    int getTrackingAlgo(String pkg, int type);
    boolean setTrackingAlgo(String pkg, int type, int algo);
    String getCalibrationData(String pkg);
}
