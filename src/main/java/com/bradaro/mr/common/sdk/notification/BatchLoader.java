/*
 * Hands out a fixed list of pending notification ids in batches and fetches each batch's
 * notifications from the notification API of the shared CommonAPIManager. The loader can be
 * parcelled to another component. Each loadNextBatch call removes the ids it fetched, so hasMore
 * turns false once the list is drained.
 */
package com.bradaro.mr.common.sdk.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.notification.error.NotificationServiceNotRunningException;

import java.util.ArrayList;
import java.util.List;

public class BatchLoader implements Parcelable {

    private static final int MIN_BATCH_SIZE = 1;
    private static final int MAX_BATCH_SIZE = 100;

    private final int mBatchSize;
    private final int mTotalSize;
    private final List<Long> mPendingNotifications;

    public BatchLoader(int batchSize, int totalSize, List<Long> pendingList) {
        // Only the upper bound is clamped: 250 becomes 100, while 0 or a negative size is kept and
        // makes the loader report no more batches. The pending list is copied, so later changes to
        // the caller's list have no effect.
        mBatchSize = Math.min(batchSize, MAX_BATCH_SIZE);
        // Stored as given; it is not checked against the number of pending ids.
        mTotalSize = totalSize;
        mPendingNotifications = new ArrayList<>(pendingList);
    }

    protected BatchLoader(Parcel in) {
        mBatchSize = in.readInt();
        mTotalSize = in.readInt();
        // asList turns a null or empty array into an empty ArrayList, so the list stays mutable
        // for later removals.
        mPendingNotifications = asList(in.createLongArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBatchSize);
        dest.writeInt(mTotalSize);
        dest.writeLongArray(asArray(mPendingNotifications));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchLoader> CREATOR = new Creator<BatchLoader>() {
        @Override
        public BatchLoader createFromParcel(Parcel in) {
            return new BatchLoader(in);
        }

        @Override
        public BatchLoader[] newArray(int size) {
            return new BatchLoader[size];
        }
    };

    public int getActualBatchSize() {
        return mBatchSize;
    }

    public int getTotalNotificationCount() {
        return mTotalSize;
    }

    public boolean hasMore() {
        if (mBatchSize < MIN_BATCH_SIZE) {
            return false;
        }

        return !mPendingNotifications.isEmpty();
    }

    public List<Notification> loadNextBatch() throws NotificationServiceNotRunningException {
        if (mBatchSize < MIN_BATCH_SIZE || mPendingNotifications.isEmpty()) {
            return new ArrayList<>();
        }
        // With 230 pending ids and a batch size of 100, successive calls take 100, 100 and then 30
        // ids.
        int toIndex = Math.min(mPendingNotifications.size(), mBatchSize);
        List<Long> sublist = mPendingNotifications.subList(0, toIndex);
        if (sublist.isEmpty()) {
            return new ArrayList<>();
        }

        NotificationAPI api = getAPI();
        // This check comes before any id is removed, so a call made while the service is down
        // leaves the pending list unchanged.
        if (api == null) {
            throw new NotificationServiceNotRunningException("Notification Service is not running, Please start the service for loading the next batch");
        }
        // The ids are copied out before removeAll, since the sublist is a view of the pending list
        // itself.
        long[] ids = asArray(sublist);
        mPendingNotifications.removeAll(sublist);
        return api.getNotificationsForIds(ids);
    }

    private NotificationAPI getAPI() {
        if (CommonAPIManager.getInstance().isServiceReady()) {
            return CommonAPIManager.getInstance().getNotificationAPI();
        }

        return null;
    }

    private long[] asArray(List<Long> list) {
        if (list == null || list.isEmpty()) {
            return new long[0];
        }

        long[] array = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private List<Long> asList(long[] array) {
        if (array == null || array.length == 0) {
            return new ArrayList<>();
        }

        List<Long> list = new ArrayList<>();
        for (long l : array) {
            list.add(l);
        }
        return list;
    }
}
