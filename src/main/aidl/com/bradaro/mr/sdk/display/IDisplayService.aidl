package com.bradaro.mr.sdk.display;

import com.bradaro.mr.sdk.display.IDisplayCallback;

/** The platform's display service (binder code 3), used by DisplayAPI. */
interface IDisplayService {
    void registerDisplayCallback(IDisplayCallback callback);
    void unregisterDisplayCallback(IDisplayCallback callback);
    void registerDisplayCallbackForPackage(String pkg, IDisplayCallback callback);
    void unregisterDisplayCallbackForPackage(String pkg, IDisplayCallback callback);
    boolean isDisplayConnected();
    boolean setDisplayBrightness(int value);
    boolean setDisplayContrast(int value);
    boolean setDisplayBrightnessMode(int mode);
    boolean setDisplayMode(int mode);
    boolean setDisplayPowerState(int state);
    boolean setDisplayPowerMode(int mode);
    int getDisplayBrightness();
    int getDisplayContrast();
    int getDisplayBrightnessMode();
    int getDisplayMode();
    int getDisplayPowerState();
    int getDisplayPowerMode();
    int[] getSupportedModes();
}
