/*
 * Holds a width, height and frame rate, carries them across processes as a Parcelable, and gives
 * them value equality and a readable string form.
 */
package com.bradaro.mr.sdk.camera;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.Objects;

public class Size implements Parcelable {
    private int mWidth;
    private int mHeight;
    private float mFps;

    /**
     * Reads width, height and fps in the same order writeToParcel writes them; changing either
     * order alone would corrupt the values.
     */
    protected Size(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mFps = in.readFloat();
    }

    public Size(int width, int height, float fps) {
        mWidth = width;
        mHeight = height;
        mFps = fps;
    }
    public int getWidth() {
        return mWidth;
    }
    public int getHeight() {
        return mHeight;
    }
    public float getFps() {
        return mFps;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mWidth);
        parcel.writeInt(mHeight);
        parcel.writeFloat(mFps);
    }
    @Override
    public String toString() {
        // Locale.ENGLISH keeps the decimal point, so 1920, 1080 and 30f give "1920x1080 @30.0FPS".
        return String.format(Locale.ENGLISH, "%dx%d @%.1fFPS", mWidth, mHeight, mFps);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Size size = (Size) o;
        // Float.compare makes NaN rates equal to each other and treats 0.0 and -0.0 as different,
        // unlike ==.
        return mWidth == size.mWidth && mHeight == size.mHeight && Float.compare(size.mFps, mFps) == 0;
    }
    @Override
    public int hashCode() {
        return Objects.hash(mWidth, mHeight, mFps);
    }
    /**
     * Parcel uses this to rebuild instances through the protected constructor.
     */
    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel parcel) {
            return new Size(parcel);
        }
        @Override
        public Size[] newArray(int i) {
            return new Size[i];
        }
    };
}
