/*
 * Parcelable snapshot of an Android intent's data URI, target package and class, extras bundle and
 * flags. It only stores and returns them, and Action.getIntent turns them back into an Android
 * intent.
 */
package com.bradaro.mr.common.sdk.notification;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Intent implements Parcelable {
    private Uri uri;
    private String packageName;
    private String className;
    private Bundle bundle;
    private int intentFlag;

    public Intent(Uri uri, String packageName, String className, Bundle bundle, int intentFlag){
        this.uri = uri;
        this.packageName = packageName;
        this.className = className;
        this.bundle = bundle;
        this.intentFlag = intentFlag;
    }

    /**
     * Fields are read in the order writeToParcel writes them, so a change to one must be mirrored
     * in the other.
     */
    protected Intent(Parcel in) {
        // The Uri class loader lets the parcel recreate the stored Uri subtype.
        uri = in.readParcelable(Uri.class.getClassLoader());
        packageName = in.readString();
        className = in.readString();
        bundle = in.readBundle();
        intentFlag = in.readInt();
    }

    public static final Creator<Intent> CREATOR = new Creator<Intent>() {
        @Override
        public Intent createFromParcel(Parcel in) {
            return new Intent(in);
        }

        @Override
        public Intent[] newArray(int size) {
            return new Intent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(packageName);
        dest.writeString(className);
        // writeBundle and readBundle accept a null bundle, so an intent without extras round-trips
        // as null.
        dest.writeBundle(bundle);
        dest.writeInt(intentFlag);
    }

    public Uri getUri() {
        return uri;
    }

    public String getClassName() {
        return className;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIntentFlag() {
        return intentFlag;
    }
}
