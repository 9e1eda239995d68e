/*
 * Turns notification icons into Bitmaps and stores them as PNG files in a fixed folder on external
 * storage. Each file is named by an id built from the package, channel and notification id.
 * Notification.Builder.build decodes the icon with toBitmap or toBitMap, derives the name with
 * generateIconId, and passes both to saveImage, then keeps the absolute path that saveImage
 * returns.
 */
package com.bradaro.mr.notification.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import timber.log.Timber;

class IconHandler {

    static String generateIconId(@NonNull String packageName, @NonNull String notificationChannelId,
                                 @NonNull String notificationId) {

        // Example: package "a.b", channel "ch 1" and id "7" give "a.b_ch 1_7", which becomes
        // "a_b_ch1_7". Because dots turn into underscores and spaces are dropped, different inputs
        // can map to the same name.
        String id = packageName + "_" + notificationChannelId + "_" + notificationId;

        return id.replace(".", "_").replace(" ", "");

    }

    static Bitmap toBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // Returns null when the file is missing or not a decodable image. The catch also turns
            // any throwable into a null result.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            Timber.e(e, "Error While decoding icon from path: %s", path);
            e.printStackTrace();
        }

        return bitmap;
    }

    static Bitmap toBitMap(byte[] iconByteArray) {

        Bitmap bitmap = null;
        try {
            // A null array throws on .length, and the catch turns that into a null result.
            bitmap = BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length);
        } catch (Throwable e) {
            Timber.e(e, "Error While decoding icon from byte[] = %s",
                    Arrays.toString(iconByteArray));
        }

        return bitmap;
    }


    static String saveImage(Context context, Bitmap finalBitmap, String iconId) {

        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Timber.e("File Storage Permission is not granted");
        }

        File externalDirectory = Environment.getExternalStorageDirectory();

        if (externalDirectory == null) {
            Timber.e("External storage directory not found!");
            return null;
        }

        File myDir = new File(externalDirectory,
                "com.bradaro.mr/Notification");

        boolean directoryPresent = myDir.exists();

        if (!directoryPresent) {
            // mkdirs also creates any missing parent folders. If it returns false,
            // directoryPresent stays false and the method ends in the final null return.
            directoryPresent = myDir.mkdirs();
        }

        if (directoryPresent) {

            File file = new File(myDir, iconId);
            // An existing file with the same id is replaced, so rebuilding the same notification
            // overwrites its icon.
            if (file.exists()) {
                boolean b = file.delete();
                // the old icon could not be removed, so it is kept as it is
                if (!b) {
                    return file.getAbsolutePath();
                }
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value of 100 has no effect, because PNG compression is lossless.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                Timber.e(e, "Error while Creating new Icon file");
                // A null path tells the builder that saving failed.
                return null;
            }

            return file.getAbsolutePath();

        }

        Timber.e("Can't access external storage!");
        return null;

    }


}
