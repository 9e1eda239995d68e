/*
 * Immutable nullable width, height and fps values, visible only within this module.
 */
package com.bradaro.mr.common.sdk.analytics.builder

internal data class CameraResolution(val width: Int?, val height: Int?, val fps: Float?)
