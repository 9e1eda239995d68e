/*
 * Holds four optional, mutable pose parts: quaternion, translation, Euler and position. Each
 * setter assigns one part and returns the same instance, so calls chain in any order.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class  MRPositionInfo @JvmOverloads constructor(
    var quaternion: QuaternionInfo? = null,
    var translationInfo: TranslationInfo? = null,
    var eulerInfo: EulerInfo? = null,
    var positionInfo: PositionInfo? = null,
) {
    fun quaternion(quaternion: QuaternionInfo?) = apply {
        this.quaternion = quaternion
    }

    fun translationInfo(translationInfo: TranslationInfo?) = apply {
        this.translationInfo = translationInfo
    }

    fun eulerInfo(eulerInfo: EulerInfo?) = apply {
        this.eulerInfo = eulerInfo
    }

    fun positionInfo(positionInfo: PositionInfo?) = apply {
        this.positionInfo = positionInfo
    }
}
