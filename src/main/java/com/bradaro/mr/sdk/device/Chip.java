/*
 * Holds a chip's name and firmware version and parcels them as two strings, name first. CREATOR
 * rebuilds a Chip through the protected parcel constructor, which reads the strings in that same
 * order. Both fields are final, so a Chip never changes after construction.
 */
package com.bradaro.mr.sdk.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chip of the headset with its firmware version, as the device service lists them
 * (getChips, IFirmwareVersionCallback.onSuccess).
 */
public class Chip implements Parcelable {
    private final String name;
    private final String firmwareVersion;

    public Chip(String name, String firmwareVersion) {
        this.name = name;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * This must read in writeToParcel's order, name before version, or the two values swap.
     */
    protected Chip(Parcel in) {
        name = in.readString();
        firmwareVersion = in.readString();
    }

    public static final Creator<Chip> CREATOR = new Creator<Chip>() {
        @Override
        public Chip createFromParcel(Parcel in) {
            return new Chip(in);
        }

        @Override
        public Chip[] newArray(int size) {
            return new Chip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(firmwareVersion);
    }

    @Override
    public String toString() {
        // The two values are joined by a space: name "A" and version "1.2" give "A 1.2". A null
        // field prints as "null".
        return name + " " + firmwareVersion;
    }
}
