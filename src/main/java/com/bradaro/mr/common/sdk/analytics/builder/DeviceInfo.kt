/*
 * Holds an optional numeric device id for analytics; id stays null unless set.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class DeviceInfo(
    var id: Int? = null
)
