// Stand-in for the Unity engine's player interface IAssetPackManagerWrapper (the engine's calls
// into its asset-pack glue); no registry serves the engine. Methods as AssetPackManagerWrapper
// overrides them.
package com.unity3d.player;

import android.app.Activity;

public interface IAssetPackManagerWrapper {
    Object createListener(IAssetPackManagerDownloadStatusCallback callback);

    void unregisterListener(Object listener);

    void cancelPacks(String[] packNames);

    void getPackDownloadStatus(String[] packNames, IAssetPackManagerDownloadStatusCallback callback);

    String getPackPath(String packName);

    void showCellularDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

    void queryPackStatus(String[] packNames, IAssetPackManagerStatusQueryCallback callback);

    void removePack(String packName);
}
