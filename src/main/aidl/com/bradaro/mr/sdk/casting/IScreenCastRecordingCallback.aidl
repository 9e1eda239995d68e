package com.bradaro.mr.sdk.casting;

/** Screen-cast recording events from the casting service. */
oneway interface IScreenCastRecordingCallback {
    void onRecordingStarted(long startTime);
    void onRecordingStopped(long stopTime);
    void onRecordingStatusUpdated(boolean isRecording, long startTime);
    void onError(int errorCode);
    void onUnregistered();
    void onRecordingLimitFound(String userId, double limit, double used, long startTime, long endTime);
    void onErrorWithMsg(int errorCode, String msg);
}
