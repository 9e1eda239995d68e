/*
 * Holds nullable Float components x, y, z and w; all four must be passed.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class QuaternionInfo (
        var x: Float?,
        var y: Float?,
        var z: Float?,
        var w: Float?
)
