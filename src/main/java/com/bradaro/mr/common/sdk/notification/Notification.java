/*
 * Carries one notification's data as a Parcelable, so it can be passed between processes, and is
 * created only through the nested Builder. The Builder has two entry points. The full constructor
 * with buildFromFactory copies stored values unchanged. The Context constructor with setters and
 * build() first resolves an icon from a Bitmap, a file path or a byte array, saves it through
 * IconHandler, and records the saved path and icon id. The Parcel constructor and writeToParcel
 * must handle the fields in the same order.
 */
package com.bradaro.mr.common.sdk.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class Notification implements Parcelable {

    // System Id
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
    private ArrayList<Action> actions;
    private String iconId;
    private String iconAbsolutePath;
    private ArrayList<String> intendedPackages;
    private String productId;
    private String extras;

    /**
     * Like systemId, these stay 0 when the notification comes from the Context-based Builder,
     * since no setter fills them.
     */
    long creationTime;
    long updationTime;

    /**
     * Copies references, so the actions and intendedPackages lists are the builder's own lists;
     * calling addAction or notifyOnlyTo on the same builder after building also changes this
     * notification's lists.
     */
    private Notification(Builder builder) {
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
        this.productId = builder.productId;
        this.extras = builder.extras;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later value into the wrong field.
     */
    protected Notification(Parcel in) {
        systemId = in.readLong();
        notificationId = in.readString();
        channelId = in.readString();
        packageName = in.readString();
        groupId = in.readString();
        isGroupSummary = in.readByte() != 0;
        category = in.readInt();
        type = in.readInt();
        priority = in.readInt();
        title = in.readString();
        message = in.readString();
        actions = in.createTypedArrayList(Action.CREATOR);
        iconId = in.readString();
        iconAbsolutePath = in.readString();
        intendedPackages = in.createStringArrayList();
        creationTime = in.readLong();
        updationTime = in.readLong();
        productId = in.readString();
        extras = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(systemId);
        dest.writeString(notificationId);
        dest.writeString(channelId);
        dest.writeString(packageName);
        dest.writeString(groupId);
        // A boolean is written as a byte, 1 or 0; the reading side treats any nonzero byte as
        // true.
        dest.writeByte((byte) (isGroupSummary ? 1 : 0));
        dest.writeInt(category);
        dest.writeInt(type);
        dest.writeInt(priority);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeTypedList(actions);
        dest.writeString(iconId);
        dest.writeString(iconAbsolutePath);
        dest.writeStringList(intendedPackages);
        dest.writeLong(creationTime);
        dest.writeLong(updationTime);
        dest.writeString(productId);
        dest.writeString(extras);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Notification objects, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public long getSystemId() {
        return systemId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPackageName() {
        return packageName;
    }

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

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this notification.
     */
    public ArrayList<Action> getActions() {
        return actions;
    }

    public String getIconId() {
        return iconId;
    }

    public ArrayList<String> getIntendedPackages() {
        return intendedPackages;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getIconAbsolutePath() {
        return iconAbsolutePath;
    }

    public long getUpdationTime() {
        return updationTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // The result includes the title and message text as well as every id.
        return "Notification{" + "systemId=" + systemId + ", notificationId='" + notificationId + '\'' + ", channelId='" + channelId + '\'' + ", packageName='" + packageName + '\'' + ", groupId='" + groupId + '\'' + ", isGroupSummary=" + isGroupSummary + ", category=" + category + ", type=" + type + ", priority=" + priority + ", title='" + title + '\'' + ", message='" + message + '\'' + ", actions=" + actions + ", iconId='" + iconId + '\'' + ", iconAbsolutePath='" + iconAbsolutePath + '\'' + ", intendedPackages=" + intendedPackages + ", creationTime=" + creationTime + ", updationTime=" + updationTime + ", productId=" + productId + ", extras=" + extras + '}';
    }

    public static class Builder {

        private long systemId;
        private String notificationId;
        private String channelId;
        private String packageName;
        private String groupId;
        private boolean isGroupSummary;
        private int category = 0;
        private int type = 0;
        private int priority = 0;
        private String title;
        private String message;
        /**
         * Starts empty so that addAction and notifyOnlyTo work after the Context constructor; the
         * full constructor replaces it with the caller's list, and if that is null, addAction
         * throws NullPointerException.
         */
        private ArrayList<Action> actions = new ArrayList<>();
        private String iconId;
        private String iconAbsolutePath;
        /**
         * These icon inputs, together with the dimensions, byte array and context below, exist
         * only in the builder; build() turns them into iconId and iconAbsolutePath, and they are
         * not copied into the Notification.
         */
        private Bitmap icon;
        private ArrayList<String> intendedPackages = new ArrayList<>();
        private int iconWidth;
        private int iconHeight;
        private byte[] iconByteArray;
        private Context context;
        private long creationTime;
        private long updationTime;
        private String productId;
        private String extras;

        // Constructor with ID
        public Builder(long systemId, String channelId, String packageName, String notificationId, String groupId,
                       boolean isGroupSummary, int category, int type, int priority, String title,
                       String message, ArrayList<Action> actions,
                       String iconId, String iconAbsolutePath, ArrayList<String> intendedPackages,
                       long creationTime, long updationTime, String productId, String extras) {
            // Restores every field as given and leaves context null. build() passes context to
            // IconHandler.saveImage whenever an icon is resolved, whereas buildFromFactory does no
            // icon work.
            this.systemId = systemId;
            this.notificationId = notificationId;
            this.channelId = channelId;
            this.groupId = groupId;
            this.isGroupSummary = isGroupSummary;
            this.category = category;
            this.type = type;
            this.priority = priority;
            this.title = title;
            this.message = message;
            this.packageName = packageName;
            this.actions = actions;
            this.iconId = iconId;
            this.iconAbsolutePath = iconAbsolutePath;
            this.intendedPackages = intendedPackages;
            this.creationTime = creationTime;
            this.updationTime = updationTime;
            this.productId = productId;
            this.extras = extras;
        }

        // Constructor without ID
        public Builder(Context context, String channelId, String notificationId, String title) {
            this.context = context;
            // packageName always comes from the context here, so a new notification is tagged with
            // the calling app's package.
            this.packageName = context.getPackageName();
            this.channelId = channelId;
            this.notificationId = notificationId;
            this.title = title;
        }

        public Builder groupId(String groupId) {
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

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder addAction(Action action) {
            this.actions.add(action);
            return this;
        }

        /**
         * Width and height are used only when the icon comes from this byte array, never for a
         * path or a Bitmap.
         */
        public Builder icon(byte[] iconByteArray, int iconWidth, int iconHeight) {
            this.iconByteArray = iconByteArray;
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            return this;
        }

        public Builder icon(String iconAbsolutePath) {
            this.iconAbsolutePath = iconAbsolutePath;
            return this;
        }

        public Builder icon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder extras(String extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call appends one package name, and duplicates are kept.
         */
        public Builder notifyOnlyTo(String packageName) {
            this.intendedPackages.add(packageName);
            return this;
        }

        /**
         * Copies the builder's fields as they are, with no decoding or saving, so iconId and
         * iconAbsolutePath stay exactly as they were passed in.
         */
        public Notification buildFromFactory() {
            return new Notification(this);
        }

        /**
         * The icon source is chosen by precedence. A Bitmap set directly wins. Otherwise a
         * non-empty path is decoded, and the byte array is used only when no path was given, scaled
         * to the given width and height when both are positive.
         */
        public Notification build() {

            // A path together with a byte array uses only the path; for example, with "/a.png" and
            // some bytes but no Bitmap, the file is decoded and the bytes are ignored.
            if (!TextUtils.isEmpty(iconAbsolutePath)) {
                if (icon == null) {
                    icon = IconHandler.toBitmap(iconAbsolutePath);
                }
            } else if (iconByteArray != null) {
                if (icon == null) {
                    icon = IconHandler.toBitMap(iconByteArray);
                    // Scaling needs a successful decode and both sizes above zero; with 64 by 0,
                    // the decoded bitmap keeps its own size.
                    if (icon != null && iconWidth > 0 && iconHeight > 0)
                        icon = Bitmap.createScaledBitmap(icon, iconWidth, iconHeight, true);
                }
            }

            // When no icon was resolved, for example because decoding the path returned null,
            // iconId stays as it was and iconAbsolutePath keeps the path that failed.
            if (icon != null) {
                // generate the iconId
                String iconId_ = IconHandler.generateIconId(packageName, channelId, notificationId);

                // The saved path replaces any path the caller gave, even when saving returns null,
                // so a failed save leaves iconAbsolutePath null.
                iconAbsolutePath = IconHandler.saveImage(context, icon, iconId_);

                if (iconAbsolutePath != null) {
                    // iconId is set only after a successful save, so it refers to a file that
                    // saveImage reported as written.
                    iconId = iconId_;
                }
            }

            // Calling build() again on the same builder reuses the cached Bitmap, skips decoding
            // and saves the image once more.
            return new Notification(this);
        }
    }
}
