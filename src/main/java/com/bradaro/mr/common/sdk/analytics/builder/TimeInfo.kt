/*
 * Holds an optional Long duration; the default is null, not zero.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class TimeInfo(
    var duration: Long? = null
)
