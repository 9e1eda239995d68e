// Stand-in for the Unity engine's player callback IAssetPackManagerDownloadStatusCallback (the
// engine hears a pack's download state through it); no registry serves the engine.
package com.unity3d.player;

public interface IAssetPackManagerDownloadStatusCallback {
    void onStatusUpdate(String name, int status, long totalBytes, long bytesDownloaded, int progress, int errorCode);
}
