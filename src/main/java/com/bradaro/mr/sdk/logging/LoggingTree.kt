package com.bradaro.mr.sdk.logging

import timber.log.Timber

/**
 * LoggingTree prepends C to the log tag and also logs line number to make it easier to jump to source.
 * This helps in debugging.
 */
class LoggingTree : Timber.DebugTree() {


    override fun createStackElementTag(element: StackTraceElement): String {
        // Builds tags like "C:MainActivity:42" from the class tag and the calling line number, so
        // a log line points to its exact source line.
        return String.format("C:%s:%s", super.createStackElementTag(element), element.lineNumber)
    }

}
