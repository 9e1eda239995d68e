// Stand-in for Play Core's AssetPackStateUpdateListener (com.google.android.play.core.assetpacks),
// which no registry serves: hears the AssetPackState of each pack the store moves. It extends the
// raw StateUpdatedListener, so AssetPackManagerWrapper's onStateUpdate(Object) implements it.
package com.google.android.play.core.assetpacks;

import com.google.android.play.core.listener.StateUpdatedListener;

@SuppressWarnings("rawtypes")
public interface AssetPackStateUpdateListener extends StateUpdatedListener {
}
