/*
 * Holds nullable Float x and y; both must be passed at construction.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class PositionInfo (
        var x: Float?,
        var y: Float?,
)
