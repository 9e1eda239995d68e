package com.bradaro.mr.sdk.sensor;

/**
 * Used to respond to the {@link ISensorCallback}, providing error codes.
 *
 * @see #onDataUpdate(int, float, long)
 * @see #onError(int, int)
 */
public interface SensorCallback {

    /**
     * Gives the latest data for the particular sensor.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     * @param data Value of the data for a particular sensor.
     * @param timestampNanos Timestamp at which data is read for a particular sensor.
     */
    void onDataUpdate(int sensorId, float data, long timestampNanos);

    /**
     * Gives a status code in case of any errors.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     * @param errorCode The error code for the particular issue.
     */
    void onError(int sensorId, int errorCode);
}
