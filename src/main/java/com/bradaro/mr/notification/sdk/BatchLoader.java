/*
 * Hands out notifications in batches by keeping a queue of pending ids and, on each loadNextBatch
 * call, fetching the next slice from the notification API that NotificationManager exposes once
 * its service is ready. Ids leave the queue only after the API has been found, so a call made
 * while the service is down throws and leaves the queue intact for a retry. The loader is
 * Parcelable, carrying batch size, total count and the remaining ids, so partial progress can
 * travel between processes.
 */
package com.bradaro.mr.notification.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradaro.mr.notification.sdk.error.NotificationServiceNotRunningException;

import java.util.ArrayList;
import java.util.List;

/**
 * API to generate Lists of notifications
 */
public class BatchLoader implements Parcelable {

    private final int mBatchSize;
    private final List<Long> mPendingNotifications;
    private final int mTotalSize;
    private static final int MAX_BATCH_SIZE = 100;
    private static final int MIN_BATCH_SIZE = 1;

    /**
     *
     * @param batchSize actual batch size of each load
     * @param totalSize the total count of messages
     * @param allIds ids of all messages
     */
    public BatchLoader(int batchSize, int totalSize, List<Long> allIds) {
        // Only the upper bound is enforced: a request of 250 becomes 100, while 0 or a negative
        // size is kept and makes hasMore and loadNextBatch treat the loader as empty.
        mBatchSize = Math.min(batchSize, MAX_BATCH_SIZE);
        mTotalSize = totalSize;
        // Copied so that removing loaded ids never touches the caller's list.
        mPendingNotifications = new ArrayList<>(allIds);
    }

    /**
     * Parceling stuff for passing across process boundaries
     * @param in parcel data to read
     */
    protected BatchLoader(Parcel in) {
        mBatchSize = in.readInt();
        mTotalSize = in.readInt();
        // A missing or empty array becomes an empty mutable list, so later removals still work.
        mPendingNotifications = asList(in.createLongArray());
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mBatchSize);
        parcel.writeInt(mTotalSize);
        // Writes only the ids still pending, so a loader rebuilt from the parcel continues where
        // this one stopped.
        parcel.writeLongArray(asArray(mPendingNotifications));
    }

    public int getActualBatchSize() {
        return mBatchSize;
    }

    public int getTotalNotificationCount() {
        return mTotalSize;
    }

    public boolean hasMore() {
        if (mBatchSize < MIN_BATCH_SIZE) return false;
        return !mPendingNotifications.isEmpty();
    }

    //TODO : "Load More" mechanism can be improved such that
    // the caller can wait till the code loads all
    // the notification
    //This will simplify the consumer code
    public List<Notification> loadNextBatch() throws NotificationServiceNotRunningException {
        if (mBatchSize < MIN_BATCH_SIZE || mPendingNotifications.isEmpty())  return new ArrayList<>();

        // With 250 ids pending and a batch size of 100, successive calls load 100, 100 and then
        // 50.
        int actualBatchSize = Math.min(mPendingNotifications.size(), mBatchSize);

        // subList is a view over the pending list, so it is turned into an array before the
        // removal below changes that list.
        List<Long> idsToBeLoaded = mPendingNotifications.subList(0, actualBatchSize);
        if (idsToBeLoaded.isEmpty()) return new ArrayList<>();

        NotificationAPI api = getAPI();
        if (api == null) {
            throw (new NotificationServiceNotRunningException("Notification Service is not running, Please start the service for loading the next batch"));
        }

        long[] idsArray = asArray(idsToBeLoaded);
        // removeAll drops every occurrence of these ids, including duplicates later in the queue.
        mPendingNotifications.removeAll(idsToBeLoaded);
        return api.getNotificationsForIds(idsArray);
    }

    private NotificationAPI getAPI() {
        if (NotificationManager.getInstance().isServiceReady()) {
            return NotificationManager.getInstance().getNotificationAPI();
        }
        return null;
    }

    private long[] asArray(List<Long> data) {
        if (data == null || data.isEmpty()) return new long[0];
        long[] result = new long[data.size()];
        for (int i=0; i<data.size(); i++) {
            result[i] = data.get(i);
        }
        return result;
    }

    private List<Long> asList(long [] data) {
        if ((data == null) || data.length == 0) return new ArrayList<>();

        List<Long> result = new ArrayList<>();
        for (long val : data) {
            result.add(val);
        }
        return result;
    }
}
