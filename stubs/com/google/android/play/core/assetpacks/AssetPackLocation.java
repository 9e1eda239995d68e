// Stand-in for Play Core's AssetPackLocation (com.google.android.play.core.assetpacks), which no
// registry serves: where an installed pack's files are.
package com.google.android.play.core.assetpacks;

public final class AssetPackLocation {
    private final String mAssetsPath;

    AssetPackLocation(String assetsPath) {
        mAssetsPath = assetsPath;
    }

    public String assetsPath() {
        return mAssetsPath;
    }
}
