/*
 * Parcelable description of a notification action: a text label, an int type, and either a
 * deeplink string or an Intent. Each constructor sets one target and leaves the other null. The
 * Parcel constructor and writeToParcel must keep the same field order (text, type, deeplink,
 * intent) so an Action survives crossing a process boundary unchanged.
 */
package com.bradaro.mr.notification.sdk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class Action implements Parcelable {

    private String text;
    private int type;
    private Intent intent;
    private String deeplink;

    public Action(String text, int type, String deeplink) {
        this.text = text;
        this.type = type;
        this.deeplink = deeplink;
    }

    public Action(String text, int type, Intent intent) {
        this.text = text;
        this.type = type;
        this.intent = intent;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; the Intent class loader is
     * passed so the nested Parcelable can be rebuilt, and a null intent comes back as null.
     */
    protected Action(Parcel in) {
        text = in.readString();
        type = in.readInt();
        deeplink = in.readString();
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeInt(type);
        parcel.writeString(deeplink);
        // The flags argument is forwarded so the nested Intent is written with the same flags as
        // this Action.
        parcel.writeParcelable(intent, i);
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Intent getIntent() {
        return intent;
    }
}
