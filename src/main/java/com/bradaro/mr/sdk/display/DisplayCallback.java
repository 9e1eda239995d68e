package com.bradaro.mr.sdk.display;

/**
 * Listener for display events relayed by DisplayAPI. Every method except onDisplayModeChange has
 * an empty default, so implementers must supply that one. Calls arrive on a binder thread, except
 * the immediate onConnect given at registration, which runs on the registering thread.
 */
public interface DisplayCallback {

    /**
     * Called when a device is connected to Controller.
     */
    default void onConnect() {}

    /**
     * Called when a device is disconnected from Controller.
     */
    default void onDisconnect() {}

    /**
     * Called when an error occurs.
     *<p>
     * @param code an error state constant, one of
     * @see DisplayAPI#ERROR_HDMI_CONNECTION
     * @see DisplayAPI#ERROR_BRIGHTNESS_OUT_OF_RANGE
     * @see DisplayAPI#ERROR_MODE_NOT_SUPPORTED
     */
    default void onError(int code) {}

    /**
     * Called when the display Brightness changes.
     * <p>
     * @param brightness level of brightness
     */
    default void onBrightnessChange(int brightness) {}

    /**
     * Called when the Mode of display changes (2D, 3D...).
     * <p>
     * @param mode Mode of display
     */
    void onDisplayModeChange(int mode);

    /**
     * Called when the display state(Display Off, Display On...) changes
     * <p>
     * @param state state of display
     */
    default void onPowerStateChange(int state) {}

    /**
     * Called when the Display is set to Automatic or Manual Mode
     * <p>
     * @param mode Brightness mode of display
     */
    default void onBrightnessModeChange(int mode) {}

    /**
     * Called when the Display is set to Auto or Manual Mode
     * <p>
     * @param mode Power Mode of display
     */
    default void onPowerModeChange(int mode) {}

    /**
     * Called when the display Contrast changes.
     * <p>
     * @param contrast level of contrast
     */
    default void onContrastChange(int contrast) {}

}
