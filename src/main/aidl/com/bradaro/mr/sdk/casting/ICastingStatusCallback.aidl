package com.bradaro.mr.sdk.casting;

import com.bradaro.mr.sdk.casting.Background;

/** Casting state and background events from the casting service. */
oneway interface ICastingStatusCallback {
    void onBackgroundUpdated(in Background background);
    void onBackgroundFetchingError(int errorCode);
    void onBackgroundListUpdated(in List<Background> backgrounds);
    void onPreparingLink();
    void onReadyToCast(String link);
    void onLinkGenerationError(int errorCode);
    void onCastingOff();
    void onCastingOn();
    void onCastingPaused();
    void onCastingError(int errorCode);
    void onCastingOnRequested();
    void onCastingOffRequested();
    void onUnregistered();
}
