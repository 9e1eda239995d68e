package com.bradaro.photos.start;

import android.content.Context;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.unity3d.player.IAssetPackManagerWrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The engine's part in the asset packs on Robolectric: points the stand-in store at a folder (each
 * sub-folder an installed pack) and drives AssetPackManagerWrapper as the engine does, printing
 * each callback.
 */
public final class AssetPackStart {
    private AssetPackStart() {
    }

    /**
     * Serves the packs of {@code folder} and, for {@code packNames} (the folder's sub-folders when
     * none are given), asks the download status of each, queries them together and asks each path.
     * Call it on the main thread, before anything else gets the wrapper.
     */
    public static void run(Context context, File folder, String... packNames) throws Exception {
        AssetPackManagerFactory.setPackFolder(folder);
        if (packNames.length == 0) {
            File[] dirs = folder.listFiles(File::isDirectory);
            packNames = dirs == null ? new String[0] : Arrays.stream(dirs).map(File::getName).sorted().toArray(String[]::new);
        }
        IAssetPackManagerWrapper wrapper = wrapper(context);

        wrapper.getPackDownloadStatus(packNames, (name, status, totalBytes, bytesDownloaded, progress, errorCode) ->
                System.out.println("asset pack " + name + ": status " + status + ", " + bytesDownloaded + " of "
                        + totalBytes + " bytes, " + progress + "%, error " + errorCode));
        ServicePackage.idle();

        wrapper.queryPackStatus(packNames, (totalBytes, names, statuses, errorCodes) ->
                System.out.println("asset packs " + Arrays.toString(names) + ": statuses " + Arrays.toString(statuses)
                        + ", errors " + Arrays.toString(errorCodes) + ", " + totalBytes + " bytes"));
        ServicePackage.idle();

        for (String name : packNames) {
            System.out.println("asset pack " + name + " path: \"" + wrapper.getPackPath(name) + "\"");
        }
    }

    /** AssetPackManagerWrapper.getInstance, which the engine calls from inside its own package. */
    public static IAssetPackManagerWrapper wrapper(Context context) throws Exception {
        Method getInstance = Class.forName("com.unity3d.player.AssetPackManagerWrapper")
                .getDeclaredMethod("getInstance", Context.class);
        getInstance.setAccessible(true);
        return (IAssetPackManagerWrapper) getInstance.invoke(null, context);
    }
}
