/*
 * Holds nullable Double x, y and z, all required at construction.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class TranslationInfo (

        var x: Double?,
        var y: Double?,
        var z: Double?,

)
