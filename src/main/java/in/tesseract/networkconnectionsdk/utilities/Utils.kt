package `in`.tesseract.networkconnectionsdk.utilities

import android.util.Log

object Utils {

    /**
     * Log tags are limited to 23 characters, so longer class names are cut.
     */
    fun getTAGValue(className: String): String {
        return className.take(23)
    }

    fun printLogD(tag: String, message: String) {
        Log.d(tag, message)
    }
}
