@file:JvmName("DataStoreKt")

package com.bradaro.mr.common.sdk.analytics.builder

/**
 * Manifest meta-data flag that marks an app as a 3D app.
 */
private const val TAG_3D_APP = "mr_app"
