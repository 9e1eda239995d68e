// Stand-in for the device's media store (MediaStore provider, authority "media"), which Robolectric
// does not serve for this code: images and videos of real files in two collections, which the
// app's own inserts write to.
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's media store (authority "media"). It serves the image and video files
 * of the folders it is given as two collections, content://media/external/images/media and
 * content://media/external/video/media, one row a file, with the columns taken from the file and
 * its folder. It answers projections, one "column = ?" selection and a "column ASC|DESC" order,
 * opens an item's file to read or write, and deletes rows (and their files) by "_id=?". As on a
 * device, an insert with a display name, mime type and relative path makes a new empty file under
 * the external storage folder (named with the type's extension; a name taken already gets " (n)")
 * and a row for it.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "date_added", "mime_type",
            "_size", "bucket_id", "bucket_display_name"};
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"webp", "image/webp"}, {"bmp", "image/bmp"},
                {"heic", "image/heic"}, {"mp4", "video/mp4"}, {"m4v", "video/mp4"},
                {"3gp", "video/3gpp"}, {"webm", "video/webm"}, {"mkv", "video/x-matroska"},
                {"mov", "video/quicktime"}};
        for (String[] type : types) MIME_TYPES.put(type[0], type[1]);
    }

    private final List<Object[]> images = new ArrayList<>();
    private final List<Object[]> videos = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds every image and video file below {@code folder}; returns how many were added. */
    public synchronized int addFolder(File folder) {
        int added = 0;
        File[] files = folder.listFiles();
        if (files == null) return 0;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                added += addFolder(file);
            } else if (addFile(file)) {
                added++;
            }
        }
        return added;
    }

    /** Adds one file as a row of its collection; false when it is neither image nor video. */
    public synchronized boolean addFile(File file) {
        String name = file.getName();
        String mime = mimeOf(name);
        if (mime == null) return false;
        addRow(file, mime, mime.startsWith("video/") ? videos : images);
        return true;
    }

    private static String mimeOf(String name) {
        return MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /** A row's value of a column; the size follows the file, which may have been written since. */
    private static Object value(Object[] row, int column) {
        return column == 5 ? new File((String) row[1]).length() : row[column];
    }

    private Object[] addRow(File file, String mime, List<Object[]> collection) {
        File parent = file.getAbsoluteFile().getParentFile();
        Object[] row = {nextId++, file.getAbsolutePath(), file.getName(), file.lastModified() / 1000,
                mime, file.length(), (long) parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(),
                parent.getName()};
        collection.add(row);
        return row;
    }

    private List<Object[]> collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if ("images".equals(segments.get(1))) return images;
            if ("video".equals(segments.get(1))) return videos;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** Rows of the collection matching the item id of the URI and the selection. */
    private List<Object[]> select(Uri uri, String selection, String[] args) {
        List<Object[]> rows = new ArrayList<>(collection(uri));
        if (uri.getPathSegments().size() > 3) {
            rows.removeIf(row -> !row[0].toString().equals(uri.getLastPathSegment()));
        }
        if (selection != null) {
            String[] parts = selection.split("=");
            int column = Arrays.asList(COLUMNS).indexOf(parts[0].trim());
            if (parts.length != 2 || !parts[1].trim().equals("?") || column < 0) {
                throw new IllegalArgumentException("Unsupported selection " + selection);
            }
            rows.removeIf(row -> !String.valueOf(value(row, column)).equals(args[0]));
        }
        return rows;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = select(uri, selection, selectionArgs);
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            int column = Arrays.asList(COLUMNS).indexOf(order[0]);
            if (column < 0) throw new IllegalArgumentException("Unsupported order " + sortOrder);
            Comparator<Object[]> comparator = (a, b) -> value(a, column) instanceof Long
                    ? Long.compare((Long) value(a, column), (Long) value(b, column))
                    : String.valueOf(value(a, column)).compareTo(String.valueOf(value(b, column)));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC")
                    ? comparator.reversed() : comparator);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int column = Arrays.asList(COLUMNS).indexOf(columns[i]);
                values[i] = column < 0 ? null : value(row, column);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Object[]> rows = select(uri, null, null);
        if (uri.getPathSegments().size() <= 3 || rows.isEmpty()) {
            throw new FileNotFoundException("No item " + uri);
        }
        return ParcelFileDescriptor.open(new File((String) rows.get(0)[1]),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Object[]> rows = select(uri, selection, selectionArgs);
        for (Object[] row : rows) {
            new File((String) row[1]).delete();
        }
        collection(uri).removeAll(rows);
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        List<Object[]> rows = select(uri, null, null);
        return uri.getPathSegments().size() > 3 && !rows.isEmpty() ? (String) rows.get(0)[4] : null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        // As on a device, the name gets the extension of its mime type unless it has it already.
        String extension = "." + mime.substring(mime.indexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0 && mime.equals(mimeOf(name))) {
            extension = name.substring(dot);
            name = name.substring(0, dot);
        }
        File file = new File(folder, name + extension);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, name + " (" + n + ")" + extension);
        }
        try {
            folder.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        Object[] row = addRow(file, mime, collection(uri));
        return ContentUris.withAppendedId(uri, (Long) row[0]);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in keeps its rows as read");
    }
}
