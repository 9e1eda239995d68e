/*
 * Persists notification icons. It builds a file-name-safe id from the app id, thumbnail URL and
 * icon name, decodes bitmaps from a path or from bytes, and writes a bitmap as PNG to shared
 * storage. saveImage picks the write path by Android version: before Q it writes a file under the
 * external storage root directly; from Q on it inserts an image into MediaStore and then looks up
 * the file path of the new row. Decode errors and the storage failures the code checks for are
 * logged through Timber and returned as null.
 */
package com.bradaro.mr.common.sdk.notification;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import timber.log.Timber;

class IconHandler {

    static String generateIconId(String appId, String thumbnailUrl, String icon) {
        // Nulls print as "null" in the format. With "a.b", "x y" and "ic.png", the joined "a.b_x
        // y_ic.png" becomes "a_b_xy_ic_png" once dots turn into underscores and spaces are
        // dropped.
        String ids = String.format("%s_%s_%s", appId, thumbnailUrl, icon);
        ids = ids.replace(".", "_").replace(" ", "");
        return ids;
    }

    static Bitmap toBitmap(String path) {
        Bitmap b;
        try {
            b = BitmapFactory.decodeFile(path);
        } catch (Throwable t) {
            b = null;
            Timber.e(t, "Error While decoding icon from path: %s", path);
            Timber.e(t);
        }
        return b;
    }

    static Bitmap toBitMap(byte[] b) {
        Bitmap bitmap;
        try {
            // A null array throws at b.length inside the try, so it also ends in a null result.
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Throwable t) {
            bitmap = null;
            Timber.e(t, "Error While decoding icon from byte[] = %s", Arrays.toString(b));
        }
        return bitmap;
    }

    static String saveImage(Context context, Bitmap icon, String imageName) {
        String path2;
        // Android Q and later go through MediaStore; earlier versions write the file directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            path2 = saveImage29(context, icon, imageName);
        } else {
            path2 = saveImage31(context, icon, imageName);
        }
        return path2;
    }

    static String saveImage29(Context context, Bitmap icon, String imageName) {
        // Missing permissions are only logged, and only when both are denied. The write is still
        // attempted, and a refused access then shows up as a failed mkdirs or write.
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Timber.e("File Storage Permission is not granted");
        }
        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir == null) {
            Timber.e("External storage directory not found!");
            return null;
        }
        File givenDir = new File(storageDir, "com.bradaro.mr/.Notification");
        if (!givenDir.exists()) {
            if (!givenDir.mkdirs()) {
                Timber.e("Can't access external storage!");
                return null;
            }
        }
        File iconFile = new File(givenDir, imageName);
        if (iconFile.exists()) {
            // An old file that can't be deleted is reused as it is
            if (!iconFile.delete()) {
                return iconFile.getAbsolutePath();
            }
        }
        // try-with-resources closes the stream on both paths; any error while writing returns
        // null.
        try (FileOutputStream outputStream = new FileOutputStream(iconFile)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            Timber.e(e, "Error while Creating new Icon file");
            return null;
        }
        return iconFile.getAbsolutePath();
    }

    static String saveImage31(Context context, Bitmap icon, String imageName) {
        // The storage directory is only checked for presence here; the image itself goes through
        // MediaStore.
        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir == null) {
            Timber.e("External storage directory not found!");
            return null;
        }
        Uri uri = null;
        try {
            uri = saveImage31(icon, context.getContentResolver(), imageName, "com.bradaro.mr/.Notification");
        } catch (IOException e) {
            Timber.e(e);
        }
        if (uri == null) {
            Timber.e("Can't access external storage!");
            return null;
        }
        // Returns a file system path rather than the content URI, so callers get the same kind of
        // value as on older versions.
        return getRealPathFromURI(uri, context);
    }

    private static Uri saveImage31(Bitmap bmp, ContentResolver context, String imageName, String prefPath)
            throws IOException {
        boolean success = false;
        Uri uri = null;

        // On versions before Q nothing is written and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            // Stored under DCIM/com.bradaro.mr/.Notification. Each call inserts a new entry;
            // an image with the same name is not replaced.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/" + prefPath);

            uri = context.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // A row whose image could not be written is removed again.
            try (OutputStream fos = context.openOutputStream(uri)) {
                if (fos != null) {
                    boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    success = compressed;
                }
            } finally {
                if (!success) context.delete(uri, null, null);
            }
        }
        return success ? uri : null;
    }


    private static String getRealPathFromURI(Uri contentUri, Context context) {
        String result;
        // Reads the DATA column of the first row. When the resolver returns no cursor, the URI's
        // own path is used instead.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }
}
