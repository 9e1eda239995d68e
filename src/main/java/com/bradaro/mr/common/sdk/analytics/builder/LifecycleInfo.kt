/*
 * Immutable holder for one nullable time difference, which can be set only at construction.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class LifecycleInfo(
    val timeDiff: Float?
)
