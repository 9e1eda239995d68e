/*
 * Collects optional interaction fields, each null until set through the constructor or through
 * chained setters that return this same object.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class InteractionInfo @JvmOverloads constructor(
    var index: Int? = null,
    var handPreference: Int? = null,
    var recenterData: String? = null,
    var scanList: String? = null,
    var battery: Int? = null
) {
    /**
     * All fields feed the generated equals and hashCode, so changing one after the object is used
     * as a map key breaks lookup.
     */
    fun index(index: Int?) = apply { this.index = index }
    fun handPreference(handPreference: Int?) = apply { this.handPreference = handPreference }
    fun recenterData(recenterData: String?) = apply { this.recenterData = recenterData }
    fun scanList(scanList: String?) = apply { this.scanList = scanList }
    fun battery(battery: Int?) = apply { this.battery = battery }
}
