/*
 * Holds one update-download analytics record whose nine properties are all nullable and default to
 * null, so callers set only what they know. Instances are filled either through the constructor,
 * where @JvmOverloads gives Java callers overloads that drop trailing arguments, or by chaining
 * the methods below. Each method writes one property on the same object and returns it, so values
 * stay on that instance.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class UpdateDownloadInfo @JvmOverloads constructor(
        var module: String? = null,
        var previousVersion: String? = null,
        var targetVersion: String? = null,
        var subProductId: String? = null,
        var productId: String? = null,
        var hardwareId: String? = null,
        var downloadProgress: Number? = null,
        var updateStage: String? = null,
        var updateProgress: Number? = null
) {
    fun module(module: String?): UpdateDownloadInfo {
        this.module = module
        return this
    }

    fun previousVersion(previousVersion: String?): UpdateDownloadInfo {
        this.previousVersion = previousVersion
        return this
    }

    fun targetVersion(targetVersion: String?): UpdateDownloadInfo {
        this.targetVersion = targetVersion
        return this
    }

    fun subProductId(subProductId: String?): UpdateDownloadInfo {
        this.subProductId = subProductId
        return this
    }

    fun productId(productId: String?): UpdateDownloadInfo {
        this.productId = productId
        return this
    }

    fun hardwareId(hardwareId: String?): UpdateDownloadInfo {
        this.hardwareId = hardwareId
        return this
    }

    /**
     * The property is typed Number, but this method accepts only Int; other Number types can still
     * be assigned through the property directly.
     */
    fun downloadProgress(downloadProgress: Int?): UpdateDownloadInfo {
        this.downloadProgress = downloadProgress
        return this
    }

    fun updateStage(updateStage: String?): UpdateDownloadInfo {
        this.updateStage = updateStage
        return this
    }

    fun updateProgress(updateProgress: Int?): UpdateDownloadInfo {
        this.updateProgress = updateProgress
        return this
    }
}
