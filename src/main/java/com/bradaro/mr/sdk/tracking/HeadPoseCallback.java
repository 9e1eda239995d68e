/*
 * Declares the listener that receives each new head pose.
 */
package com.bradaro.mr.sdk.tracking;

public abstract interface HeadPoseCallback
{
  public abstract void onPoseUpdate(HeadPose pose);
}
