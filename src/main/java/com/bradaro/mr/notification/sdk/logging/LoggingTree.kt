package com.bradaro.mr.notification.sdk.logging

import timber.log.Timber

internal class LoggingTree : Timber.DebugTree() {

    /**
     * Creates a custom tag of the form "C:<default tag>:<line number>".
     */
    override fun createStackElementTag(element: StackTraceElement): String? {
        // Produces tags such as "C:MainActivity:42" from the default tag and the caller's line
        // number.
        return String.format(
            "C:%s:%s",
            super.createStackElementTag(element),
            element.lineNumber
        )
    }
}
