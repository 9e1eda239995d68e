/*
 * Receives a USB type change's pending delay, resulting type, or error code.
 */
package com.bradaro.mr.sdk.device

interface UsbTypeChangeCallback {
    fun onChangingUsbTypeAfter(timeSec: Int)
    fun onSuccess(usbType: Int)
    fun onError(code: Int)
}
