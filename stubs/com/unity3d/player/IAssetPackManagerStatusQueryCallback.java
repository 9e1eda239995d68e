// Stand-in for the Unity engine's player callback IAssetPackManagerStatusQueryCallback (the engine
// hears the states of a batch of packs); no registry serves the engine.
package com.unity3d.player;

public interface IAssetPackManagerStatusQueryCallback {
    void onStatusResult(long totalBytes, String[] names, int[] statuses, int[] errorCodes);
}
