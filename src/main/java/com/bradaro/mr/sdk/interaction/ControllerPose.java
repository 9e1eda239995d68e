/*
 * Holds one controller pose, made of an orientation quaternion array, a position array and a
 * timestamp, and lets it cross process boundaries as an Android Parcelable. writeToParcel and the
 * Parcel constructor must write and read the fields in the same order.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerPose implements Parcelable {

    private float[] orientationQuat;
    private float[] position;
    private long timestampNs;

    /**
     * Stores the given arrays themselves, not copies, so later changes by the caller show up in
     * this pose. The getters also hand out those same arrays.
     */
    public void setData(float[] orientationQuat, float[] position, long timestampNs) {
        this.orientationQuat = orientationQuat;
        this.position = position;
        this.timestampNs = timestampNs;
    }

    public ControllerPose(float[] orientationQuat, float[] position, long timestampNs) {
        this.orientationQuat = orientationQuat;
        this.position = position;
        this.timestampNs = timestampNs;
    }

    public float[] getOrientationQuat() {
        return orientationQuat;
    }

    public float[] getPosition() {
        return position;
    }

    public long getTimestamp() {
        return timestampNs;
    }

    /**
     * Reads in the order writeToParcel writes: quaternion, position, timestamp. createFloatArray
     * returns a new array, or null if null was written.
     */
    protected ControllerPose(Parcel in) {
        orientationQuat = in.createFloatArray();
        position = in.createFloatArray();
        timestampNs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(orientationQuat);
        dest.writeFloatArray(position);
        dest.writeLong(timestampNs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ControllerPose> CREATOR = new Creator<ControllerPose>() {
        @Override
        public ControllerPose createFromParcel(Parcel in) {
            return new ControllerPose(in);
        }

        @Override
        public ControllerPose[] newArray(int size) {
            return new ControllerPose[size];
        }
    };

}
