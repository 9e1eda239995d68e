// Stand-in for Play Core's AssetPackManager (com.google.android.play.core.assetpacks), which no
// registry serves: an app store serving the packs of a folder. A pack present there as a
// sub-folder is installed, with the bytes of its files as its size and the sub-folder as its path;
// any other pack is unknown to the store. fetch, cancel and removePack move a pack through its
// states and report each to every registered listener on the main thread.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AssetPackManager {
    // Pack statuses and error codes as the store reports them.
    private static final int PENDING = 1;
    private static final int DOWNLOADING = 2;
    private static final int TRANSFERRING = 3;
    private static final int COMPLETED = 4;
    private static final int FAILED = 5;
    private static final int CANCELED = 6;
    private static final int NOT_INSTALLED = 8;
    private static final int PACK_UNAVAILABLE = -2;

    private static final int[] DOWNLOAD_STEPS = {PENDING, DOWNLOADING, TRANSFERRING, COMPLETED};

    private final File mFolder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<AssetPackStateUpdateListener> mListeners = new LinkedHashSet<>();
    // States that differ from the folder: packs removed, canceled or being downloaded.
    private final Map<String, AssetPackState> mStates = new HashMap<>();
    private final Map<String, Download> mDownloads = new HashMap<>();
    private final List<Task<Integer>> mConfirmations = new ArrayList<>();

    AssetPackManager(File folder) {
        mFolder = folder;
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        mListeners.remove(listener);
    }

    /** Downloads the packs not installed; an installed pack reports completed, an unknown one failed. */
    public synchronized Task<AssetPackStates> fetch(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            AssetPackState state = state(name);
            if (state == null) {
                state = new AssetPackState(name, FAILED, PACK_UNAVAILABLE, 0, 0);
            } else if (state.status() != COMPLETED && !mDownloads.containsKey(name)) {
                Download download = new Download(name, size(packDir(name)));
                mDownloads.put(name, download);
                state = new AssetPackState(name, PENDING, 0, download.mSize, 0);
                mStates.put(name, state);
                mHandler.post(download);
            }
            states.put(name, state);
            if (state.status() == COMPLETED || state.status() == FAILED) {
                final AssetPackState reported = state;
                mHandler.post(() -> report(reported));
            }
        }
        Task<AssetPackStates> task = new Task<>();
        task.setResult(new AssetPackStates(states));
        return task;
    }

    /** Stops the downloads of these packs; each stopped pack reports canceled. */
    public void cancel(List<String> packNames) {
        for (String name : packNames) {
            AssetPackState state;
            synchronized (this) {
                Download download = mDownloads.remove(name);
                if (download == null) {
                    continue;
                }
                mHandler.removeCallbacks(download);
                AssetPackState current = mStates.get(name);
                state = new AssetPackState(name, CANCELED, 0, download.mSize, current.bytesDownloaded());
                mStates.put(name, state);
            }
            report(state);
        }
    }

    /** The states of the packs asked for; fails naming the first pack the store doesn't know. */
    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            AssetPackState state = state(name);
            if (state == null) {
                task.setException(new RuntimeExecutionException(
                        "Asset pack '" + name + "' is not available", PACK_UNAVAILABLE));
                return task;
            }
            states.put(name, state);
        }
        task.setResult(new AssetPackStates(states));
        return task;
    }

    /** Where an installed pack's files are; null for any other pack. */
    public synchronized AssetPackLocation getPackLocation(String packName) {
        AssetPackState state = state(packName);
        if (state == null || state.status() != COMPLETED) {
            return null;
        }
        return new AssetPackLocation(packDir(packName).getPath());
    }

    /** Asks the user to download over mobile data; the task completes on the user's answer. */
    public synchronized Task<Integer> showCellularDataConfirmation(Activity activity) {
        Task<Integer> task = new Task<>();
        mConfirmations.add(task);
        return task;
    }

    /**
     * The user's answer to the confirmations shown ({@code Activity.RESULT_OK} accepts), as the
     * user would give it on a device.
     */
    public void answerCellularDataConfirmation(int resultCode) {
        List<Task<Integer>> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(mConfirmations);
            mConfirmations.clear();
        }
        for (Task<Integer> task : tasks) {
            task.setResult(resultCode);
        }
    }

    /** Marks an installed pack not installed; its folder stays so that it can be fetched again. */
    public synchronized void removePack(String packName) {
        AssetPackState state = state(packName);
        if (state != null && state.status() == COMPLETED) {
            mStates.put(packName, new AssetPackState(packName, NOT_INSTALLED, 0, state.totalBytesToDownload(), 0));
        }
    }

    private AssetPackState state(String name) {
        AssetPackState state = mStates.get(name);
        if (state != null) {
            return state;
        }
        File dir = packDir(name);
        if (!dir.isDirectory()) {
            return null;
        }
        long size = size(dir);
        return new AssetPackState(name, COMPLETED, 0, size, size);
    }

    private File packDir(String name) {
        return new File(mFolder, name);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    private void report(AssetPackState state) {
        List<AssetPackStateUpdateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    /** One pack's download, a step per run on the main thread until it is installed. */
    private final class Download implements Runnable {
        private final String mName;
        private final long mSize;
        private int mStep;

        Download(String name, long size) {
            mName = name;
            mSize = size;
        }

        @Override
        public void run() {
            int status = DOWNLOAD_STEPS[mStep++];
            long done = status == PENDING ? 0 : status == DOWNLOADING ? mSize / 2 : mSize;
            AssetPackState state = new AssetPackState(mName, status, 0, mSize, done);
            synchronized (AssetPackManager.this) {
                if (status == COMPLETED) {
                    mDownloads.remove(mName);
                    mStates.remove(mName);
                } else {
                    mStates.put(mName, state);
                    mHandler.post(this);
                }
            }
            report(state);
        }
    }
}
