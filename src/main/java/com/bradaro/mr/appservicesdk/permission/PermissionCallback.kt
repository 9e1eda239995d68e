package com.bradaro.mr.appservicesdk.permission

interface PermissionCallback {
    /**
     * Called with the error code reported by the permission service.
     */
    fun onError(errorMessage: Int?)
}
