package com.bradaro.photos.start;

import android.content.pm.ProviderInfo;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.media.MediaStoreProvider;

/**
 * The gallery's host on Robolectric: the media-store stand-in over a folder, and a wait for the
 * results that the gallery computes on io threads and posts to the main thread.
 */
public final class GalleryHost {
    private GalleryHost() {
    }

    /** Registers the media-store stand-in for authority "media"; it serves what it is given. */
    public static MediaStoreProvider serveMediaStore() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStoreProvider.AUTHORITY;
        MediaStoreProvider store =
                Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        return store;
    }

    /** Runs the main looper until done is true; false after 30 seconds without it. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            ServicePackage.idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
