/*
 * Forwards only warning and error calls to android.util.Log, with the throwable when given and TAG
 * when Timber supplies no tag; other priorities are dropped.
 */
package com.bradaro.mr.appservicesdk.logging

import android.util.Log
import timber.log.Timber

class NotLoggingTree : Timber.Tree() {
    private val TAG = ">>>>JIOGLASS>>>>>>"

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.WARN ->
                if(t != null) Log.w(tag ?: TAG, message, t)
                else Log.w(tag ?: TAG, message)
            Log.ERROR -> if(t != null) Log.e(tag ?: TAG, message, t)
            else Log.e(tag ?: TAG, message)
        }
    }
}
