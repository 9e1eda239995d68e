package com.bradaro.mr.sdk.logging

import android.util.Log
import timber.log.Timber

/**
 * NotLoggingTree only logs error and warnings from Timber.
 * This is to reduce noise while debugging.
 */
class NotLoggingTree: Timber.Tree() {
    private val TAG = ">>>>JIOGLASS>>>>>>"

    /**
     * Only WARN and ERROR reach logcat. VERBOSE, DEBUG, INFO and ASSERT fall through the when and
     * are dropped without output.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.WARN -> {
                if (t != null)
                    // A null tag falls back to TAG, so a call without a tag still gets logged with
                    // a fixed, searchable tag.
                    Log.w(tag?: TAG, message, t)
                else
                    Log.w(tag?: TAG, message)
            }

            Log.ERROR -> {
                if (t != null)
                    Log.e(tag?: TAG, message, t)
                else
                    Log.e(tag?: TAG, message)
            }
        }
    }
}
