package `in`.tesseract.mediaplayer.util

import android.util.Log

object LogUtil {
    /**
     * A call prints only when level is at least its constant. Level 6 enables every method, while
     * level 1 enables only v.
     */
    const val VERBOSE = 1
    const val DEBUG = 2
    const val INFO = 3
    const val WARN = 4
    const val ERROR = 5
    const val WTF = 6

    // Log level for enabling logs
    private var level = 0
    /**
     * Logging starts disabled at level 0, so v, d, i, w and wtf print nothing until setLogEnable
     * is called.
     */
    private var isLogEnable = false
    fun setLogEnable(isLogEnable: Boolean, level: Int){
        this.level = level
        this.isLogEnable = isLogEnable
    }

    // use this logger if u want to print values in log only
    fun v(TAG: String, message: Any?) {
        // Every message gets the same fixed prefix so these lines are easy to spot in logcat.
        if (isLogEnable && level >= VERBOSE) Log.v(TAG, "===============$message")
    }

    // use this logger if u want to print values in log only for debugging purpose
    fun d(TAG: String, message: Any?) {
        if (isLogEnable && level >= DEBUG) Log.d(TAG, "===============$message")
    }

    // use this logger if u want to print values in log only for exceptions handling purpose
    fun e(TAG: String, message: Any?) {
        // Errors are logged regardless of the enable flag and level
        Log.e(TAG, "===============$message")
    }

    // use this logger if u want to print values in log only for information purpose
    fun i(TAG: String, message: Any?) {
        if (isLogEnable && level >= INFO) Log.i(TAG, "===============$message")
    }

    // use this logger if u want to print values in log only for warning purpose
    fun w(TAG: String, message: Any?) {
        if (isLogEnable && level >= WARN) Log.w(TAG, "===============$message")
    }

    // use this logger if u want to print values in log only when we did something which should never be happend
    fun wtf(TAG: String, message: Any?) {
        if (isLogEnable && level >= WTF) Log.wtf(TAG, "===============$message")
    }
}
