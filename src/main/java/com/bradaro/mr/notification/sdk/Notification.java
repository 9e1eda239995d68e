/*
 * Holds a notification record that crosses process boundaries as a Parcelable and is created
 * through its nested Builder. The Builder has two entry points. Its full constructor copies every
 * field as given and is finished with buildFromFactory. Its short constructor takes a Context,
 * channel, id and title, is filled in with fluent setters and is finished with build. build
 * resolves a single icon source, stores it through IconHandler and records the stored path and
 * icon id, then copies the builder's fields into a new Notification. writeToParcel and the Parcel
 * constructor handle the same fields in the same order.
 */
package com.bradaro.mr.notification.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

public class Notification implements Parcelable {

    private long systemId;
    private String notificationId;
    private String channelId;
    private String packageName;
    private String groupId;
    private boolean isGroupSummary;
    private int category;
    private int type;
    private int priority;
    private String title;
    private String message;
    /**
     * Null when the full Builder constructor was given a null list; the short constructor starts
     * with an empty list.
     */
    private @Nullable ArrayList<Action> actions;
    private @Nullable String iconId;
    private @Nullable String iconAbsolutePath;
    private @Nullable
    ArrayList<String> intendedPackages;
    /**
     * Package-private fields. The short Builder path never sets creationTime or updationTime, so
     * notifications built that way carry 0 for both.
     */
    long creationTime;
    long updationTime;

    /**
     * Copies references from the builder, so the actions and intendedPackages lists are shared
     * with it, not copied.
     */
    private Notification(@NonNull Builder builder) {
        this.systemId = builder.systemId;
        this.notificationId = builder.notificationId;
        this.channelId = builder.channelId;
        this.packageName = builder.packageName;
        this.groupId = builder.groupId;
        this.isGroupSummary = builder.isGroupSummary;
        this.category = builder.category;
        this.type = builder.type;
        this.priority = builder.priority;
        this.title = builder.title;
        this.message = builder.message;
        this.actions = builder.actions;
        this.iconId = builder.iconId;
        this.iconAbsolutePath = builder.iconAbsolutePath;
        this.intendedPackages = builder.intendedPackages;
        this.creationTime = builder.creationTime;
        this.updationTime = builder.updationTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read.
     */
    protected Notification(@NonNull Parcel in) {
        this.systemId = in.readLong();
        this.notificationId = in.readString();
        this.channelId = in.readString();
        this.packageName = in.readString();
        this.groupId = in.readString();
        this.isGroupSummary = in.readByte() != 0;
        this.category = in.readInt();
        this.type = in.readInt();
        this.priority = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        // A list that writeTypedList wrote as null reads back as null here.
        this.actions = in.createTypedArrayList(Action.CREATOR);
        this.iconId = in.readString();
        this.iconAbsolutePath = in.readString();
        this.intendedPackages = in.createStringArrayList();
        this.creationTime = in.readLong();
        this.updationTime = in.readLong();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.systemId);
        dest.writeString(this.notificationId);
        dest.writeString(this.channelId);
        dest.writeString(this.packageName);
        dest.writeString(this.groupId);
        // The boolean is stored as a single byte, 1 or 0, and read back with a non-zero test.
        dest.writeByte((byte) (this.isGroupSummary ? 1 : 0));
        dest.writeInt(this.category);
        dest.writeInt(this.type);
        dest.writeInt(this.priority);
        dest.writeString(this.title);
        dest.writeString(this.message);
        // Action has to be Parcelable, because the reading side rebuilds each element with
        // Action.CREATOR.
        dest.writeTypedList(this.actions);
        dest.writeString(this.iconId);
        dest.writeString(this.iconAbsolutePath);
        dest.writeStringList(this.intendedPackages);
        dest.writeLong(this.creationTime);
        dest.writeLong(this.updationTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Used by Parcel to rebuild Notification objects, for example inside a typed list read with
     * createTypedArrayList.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @NonNull
        @Override
        public Notification createFromParcel(@NonNull Parcel in) {
            return new Notification(in);
        }

        @NonNull
        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public long getSystemId() {
        return systemId;
    }

    @NonNull
    public String getNotificationId() {
        return notificationId;
    }

    @NonNull
    public String getChannelId() {
        return channelId;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    public boolean isGroupSummary() {
        return isGroupSummary;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public ArrayList<Action> getActions() {
        return actions;
    }

    @Nullable
    public String getIconId() {
        return iconId;
    }

    @Nullable
    public ArrayList<String> getIntendedPackages() {
        return intendedPackages;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @Nullable
    public String getIconAbsolutePath() {
        return iconAbsolutePath;
    }

    public long getUpdationTime() {
        return updationTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "Notification{" +
                "systemId=" + systemId +
                ", notificationId='" + notificationId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isGroupSummary=" + isGroupSummary +
                ", category=" + category +
                ", type=" + type +
                ", priority=" + priority +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", actions=" + actions +
                ", iconId='" + iconId + '\'' +
                ", iconAbsolutePath='" + iconAbsolutePath + '\'' +
                ", intendedPackages=" + intendedPackages +
                ", creationTime=" + creationTime +
                ", updationTime=" + updationTime +
                '}';
    }

    public static class Builder {
        private long systemId;
        private String notificationId;
        private String channelId;
        private String packageName;
        private String groupId;
        private boolean isGroupSummary;
        /**
         * category, type and priority default to 0 when their setters are not called.
         */
        private int category = 0;
        private int type = 0;
        private int priority = 0;
        private String title;
        private String message;
        /**
         * Both lists start empty so that addAction and notifyOnlyTo can append to them. The full
         * constructor replaces them with the caller's lists as passed.
         */
        private @Nullable
        ArrayList<Action> actions = new ArrayList<>();
        private @Nullable
        String iconId;
        private @Nullable
        String iconAbsolutePath;
        private @Nullable
        ArrayList<String> intendedPackages = new ArrayList<>();
        private long creationTime;
        private long updationTime;
        /**
         * The context, raw icon bytes, target size and Bitmap are inputs used only by build; none
         * of them is copied into the Notification.
         */
        private Context context;
        private byte[] iconByteArray;
        private int iconWidth;
        private int iconHeight;
        private Bitmap icon;

        /**
         * Copies every field as given, with no icon processing. Paired with buildFromFactory,
         * iconId and iconAbsolutePath keep the values passed in.
         */
        public Builder(long systemId,
                       String channelId,
                       String packageName,
                       String notificationId,
                       String groupId,
                       boolean isGroupSummary,
                       int category,
                       int type,
                       int priority,
                       String title,
                       String message,
                       ArrayList<Action> actions,
                       String iconId,
                       String iconAbsolutePath,
                       ArrayList<String> intendedPackages,
                       long creationTime,
                       long updationTime) {
            super();
            this.systemId = systemId;
            this.channelId = channelId;
            this.packageName = packageName;
            this.notificationId = notificationId;
            this.groupId = groupId;
            this.isGroupSummary = isGroupSummary;
            this.category = category;
            this.type = type;
            this.priority = priority;
            this.title = title;
            this.message = message;
            this.actions = actions;
            this.iconId = iconId;
            this.iconAbsolutePath = iconAbsolutePath;
            this.intendedPackages = intendedPackages;
            this.creationTime = creationTime;
            this.updationTime = updationTime;
        }

        /**
         * The package name comes from the context, so the notification is attributed to the app
         * that builds it.
         */
        public Builder(@NonNull Context context,
                       @NonNull String channelId,
                       @NonNull String id, @NonNull String title) {
            this.context = context;
            this.packageName = context.getPackageName();
            this.channelId = channelId;
            this.notificationId = id;
            this.title = title;
        }

        public Builder groupId(@Nullable String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder groupSummary(boolean isGroupSummary) {
            this.isGroupSummary = isGroupSummary;
            return this;
        }

        public Builder category(int category) {
            this.category = category;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder message(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * Actions keep the order in which they are added.
         */
        public Builder addAction(@NonNull Action action) {
            this.actions.add(action);
            return this;
        }

        /**
         * The width and height are applied only when both are positive; otherwise the decoded
         * bitmap keeps its own size.
         */
        public Builder icon(byte[] iconByteArray, int width, int height) {
            this.iconByteArray = iconByteArray;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }

        /**
         * In build, a path takes precedence over a byte array, but a Bitmap given through
         * icon(Bitmap) takes precedence over both.
         */
        public Builder icon(String iconAbsolutePath) {
            this.iconAbsolutePath = iconAbsolutePath;
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        public Builder icon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Each call adds one package to the list, and a null argument is added as a null entry.
         */
        public Builder notifyOnlyTo(@Nullable String packageName) {
            this.intendedPackages.add(packageName);
            return this;
        }

        /**
         * Skips all icon handling and copies the fields as they are.
         */
        public Notification buildFromFactory() {
            return new Notification(this);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        public Notification build() {

            // Example: with a path and no Bitmap, the file is decoded. With only bytes at 64 by
            // 64, the bytes are decoded and scaled to 64 by 64. With a Bitmap already set, neither
            // source is read.
            if (!TextUtils.isEmpty(iconAbsolutePath)) {
                if (this.icon == null) {
                    this.icon = IconHandler.toBitmap(iconAbsolutePath);
                }
            } else if (iconByteArray != null && this.icon == null) {
                this.icon = IconHandler.toBitMap(iconByteArray);
                if (this.icon != null && iconWidth > 0 && iconHeight > 0) {
                    // Passing true turns on filtering, which smooths the image when its size
                    // changes.
                    this.icon = Bitmap.createScaledBitmap(this.icon, iconWidth, iconHeight, true);
                }
            }

            // When no Bitmap results, nothing is saved and iconAbsolutePath and iconId keep their
            // current values.
            if (this.icon != null) {

                // The id is derived from its inputs, so the same package, channel and notification
                // id reuse one file name and overwrite the earlier icon.
                String iconId = IconHandler.generateIconId(packageName, channelId, notificationId);
                // the stored copy replaces the given path, or clears it if saving failed
                this.iconAbsolutePath = IconHandler.saveImage(context, this.icon, iconId);

                // iconId is set only when saving succeeds; otherwise it keeps its earlier value,
                // which is null on the short constructor path.
                if (this.iconAbsolutePath != null) {
                    this.iconId = iconId;
                }
            }


            return new Notification(this);
        }
    }

}
