/*
 * Listener for capture results; preview start and stop notifications default to no-ops.
 */
package com.bradaro.mr.sdk.camera;

public interface CaptureCallback {
    void onVideoRecord(String path, int state);
    void onImageCapture(String path);
    default void onCameraPreviewStart() {}
    default void onCameraPreviewStop() {}
}
