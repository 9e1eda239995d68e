/*
 * Logs the prefix followed directly by the message, at debug level, under the given tag.
 */
package app.gallery;

import android.util.Log;

public final class DebugLog {
    public static void logWithPrefix(String prefix, String msg, String tag) {
        Log.d(tag, new StringBuilder(prefix).append(msg).toString());
    }
}
