/*
 * A Parcelable value object holding a channel's owning package, id, display name and importance
 * code, so it can cross the binder to the service. Fields are set only by the constructors and
 * read through getters.
 */
package com.bradaro.mr.notification.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class NotificationChannel implements Parcelable {

    private String channelId;
    private String packageName;

    private String name;
    private int importance;

    public NotificationChannel(@NonNull String packageName, @NonNull String channelId, String name, int importance) {
        this.channelId = channelId;
        this.packageName = packageName;
        this.name = name;
        this.importance = importance;
    }

    /**
     * The read order must match writeToParcel: channelId, packageName, name, importance. Because
     * the first three are all strings, a mismatch would silently swap values rather than fail.
     */
    protected NotificationChannel(Parcel in) {
         channelId = in.readString();
        packageName = in.readString();
         name = in.readString();
        importance = in.readInt();
    }

    /**
     * Parcelable unmarshalling needs this public static final CREATOR to rebuild single objects
     * and arrays.
     */
    public static final Creator<NotificationChannel> CREATOR = new Creator<NotificationChannel>() {
        @Override
        public NotificationChannel createFromParcel(Parcel in) {
            return new NotificationChannel(in);
        }

        @Override
        public NotificationChannel[] newArray(int size) {
            return new NotificationChannel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeInt(importance);
    }

    /* get id */
    public String getChannelId() {
        return channelId;
    }

    public String getPackageName() {
        return packageName;
    }

    /* gets name */
    public String getName() {
        return name;
    }

    /* gets importance */
    public int getImportance() {
        return importance;
    }
}
