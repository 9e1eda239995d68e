/*
 * Declares the listener for tracking events, errors, mode changes and environment updates; events,
 * errors and modes arrive as plain int codes.
 */
package com.bradaro.mr.sdk.tracking;

public abstract interface HeadTrackingStatusCallback
{
  public abstract void onTrackingEvent(int event);

  public abstract void onTrackingError(int error);

  public abstract void onTrackingModeChange(int mode);

  public abstract void onEnvironmentUpdate(String environment);
}
