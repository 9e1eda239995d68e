/*
 * Listener for camera connection, disconnection and error events.
 */
package com.bradaro.mr.sdk.camera;

public interface CameraCallback {
    void onCameraConnect();
    void onCameraDisconnect();
    void onCameraError(int error);
}
