/*
 * Plain listener for interaction device events, with no Binder or RemoteException. Implementers
 * must supply five methods, while onDataModeChanged has an empty default and may be left out.
 */
package com.bradaro.mr.sdk.interaction;

/**
 * Device-specific event callback for interaction devices.
 */
public interface InteractionDeviceCallback {
   void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging);

   void onConnected(int deviceId, int deviceType, String deviceName);

   default void onDataModeChanged(int dataMode) {
   }

   void onDisconnected(int deviceId, int reason, String deviceName);

   void onError(int deviceId, int errorType, int errorCode);

   void onStartScanning(int deviceId, int confidence);
}
