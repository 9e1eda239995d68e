/*
 * Exercises CameraAPI, taken from the inherited manager against the inherited service object:
 * opening, preview, frames, recording, capture and settings. Camera events are recorded as text in
 * heard through listener and matched in order with assertHeard, while the service side keeps what
 * it was told. The last test builds the API with no service to check the failure values.
 */
package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.bradaro.mr.sdk.camera.CameraAPI;
import com.bradaro.mr.sdk.camera.CameraCallback;
import com.bradaro.mr.sdk.camera.CameraFrameCallback;
import com.bradaro.mr.sdk.camera.CaptureCallback;
import com.bradaro.mr.sdk.camera.Size;

import org.junit.Test;

/** The camera jobs through CameraAPI as an app gets it from JmrManager. */
public class CameraAPITest extends HeadsetBase {

    @Test
    public void opensTheCameraAndHearsItConnect() {
        CameraAPI camera = manager.getCameraAPI(app, 0, 640, 480);
        // The index and size given to getCameraAPI reach the service, the size written as width x
        // height, so 640 and 480 give 640x480.
        assertEquals(0, (int) service.camera.told.get("CamIndex", -1));
        assertEquals("640x480", service.camera.told.get("Init", ""));
        camera.registerCallback(listener(CameraCallback.class));
        // Registering the callback reports onCameraConnect at once.
        assertHeard("onCameraConnect()");
        assertTrue(camera.isAvailable());
        assertTrue(camera.isCameraSupported());
        // The service keeps callbacks per package, here one for this app.
        assertEquals(1, service.camera.callbacks.of(pkg).size());
    }

    @Test
    public void startsAndStopsThePreview() {
        CameraAPI camera = manager.getCameraAPI(app, 0);
        camera.registerCallback(listener(CaptureCallback.class));
        Surface surface = new Surface(new SurfaceTexture(false));
        camera.startPreview(surface);
        assertTrue(camera.isCameraPreviewing());
        // Stopping the preview takes the same surface given to startPreview.
        camera.stopPreview(surface);
        assertFalse(camera.isCameraPreviewing());
        assertHeard("onCameraPreviewStart()", "onCameraPreviewStop()");
    }

    @Test
    public void deliversPreviewFrames() {
        CameraAPI camera = manager.getCameraAPI(app, 0);
        camera.registerCallback(listener(CameraFrameCallback.class));
        // Frame bytes, timestamp and format reach the callback unchanged.
        service.camera.frame(new byte[] {4, 2}, 11L, CameraAPI.PREVIEW_FRAME_BYTES_NV21);
        assertHeard("onCameraPreviewFrame([4, 2], 11, " + CameraAPI.PREVIEW_FRAME_BYTES_NV21 + ")");
    }

    @Test
    public void recordsVideoAndTakesPhotos() {
        CameraAPI camera = manager.getCameraAPI(app, 0);
        camera.registerCallback(listener(CaptureCallback.class));
        // The recording path lies inside the default video directory, and each state change is
        // reported with that path.
        String dir = camera.getDefaultStoragePath(CameraAPI.MEDIA_TYPE_VIDEO);
        assertTrue(camera.startRecording(dir + "/a.mp4"));
        assertTrue(camera.isRecording());
        assertTrue(camera.pauseRecording());
        assertEquals(CameraAPI.VIDEO_RECORD_STATE_PAUSED, camera.getRecordingState());
        // Stop is reached from the paused state, and isRecording is false afterwards.
        assertTrue(camera.stopRecording());
        assertFalse(camera.isRecording());
        assertTrue(camera.captureImage("/p.jpg"));
        assertHeard("onVideoRecord(" + dir + "/a.mp4, " + CameraAPI.VIDEO_RECORD_STATE_STARTED + ")",
                "onVideoRecord(" + dir + "/a.mp4, " + CameraAPI.VIDEO_RECORD_STATE_PAUSED + ")",
                "onVideoRecord(" + dir + "/a.mp4, " + CameraAPI.VIDEO_RECORD_STATE_STOPPED + ")",
                "onImageCapture(/p.jpg)");
    }

    @Test
    public void keepsSettingsAndResolutions() {
        CameraAPI camera = manager.getCameraAPI(app, 0);
        // Index 1 needs at least two sizes in the list; the chosen one becomes the current
        // resolution.
        Size size = camera.getPreviewResolutions().get(1);
        assertTrue(camera.setPreviewResolution(size));
        assertEquals(size, camera.getCurrentPreviewResolution());
        // Setters return the value now in effect, here the value asked for.
        assertEquals(40, camera.setBrightness(40));
        assertEquals(40, camera.getBrightness());
        assertEquals(30, camera.setExposure(30));
        assertEquals(30, camera.getExposure());
        assertTrue(camera.setFocusMode(CameraAPI.FOCUS_MODE_MANUAL));
        assertEquals(CameraAPI.FOCUS_MODE_MANUAL, camera.getFocusMode());
    }

    @Test
    public void settingsWithoutAServiceReportFailure() {
        // With a null service, both the setter and the getter return -1.
        CameraAPI camera = CameraAPI.getInstance(app, null, 0);
        assertEquals(-1, camera.setBrightness(40));
        assertEquals(-1, camera.getFocusMode());
    }
}
