/*
 * Holds one head pose, an orientation array, a position array and a timestamp, and converts it to
 * and from a Parcel so it can travel in the tracking callbacks.
 */
package com.bradaro.mr.sdk.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadPose
  implements Parcelable
{
  long timestampNs;
  private float[] orientationQuat;
  private float[] position;

  public static final Creator<HeadPose> CREATOR = new Creator<HeadPose>() {
    public HeadPose createFromParcel(Parcel in) {
      return new HeadPose(in);
    }

    public HeadPose[] newArray(int size) {
      return new HeadPose[size];
    }
  };

  protected HeadPose(Parcel in)
  {
    // Reads in the same order writeToParcel writes: orientation, position, then timestamp. A null
    // array written by writeFloatArray comes back as null.
    this.orientationQuat = in.createFloatArray();
    this.position = in.createFloatArray();
    this.timestampNs = in.readLong();
  }

  public HeadPose(float[] orientation, float[] pos, long timestampNs)
  {
    setData(orientation, pos, timestampNs);
  }

  /**
   * Stores the given arrays themselves rather than copies, so later changes by the caller show in
   * this pose, and the getters hand out those same arrays.
   */
  public void setData(float[] orientation, float[] position, long timestampNs) {
    this.orientationQuat = orientation;
    this.position = position;
    this.timestampNs = timestampNs;
  }

  public void setOrientation(float[] quaternion)
  {
    this.orientationQuat = quaternion;
  }

  public void setPosition(float[] pos)
  {
    this.position = pos;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestampNs = timestamp;
  }

  public float[] getOrientation() {
    return this.orientationQuat;
  }

  public float[] getPosition()
  {
    return this.position;
  }

  public long getTimestamp()
  {
    return this.timestampNs;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeFloatArray(this.orientationQuat);
    dest.writeFloatArray(this.position);
    dest.writeLong(this.timestampNs);
  }
}
