/*
 * Parcelable record of three strings (version, update date and release note) that getUpdateInfo
 * receives from the update service. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, must read them back in that same order.
 */
package com.bradaro.mr.sdk.update2;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {
    private String version;
    private String updateDate;
    private String releaseNote;

    /**
     * Reads in the order writeToParcel writes; reordering either side would shift values into the
     * wrong fields.
     */
    protected UpdateInfo(Parcel in) {
        version = in.readString();
        updateDate = in.readString();
        releaseNote = in.readString();
    }

    public UpdateInfo(String version, String updateDate, String releaseNote) {
        this.version = version;
        this.updateDate = updateDate;
        this.releaseNote = releaseNote;
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(updateDate);
        dest.writeString(releaseNote);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }
}
