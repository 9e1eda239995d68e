/*
 * Holds three nullable, mutable values x, y and z, all required by the constructor.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class EulerInfo(var x: Double?, var y: Double?, var z: Double?)
