/*
 * Parcelable value describing a notification channel: owning package, id, display name and
 * importance. NotificationAPI.createChannel sends it to the service and getChannels gets it back.
 * It has no setters. Its Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.bradaro.mr.common.sdk.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationChannel implements Parcelable {

    private String channelId;
    private String packageName;
    private String name;
    private int importance;


    /**
     * The parameter order, package before channel id, differs from the parcel order. Importance is
     * meant to be a NOTIFICATION_CHANNEL_IMPORTANCE_* code but is not checked.
     */
    public NotificationChannel(String packageName, String channelId, String name, int importance) {
        this.channelId = channelId;
        this.packageName = packageName;
        this.name = name;
        this.importance = importance;
    }

    /**
     * Reads channel id, package, name and importance in the same order writeToParcel uses.
     * Reordering either side alone would mix up the fields.
     */
    protected NotificationChannel(Parcel in) {
        channelId = in.readString();
        packageName = in.readString();
        name = in.readString();
        importance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeInt(importance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and AIDL code to rebuild channels, including the arrays inside lists returned
     * by getChannels.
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

    public String getChannelId() {
        return channelId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance;
    }
}
