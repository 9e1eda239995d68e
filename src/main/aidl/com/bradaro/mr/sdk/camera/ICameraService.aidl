package com.bradaro.mr.sdk.camera;

import android.view.Surface;
import com.bradaro.mr.sdk.camera.ICameraCallback;
import com.bradaro.mr.sdk.camera.ICameraFrameCallback;
import com.bradaro.mr.sdk.camera.Size;

/** The platform's camera service (binder code 2), used by CameraAPI. */
interface ICameraService {
    void setCurrentCamIndex(int index);
    void initCamera(int width, int height);
    void initCameraForPackage(String pkg, int width, int height);
    void registerCameraCallback(ICameraCallback callback);
    void unregisterCameraCallback(ICameraCallback callback);
    void registerCameraCallbackForPackage(String pkg, ICameraCallback callback);
    void unregisterCameraCallbackForPackage(String pkg, ICameraCallback callback);
    void registerCameraFrameCallback(ICameraFrameCallback callback);
    void unregisterCameraFrameCallback(ICameraFrameCallback callback);
    void registerCameraFrameCallbackForPackage(String pkg, ICameraFrameCallback callback);
    void unregisterCameraFrameCallbackForPackage(String pkg, ICameraFrameCallback callback);
    boolean isCameraAvailable();
    boolean isCameraAvailableForPackage(String pkg);
    void startPreview(in Surface surface);
    void startPreviewForPackage(String pkg, in Surface surface);
    void stopPreview(in Surface surface);
    void stopPreviewForPackage(String pkg, in Surface surface);
    boolean startRecording(String path);
    boolean startRecordingForPackage(String pkg, String path);
    boolean stopRecording();
    boolean pauseRecording();
    boolean resumeRecording();
    int getRecordingState();
    String getDefaultStoragePath(int type);
    boolean captureImage(String path);
    boolean isRecording();
    List<Size> getPreviewResolutions();
    List<Size> getCaptureResolutions();
    boolean setPreviewResolution(in Size size);
    boolean setPreviewResolutionForPackage(String pkg, in Size size);
    boolean setCaptureResolution(in Size size);
    boolean setCaptureResolutionForPackage(String pkg, in Size size);
    Size getCurrentPreviewResolution();
    Size getCurrentCaptureResolution();
    int getPreviewFormat();
    float getLatency();
    int setBrightness(int value);
    int getBrightness();
    int setContrast(int value);
    int getContrast();
    int setExposure(int value);
    int getExposure();
    int setFocusDistance(int value);
    int getFocusDistance();
    int getFocusMode();
    boolean setFocusMode(int mode);
    boolean isPreviewing();
    int getCameraOrientation();
    boolean isCameraSupported();
}
