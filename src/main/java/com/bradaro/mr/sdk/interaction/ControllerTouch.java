/*
 * Holds one touch sample, made of a state code, x and y coordinates and a timestamp, as a mutable
 * Parcelable. setData lets one instance be refilled per sample instead of allocating a new one.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerTouch implements Parcelable {
    private int touchState;
    private float touchX;
    private float touchY;
    private long timestampNs;

    public ControllerTouch(int touchState, float touchX, float touchY, long timestampNs) {
        this.touchState = touchState;
        this.touchX = touchX;
        this.touchY = touchY;
        this.timestampNs = timestampNs;
    }

    public void setData(int touchState, float touchX, float touchY, long timestampNs) {
        this.touchState = touchState;
        this.touchX = touchX;
        this.touchY = touchY;
        this.timestampNs = timestampNs;
    }

    public int getTouchState() {
        return touchState;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public long getTimestamp() {
        return timestampNs;
    }

    /**
     * Must read in exactly the order writeToParcel writes (int, float, float, long), since Parcel
     * fields carry no names. Swapping the touchX and touchY reads would silently swap the
     * coordinates.
     */
    protected ControllerTouch(Parcel in) {
        touchState = in.readInt();
        touchX = in.readFloat();
        touchY = in.readFloat();
        timestampNs = in.readLong();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(touchState);
        dest.writeFloat(touchX);
        dest.writeFloat(touchY);
        dest.writeLong(timestampNs);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<ControllerTouch> CREATOR = new Creator<ControllerTouch>() {
        @Override
        public ControllerTouch createFromParcel(Parcel in) {
            return new ControllerTouch(in);
        }

        @Override
        public ControllerTouch[] newArray(int size) {
            return new ControllerTouch[size];
        }
    };
}
