package com.bradaro.mr.sdk.interaction;

/**
 * Soft input (keyboard) callback from the input device.
 */
public interface SoftInputCallback {
    /**
     * The request carries no deviceId, unlike the other two events.
     */
    void onSoftInputRequested(int inputType, int imeOptions,
                              int maxLength, String hintText);
    void onSoftInputDismissed(int deviceId, int reason);
    void onSoftKeyboardTextInput(int deviceId, String text);
}
