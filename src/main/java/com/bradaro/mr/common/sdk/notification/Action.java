/*
 * Describes a notification action as a text label, an integer type and either a deeplink string or
 * a parcelable snapshot of an Android intent, and carries it across processes as a Parcelable. The
 * snapshot keeps only the data URI, package, class name, extras and flags of the given intent.
 * getIntent builds a new Android intent from those parts.
 */
package com.bradaro.mr.common.sdk.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class Action implements Parcelable {

    private String text;
    private int type;
    private String deeplink;
    private Intent intentData;

    public Action(String actionText, int type, String deeplink){
        this.text = actionText;
        this.type = type;
        this.deeplink = deeplink;
    }

    /**
     * Deeplink stays null here. A null intent leaves intentData null, so getIntent returns null.
     */
    public Action(String actionText, int type, android.content.Intent intent){
        this.text = actionText;
        this.type = type;
        if (intent != null){
            String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            // The package comes from the intent's explicit package first and falls back to its
            // component's package. For an intent with package "p" and component ("q", "Cls"), the
            // snapshot holds "p" and "Cls".
            String packageName = intent.getPackage() != null ? intent.getPackage()
                    : (intent.getComponent() != null ? intent.getComponent().getPackageName() : null);
            this.intentData = new Intent(intent.getData(),packageName,className,intent.getExtras(),intent.getFlags());
        }
    }


    /**
     * Reads fields in the same order writeToParcel writes them, so the two must be changed
     * together.
     */
    protected Action(Parcel in) {
        text = in.readString();
        type = in.readInt();
        deeplink = in.readString();
        intentData = in.readParcelable(Intent.class.getClassLoader());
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(type);
        dest.writeString(deeplink);
        dest.writeParcelable(intentData, flags);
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

    public Intent getIntentData() {
        return intentData;
    }

    public android.content.Intent getIntent(){
        if (intentData == null){return null;}
        android.content.Intent intent = new android.content.Intent();
        if (intentData.getBundle() != null){intent.putExtras(intentData.getBundle());}
        if (intentData.getUri() != null){intent.setData(intentData.getUri());}
        intent.setFlags(intentData.getIntentFlag());
        if (intentData.getPackageName() != null) {
            intent.setPackage(intentData.getPackageName());
            // The class name is applied only when a package is known, since setClassName needs
            // both.
            if (intentData.getClassName() != null) {
                intent.setClassName(intentData.getPackageName(), intentData.getClassName());
            }
        }
        return intent;
    }
}
