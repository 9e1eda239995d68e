// Stand-in for the headset platform's camera service (binder code 2): a camera that keeps its
// settings, resolutions, preview and recording state and the camera callbacks, answers captures
// and recordings on them, and lets the host fire connection events and preview frames.
package standin.headset;

import android.view.Surface;

import com.bradaro.mr.sdk.camera.CameraAPI;
import com.bradaro.mr.sdk.camera.ICameraCallback;
import com.bradaro.mr.sdk.camera.ICameraFrameCallback;
import com.bradaro.mr.sdk.camera.ICameraService;
import com.bradaro.mr.sdk.camera.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraService extends ICameraService.Stub {
    public final Kept<ICameraCallback> callbacks = new Kept<>();
    public final Kept<ICameraFrameCallback> frameCallbacks = new Kept<>();
    public final Told told = new Told();
    public final List<Size> previewResolutions = new ArrayList<>(Arrays.asList(new Size(1280, 720, 30f), new Size(640, 480, 30f)));
    public final List<Size> captureResolutions = new ArrayList<>(Arrays.asList(new Size(1920, 1080, 30f), new Size(1280, 720, 30f)));

    @Override public void setCurrentCamIndex(int index) { told.put("CamIndex", index); }
    @Override public void initCamera(int width, int height) { told.put("Init", width + "x" + height); }
    @Override public void initCameraForPackage(String pkg, int width, int height) { told.put("Init", width + "x" + height); }
    @Override public void registerCameraCallback(ICameraCallback cb) { callbacks.add(null, cb); }
    @Override public void unregisterCameraCallback(ICameraCallback cb) { callbacks.remove(cb); }
    @Override public void registerCameraCallbackForPackage(String pkg, ICameraCallback cb) { callbacks.add(pkg, cb); }
    @Override public void unregisterCameraCallbackForPackage(String pkg, ICameraCallback cb) { callbacks.remove(cb); }
    @Override public void registerCameraFrameCallback(ICameraFrameCallback cb) { frameCallbacks.add(null, cb); }
    @Override public void unregisterCameraFrameCallback(ICameraFrameCallback cb) { frameCallbacks.remove(cb); }
    @Override public void registerCameraFrameCallbackForPackage(String pkg, ICameraFrameCallback cb) { frameCallbacks.add(pkg, cb); }
    @Override public void unregisterCameraFrameCallbackForPackage(String pkg, ICameraFrameCallback cb) { frameCallbacks.remove(cb); }
    @Override public boolean isCameraAvailable() { return told.get("Available", true); }
    @Override public boolean isCameraAvailableForPackage(String pkg) { return told.get("Available", true); }

    @Override public void startPreview(Surface surface) { startPreviewForPackage(null, surface); }
    @Override public void startPreviewForPackage(String pkg, Surface surface) {
        told.put("Previewing", true);
        callbacks.fire(ICameraCallback::onCameraPreviewStart);
    }
    @Override public void stopPreview(Surface surface) { stopPreviewForPackage(null, surface); }
    @Override public void stopPreviewForPackage(String pkg, Surface surface) {
        told.put("Previewing", false);
        callbacks.fire(ICameraCallback::onCameraPreviewStop);
    }

    @Override public boolean startRecording(String path) { return startRecordingForPackage(null, path); }
    @Override public boolean startRecordingForPackage(String pkg, String path) { return record(path, CameraAPI.VIDEO_RECORD_STATE_STARTED); }
    @Override public boolean stopRecording() { return record(told.get("RecordingPath", ""), CameraAPI.VIDEO_RECORD_STATE_STOPPED); }
    @Override public boolean pauseRecording() { return record(told.get("RecordingPath", ""), CameraAPI.VIDEO_RECORD_STATE_PAUSED); }
    @Override public boolean resumeRecording() { return record(told.get("RecordingPath", ""), CameraAPI.VIDEO_RECORD_STATE_RESUMED); }

    private boolean record(String path, int state) {
        told.put("RecordingPath", path);
        told.put("RecordingState", state);
        callbacks.fire(cb -> cb.onVideoRecord(path, state));
        return true;
    }

    @Override public int getRecordingState() { return told.get("RecordingState", 0); }
    @Override public String getDefaultStoragePath(int type) { return told.get("StoragePath:" + type, "/sdcard/DCIM/" + type); }

    @Override public boolean captureImage(String path) {
        told.put("Captured", path);
        callbacks.fire(cb -> cb.onImageCapture(path));
        return true;
    }

    @Override public boolean isRecording() {
        int state = told.get("RecordingState", 0);
        return state == CameraAPI.VIDEO_RECORD_STATE_STARTED || state == CameraAPI.VIDEO_RECORD_STATE_RESUMED;
    }
    @Override public synchronized List<Size> getPreviewResolutions() { return new ArrayList<>(previewResolutions); }
    @Override public synchronized List<Size> getCaptureResolutions() { return new ArrayList<>(captureResolutions); }
    @Override public boolean setPreviewResolution(Size size) { told.put("PreviewResolution", size); return true; }
    @Override public boolean setPreviewResolutionForPackage(String pkg, Size size) { told.put("PreviewResolution", size); return true; }
    @Override public boolean setCaptureResolution(Size size) { told.put("CaptureResolution", size); return true; }
    @Override public boolean setCaptureResolutionForPackage(String pkg, Size size) { told.put("CaptureResolution", size); return true; }
    @Override public Size getCurrentPreviewResolution() { return told.get("PreviewResolution", previewResolutions.get(0)); }
    @Override public Size getCurrentCaptureResolution() { return told.get("CaptureResolution", captureResolutions.get(0)); }
    @Override public int getPreviewFormat() { return told.get("PreviewFormat", 17); }
    @Override public float getLatency() { return told.get("Latency", 0f); }
    @Override public int setBrightness(int value) { told.put("Brightness", value); return value; }
    @Override public int getBrightness() { return told.get("Brightness", 0); }
    @Override public int setContrast(int value) { told.put("Contrast", value); return value; }
    @Override public int getContrast() { return told.get("Contrast", 0); }
    @Override public int setExposure(int value) { told.put("Exposure", value); return value; }
    @Override public int getExposure() { return told.get("Exposure", 0); }
    @Override public int setFocusDistance(int value) { told.put("FocusDistance", value); return value; }
    @Override public int getFocusDistance() { return told.get("FocusDistance", 0); }
    @Override public int getFocusMode() { return told.get("FocusMode", 0); }
    @Override public boolean setFocusMode(int mode) { told.put("FocusMode", mode); return true; }
    @Override public boolean isPreviewing() { return told.get("Previewing", false); }
    @Override public int getCameraOrientation() { return told.get("Orientation", 0); }
    @Override public boolean isCameraSupported() { return told.get("Supported", true); }

    public void connect() {
        callbacks.fire(ICameraCallback::onCameraConnect);
    }

    /** The camera delivers a preview frame. */
    public void frame(byte[] nv21, long timestampNs, int format) {
        frameCallbacks.fire(cb -> cb.onCameraPreviewFrame(nv21, timestampNs, format));
    }
}
