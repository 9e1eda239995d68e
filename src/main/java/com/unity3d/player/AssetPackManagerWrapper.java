/*
 * Wraps the Play asset-pack manager as one shared instance and turns its asynchronous results into
 * callbacks that are posted on the looper of the thread that made each request. Status queries and
 * per-pack download checks go through getPackStates with a task listener. Packs that still need
 * downloading are handed to fetchPack, which registers one shared state listener, adds each pack
 * to a pending set and starts the fetch. The state listener removes packs from that set as they
 * reach status 4, 5 or 0, and unregisters itself once the set is empty. Changes to the pending set
 * and to the shared listener are made while holding the lock of the single instance.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AssetPackManagerWrapper implements IAssetPackManagerWrapper {
    private AssetPackManager mManager;
    /**
     * Set by getInstance on its first call, and the constructor refuses to run once it is set, so
     * every caller shares one manager and one pending set.
     */
    private static AssetPackManagerWrapper sInstance;

    /**
     * Names of packs passed to fetchPack whose state updates have not yet reached status 4, 5 or
     * 0; it is only changed while holding the lock on sInstance.
     */
    private HashSet mPendingPacks;
    /**
     * The shared StateUpdateListener registered by fetchPack, or null when none is registered; it
     * is cleared when the pending set empties, so the next fetch registers a fresh one.
     */
    private Object mListener;

    private AssetPackManagerWrapper(Context ctx)
    {
        if (sInstance != null) {
            throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
        }

        mManager = AssetPackManagerFactory.getInstance(ctx);
        mPendingPacks = new HashSet();
    }

    /**
     * Creates the instance on the first call using the given context; later calls ignore ctx and
     * return the same object.
     */
    public static IAssetPackManagerWrapper getInstance(Context ctx)
    {
        if (sInstance == null) {
            sInstance = new AssetPackManagerWrapper(ctx);
        }

        return sInstance;
    }

    /**
     * Receives manager state updates and hands each one to every callback it holds, on the looper
     * it captured at construction.
     */
    private final class StateUpdateListener implements AssetPackStateUpdateListener
    {
        /**
         * Callbacks are held in a set, so adding the same callback twice still delivers each
         * update to it once.
         */
        private HashSet mCallbacks = new HashSet();
        private Looper mLooper;


        public StateUpdateListener(IAssetPackManagerDownloadStatusCallback callback)
        {
            // Captures the calling thread's looper so that updates are delivered back on that
            // thread.
            this(callback, Looper.myLooper());
        }

        public StateUpdateListener(IAssetPackManagerDownloadStatusCallback callback, Looper looper)
        {
            mCallbacks.add(callback);
            mLooper = looper;
        }

        private synchronized void onState(AssetPackState state)
        {
            // Status 4, 5 and 0 end the tracking of a pack: it leaves the pending set, and when
            // the last pending pack leaves, the shared listener is unregistered, so the manager
            // sends no more updates until fetchPack registers a new one.
            if (state.status() == 4 || state.status() == 5 || state.status() == 0) {
                synchronized (AssetPackManagerWrapper.sInstance) {
                    AssetPackManagerWrapper.this.mPendingPacks.remove(state.name());
                    if (AssetPackManagerWrapper.this.mPendingPacks.isEmpty()) {
                        AssetPackManagerWrapper.this.unregisterListener(AssetPackManagerWrapper.this.mListener);
                        AssetPackManagerWrapper.this.mListener = null;
                    }
                }
            }

            // With no callbacks there is nothing to post, but the pending-set bookkeeping above
            // has already run.
            if (mCallbacks.size() == 0) {
                return;
            }

            // The callback set is cloned so that callbacks added after this point don't change the
            // delivery of this update, and the runnable runs on the captured looper rather than on
            // the thread that reported the state.
            new Handler(mLooper).post(new DownloadStatusRunnable(copyOf(mCallbacks), state.name(), state.status(), state.totalBytesToDownload(), state.bytesDownloaded(), state.transferProgressPercentage(), state.errorCode()));
        }

        public synchronized void addCallback(IAssetPackManagerDownloadStatusCallback callback)
        {
            mCallbacks.add(callback);
        }

        private Set copyOf(HashSet set) { return (Set) set.clone(); }

        public void onStateUpdate(Object obj)
        {
            onState((AssetPackState) obj);
        }
    }

    /**
     * Carries one snapshot of a pack's state and passes it to each callback when it runs on the
     * target looper.
     */
    private static final class DownloadStatusRunnable implements Runnable
    {
        private Set mCallbacks;
        private String mName;
        private int mStatus;
        private long mBytesTotal;
        private long mBytesDownloaded;
        private int mProgress;
        private int mErrorCode;

        DownloadStatusRunnable(Set callbacks, String name, int status, long bytesTotal, long bytesDownloaded, int progress, int errorCode)
        {
            mCallbacks = callbacks;
            mName = name;
            mStatus = status;
            mBytesTotal = bytesTotal;
            mBytesDownloaded = bytesDownloaded;
            mProgress = progress;
            mErrorCode = errorCode;
        }

        public final void run()
        {
            for (IAssetPackManagerDownloadStatusCallback callback : (Set<IAssetPackManagerDownloadStatusCallback>)mCallbacks) {
                callback.onStatusUpdate(mName, mStatus, mBytesTotal, mBytesDownloaded, mProgress, mErrorCode);
            }
        }
    }

    /**
     * Handles the getPackStates result for one pack requested by getPackDownloadStatus, either
     * reporting a final state directly or starting a download.
     */
    private static final class DownloadStatusListener implements OnCompleteListener
    {
        private IAssetPackManagerDownloadStatusCallback mCallback;
        private Looper mLooper;
        private String mPackName;

        public DownloadStatusListener(IAssetPackManagerDownloadStatusCallback callback, String packName)
        {
            mCallback = callback;
            mLooper = Looper.myLooper();
            mPackName = packName;
        }

        /**
         * Reports a state without progress data: progress is 0, and bytes downloaded equals
         * bytesTotal only for status 4, otherwise 0. For example, status 4 with 1000 total bytes
         * posts 1000 of 1000, while status 5 posts 0 of 1000.
         */
        private void postStatus(String packName, int status, int errorCode, long bytesTotal)
        {
            long bytesDownloaded = 0;

            if (status == 4) {
                bytesDownloaded = bytesTotal;
            }

            new Handler(mLooper).post(new DownloadStatusRunnable(Collections.singleton(mCallback), packName, status, bytesTotal, bytesDownloaded, 0, errorCode));
        }

        public final void onComplete(Task task)
        {
            AssetPackStates result;

            try {
                result = (AssetPackStates) task.getResult();

            } catch (RuntimeExecutionException ex) {

                // If the query failed, the requested pack is reported with status 0, the
                // exception's error code and zero bytes.
                postStatus(mPackName, 0, ex.getErrorCode(), 0);
                return;
            }

            Map packStates = result.packStates();

            // An empty result posts nothing, so the callback receives no update for this pack.
            if (packStates.size() == 0) {
                return;
            }

            for (Object obj : packStates.values()) {
                AssetPackState state = (AssetPackState) obj;

                // A pack with an error, or with a status of 4, 5 or 0, is reported as it stands,
                // using the total byte count of the whole result rather than a per-pack figure.
                if (state.errorCode() != 0 || state.status() == 4 || state.status() == 5 || state.status() == 0) {
                    postStatus(state.name(), state.status(), state.errorCode(), result.totalBytes());
                }
                else {
                    // Pack still needs downloading: start fetching and report progress through the listener.
                    sInstance.fetchPack(state.name(), mCallback, mLooper);
                }
            }
        }
    }

    /**
     * Called through sInstance from the static listener class. The first call registers a shared
     * listener with the given callback and looper; while that listener exists, later calls only
     * add their callback, so the looper passed then goes unused. The pack enters the pending set
     * before the fetch starts, so the listener can remove it when its update arrives.
     */
    private void fetchPack(String name, IAssetPackManagerDownloadStatusCallback callback, Looper looper)
    {
        synchronized (sInstance) {
            if (mListener == null) {
                StateUpdateListener obj = new StateUpdateListener(callback, looper);

                mManager.registerListener(obj);
                mListener = obj;

            } else {
                ((StateUpdateListener) mListener).addCallback(callback);
            }

            mPendingPacks.add(name);

            mManager.fetch(Collections.singletonList(name));
        }
    }

    @Override
    public final Object createListener(IAssetPackManagerDownloadStatusCallback callback)
    {
        // Each call registers a separate listener on the current thread's looper, apart from the
        // shared one used by fetchPack; updates continue until the returned object is passed to
        // unregisterListener.
        StateUpdateListener obj = new StateUpdateListener(callback);

        mManager.registerListener(obj);
        return obj;
    }

    @Override
    public final void unregisterListener(Object listener)
    {
        // Objects of any other type are ignored instead of failing a cast.
        if (!(listener instanceof StateUpdateListener)) {
            return;
        }

        mManager.unregisterListener((StateUpdateListener) listener);
    }

    @Override
    public final void cancelPacks(String[] packNames)
    {
        mManager.cancel(Arrays.asList(packNames));
    }

    @Override
    public final void getPackDownloadStatus(String[] packNames, IAssetPackManagerDownloadStatusCallback callback)
    {
        for (String packName :  packNames) {
            // Each pack is queried separately, so a failure is reported under that pack's own name
            // by its own listener.
            mManager.getPackStates(Collections.singletonList(packName)).addOnCompleteListener(new DownloadStatusListener(callback, packName));
        }
    }

    @Override
    public final String getPackPath(String packName)
    {
        AssetPackLocation packLocation = mManager.getPackLocation(packName);

        // An empty string, not null, tells the caller the pack has no location.
        if (packLocation == null) {
            return "";
        }

        return packLocation.assetsPath();
    }

    @Override
    public final void showCellularDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback)
    {
        // Only success is listened for, so a failed task produces no callback.
        mManager.showCellularDataConfirmation(activity).addOnSuccessListener(new MobileDataConfirmationListener(callback));
    }

    private static final class MobileDataConfirmationListener implements OnSuccessListener
    {
        private IAssetPackManagerMobileDataConfirmationCallback mCallback;
        private Looper mLooper;

        public MobileDataConfirmationListener(IAssetPackManagerMobileDataConfirmationCallback callback)
        {
            mCallback = callback;
            mLooper = Looper.myLooper();
        }

        private void handleResult(Integer result)
        {
            // With a null callback the result is dropped.
            if (mCallback != null) {
                Handler h = new Handler(mLooper);
                // Only RESULT_OK counts as accepted; any other value is a refusal.
                h.post(new ConfirmationRunnable(mCallback, result == Activity.RESULT_OK));
            }
        }

        private static final class ConfirmationRunnable implements Runnable
        {
            private IAssetPackManagerMobileDataConfirmationCallback mCallback;
            private boolean mAccepted;


            ConfirmationRunnable(IAssetPackManagerMobileDataConfirmationCallback callback, boolean accepted){
                mCallback = callback;
                mAccepted = accepted;
            }

            public final void run()
            {
                mCallback.onMobileDataConfirmationResult(mAccepted);
            }
        }

        public final void onSuccess(Object obj)
        {
            handleResult((Integer) obj);
        }
    }

    @Override
    public final void queryPackStatus(String[] packNames, IAssetPackManagerStatusQueryCallback callback)
    {
        // All names go into one query, so a single failure covers the whole batch.
        mManager.getPackStates(Arrays.asList(packNames)).addOnCompleteListener(new StatusQueryListener(callback, packNames));
    }

    private static final class StatusQueryListener implements OnCompleteListener
    {
        private IAssetPackManagerStatusQueryCallback mCallback;
        private Looper mLooper;
        private String[] mPackNames;

        public StatusQueryListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames)
        {
            mCallback = callback;
            mLooper = Looper.myLooper();
            mPackNames = packNames;
        }

        public final void onComplete(Task task)
        {
            AssetPackStates result;

            // With no callback the result is dropped before the task is read.
            if (mCallback == null) {
                return;
            }

            try {
                result = (AssetPackStates) task.getResult();

            } catch (RuntimeExecutionException ex) {

                // The failure message is searched for the first pack name, in array order, that
                // appears anywhere in its text. For example, with names {"a","b"} and a message
                // naming only b, just b is reported, with status 0 and the exception's error code.
                String message = ex.getMessage();
                String matchingName = null;

                for (String packName : mPackNames) {
                    if (message.contains(packName)) {
                        matchingName = packName;
                        break;
                    }
                }

                if (matchingName != null) {
                    new Handler(mLooper).post(new StatusResultRunnable(mCallback, 0, new String[] { matchingName }, new int[] {0}, new int[] {ex.getErrorCode()}));
                    return;
                }


                // When no name matches, every requested name is reported with status 0 and the
                // same error code; total bytes is 0 on both failure paths.
                String[] retNames = mPackNames;
                int[] retStatuses = new int[retNames.length];
                int[] retErrorCodes = new int[retNames.length];

                for (int i = 0; i < mPackNames.length; i++) {
                    retStatuses[i] = 0;
                    retErrorCodes[i] = ex.getErrorCode();
                }

                new Handler(mLooper).post(new StatusResultRunnable(mCallback, 0, retNames, retStatuses, retErrorCodes));
                return;
            }

            // On success the arrays are sized from the returned map, not from the request, and
            // filled in the map's iteration order, so index i refers to the same pack in all three
            // arrays.
            Map packStates = result.packStates();
            String[] retNames = new String[packStates.size()];
            int[] retStatuses = new int[packStates.size()];
            int[] retErrorCodes = new int[packStates.size()];
            int idx = 0;

            for (Object obj : packStates.values()) {
                AssetPackState state = (AssetPackState) obj;
                retNames[idx] = state.name();
                retStatuses[idx] = state.status();
                retErrorCodes[idx] = state.errorCode();
                idx++;
            }

            new Handler(mLooper).post(new StatusResultRunnable(mCallback, result.totalBytes(), retNames, retStatuses, retErrorCodes));
        }

        /**
         * Delivers the parallel name, status and error-code arrays to the callback on the
         * requesting thread's looper.
         */
        private static final class StatusResultRunnable implements Runnable
        {
            private IAssetPackManagerStatusQueryCallback mCallback;
            private long mTotalBytes;
            private String[] mNames;
            private int[] mStatuses;
            private int[] mErrorCodes;

            StatusResultRunnable(IAssetPackManagerStatusQueryCallback callback, long totalBytes, String[] names, int[] statuses, int[] errorCodes)
            {
                mCallback = callback;
                mTotalBytes = totalBytes;
                mNames = names;
                mStatuses = statuses;
                mErrorCodes = errorCodes;
            }

            public final void run ()
            {
                mCallback.onStatusResult(mTotalBytes, mNames, mStatuses, mErrorCodes);
            }
        }
    }

    @Override
    public final void removePack(String name)
    {
        mManager.removePack(name);
    }
}
