/*
 * Holds optional place details, with coordinates as Double plus a name and an address, each null
 * until set through the constructor or chained setters.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class LocationMetadata @JvmOverloads constructor(
    var latitude: Double? = null,
    var longitude: Double? = null,
    var name: String? = null,
    var address: String? = null
) {
    fun latitude(latitude: Double?) = apply { this.latitude = latitude }
    fun longitude(longitude: Double?) = apply { this.longitude = longitude }
    fun name(name: String?) = apply { this.name = name }
    fun address(address: String?) = apply { this.address = address }
}
