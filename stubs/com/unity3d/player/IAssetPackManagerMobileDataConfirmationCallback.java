// Stand-in for the Unity engine's player callback IAssetPackManagerMobileDataConfirmationCallback
// (the engine hears the user's answer to downloading over mobile data); no registry serves the
// engine.
package com.unity3d.player;

public interface IAssetPackManagerMobileDataConfirmationCallback {
    void onMobileDataConfirmationResult(boolean accepted);
}
