// Stand-in for Play Core's AssetPackStates (com.google.android.play.core.assetpacks), which no
// registry serves: the states of the packs of one store query and their total size.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public final class AssetPackStates {
    private final Map<String, AssetPackState> mPackStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        mPackStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return mPackStates;
    }

    public long totalBytes() {
        long total = 0;
        for (AssetPackState state : mPackStates.values()) {
            total += state.totalBytesToDownload();
        }
        return total;
    }
}
