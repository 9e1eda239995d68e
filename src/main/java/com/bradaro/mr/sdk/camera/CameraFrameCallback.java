/*
 * Listener receiving each preview frame's bytes, timestamp and format code.
 */
package com.bradaro.mr.sdk.camera;

public interface CameraFrameCallback {
    void onCameraPreviewFrame(byte[] nv21, long timeStamp, int format);
}
