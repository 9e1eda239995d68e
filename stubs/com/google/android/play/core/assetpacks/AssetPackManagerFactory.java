// Stand-in for Play Core's AssetPackManagerFactory (com.google.android.play.core.assetpacks), which
// no registry serves: hands out the one AssetPackManager of the process. The stand-in store serves
// the packs of a folder; the start and tests give it with setPackFolder.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

public final class AssetPackManagerFactory {
    private static AssetPackManager sManager;

    private AssetPackManagerFactory() {
    }

    /** Starts a new store over {@code folder}: each sub-folder is an installed pack. */
    public static synchronized void setPackFolder(File folder) {
        sManager = new AssetPackManager(folder);
    }

    /** The store; without a folder given it serves the app's files/assetpacks folder. */
    public static synchronized AssetPackManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new AssetPackManager(new File(context.getFilesDir(), "assetpacks"));
        }
        return sManager;
    }
}
