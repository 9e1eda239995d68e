// Stand-in for Play Core's AssetPackState (com.google.android.play.core.assetpacks), which no
// registry serves: one pack's state as the store reports it.
package com.google.android.play.core.assetpacks;

public final class AssetPackState {
    private final String mName;
    private final int mStatus;
    private final int mErrorCode;
    private final long mTotalBytesToDownload;
    private final long mBytesDownloaded;

    AssetPackState(String name, int status, int errorCode, long totalBytesToDownload, long bytesDownloaded) {
        mName = name;
        mStatus = status;
        mErrorCode = errorCode;
        mTotalBytesToDownload = totalBytesToDownload;
        mBytesDownloaded = bytesDownloaded;
    }

    public String name() {
        return mName;
    }

    public int status() {
        return mStatus;
    }

    public int errorCode() {
        return mErrorCode;
    }

    public long totalBytesToDownload() {
        return mTotalBytesToDownload;
    }

    public long bytesDownloaded() {
        return mBytesDownloaded;
    }

    /**
     * Computed here from bytes downloaded over total, 0 when the total is 0; Play Core reports
     * transfer progress as its own value.
     */
    public int transferProgressPercentage() {
        return mTotalBytesToDownload == 0 ? 0 : (int) (mBytesDownloaded * 100 / mTotalBytesToDownload);
    }
}
