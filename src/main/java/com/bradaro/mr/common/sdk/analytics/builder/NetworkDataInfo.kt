package com.bradaro.mr.common.sdk.analytics.builder

/**
 * Holds one optional data-usage value, null when not set.
 */
data class NetworkDataInfo(
    var dataUsagekb: Long? = null
)
