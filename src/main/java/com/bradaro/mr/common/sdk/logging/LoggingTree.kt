package com.bradaro.mr.common.sdk.logging

import timber.log.Timber

class LoggingTree : Timber.DebugTree() {

    /**
     * Creates a custom tag of the form "C:<default tag>:<line number>".
     */
    override fun createStackElementTag(element: StackTraceElement): String? {
        // Produces tags such as "C:MainActivity:42" from the default tag and the caller's line
        // number. A null default tag is formatted as "null".
        return String.format(
            "C:%s:%s",
            super.createStackElementTag(element),
            element.lineNumber
        )
    }
}
