/*
 * Carries optional headset settings, filled through constructor arguments or through chained
 * setters that change and return the same object.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class HeadsetInfo @JvmOverloads constructor(
    var mode: Int? = null,
    var ipd: Float? = null,
    var recenterData: String? = null
) {
    fun mode(mode: Int?) = apply { this.mode = mode }
    fun ipd(ipd: Float?) = apply { this.ipd = ipd }
    fun recenterData(recenterData: String?) = apply { this.recenterData = recenterData }
}
