/*
 * Combines the status and pose listeners, so one implementation receives both kinds of update.
 */
package com.bradaro.mr.sdk.tracking;

@Deprecated
public abstract interface HeadTrackingCallback
  extends HeadTrackingStatusCallback, HeadPoseCallback
{
}
