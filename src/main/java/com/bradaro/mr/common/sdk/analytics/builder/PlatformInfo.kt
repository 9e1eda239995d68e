/*
 * Holds one optional battery value, null when not set.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class PlatformInfo(
    var battery: Int? = null
)
