/*
 * Forwards only warning and error log calls to the Android log and drops every other priority.
 * When a call has no tag, it uses the class's default tag, and it passes the throwable along when
 * one is given.
 */
package com.bradaro.mr.common.sdk.logging

import android.util.Log
import timber.log.Timber

class NotLoggingTree : Timber.Tree() {
    private  val TAG = ">>>>JIOGLASS>>>>>>"
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The priorities are checked in turn: WARN goes to Log.w, ERROR goes to Log.e, and
        // anything else, such as DEBUG or INFO, falls through without output.
        if (priority == Log.WARN) {
            if(t != null){
                Log.w(tag?: TAG, message, t)
            }else{
                Log.w(tag?: TAG,  message)
            }

        } else if (priority == Log.ERROR) {
            if(t != null){
                Log.e(tag?: TAG,  message, t)
            }else{
                Log.e(tag ?: TAG, message)
            }
        }
    }
}
