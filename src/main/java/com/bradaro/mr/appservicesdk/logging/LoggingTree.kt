package com.bradaro.mr.appservicesdk.logging

import timber.log.Timber

class LoggingTree : Timber.DebugTree() {

    /**
     * Tag becomes "C:<default tag>:<line>", e.g. "C:MainActivity:42".
     */
    override fun createStackElementTag(element: StackTraceElement): String {
        // append the line number of the logging call to the default tag
        return String.format("C:%s:%s", super.createStackElementTag(element), element.lineNumber)
    }

}
