// Stand-in for the headset platform's sensor service (binder code 9): keeps which sensors are
// started, the last value of each and the sensor callbacks, and lets the host fire sensor data.
package standin.headset;

import com.bradaro.mr.sdk.sensor.ISensorCallback;
import com.bradaro.mr.sdk.sensor.ISensorService;

public class SensorService extends ISensorService.Stub {
    public final Kept<ISensorCallback> callbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void registerSensorCallback(ISensorCallback cb) { callbacks.add(null, cb); }
    @Override public void unregisterSensorCallback(ISensorCallback cb) { callbacks.remove(cb); }
    @Override public void registerSensorCallbackForPackage(String pkg, ISensorCallback cb) { callbacks.add(pkg, cb); }
    @Override public void unregisterSensorCallbackForPackage(String pkg, ISensorCallback cb) { callbacks.remove(cb); }
    @Override public float getSensorData(int id) { return told.get("Data:" + id, 0f); }
    @Override public void startSensor(int id) { told.put("Started:" + id, true); }
    @Override public void stopSensor(int id) { told.put("Started:" + id, false); }

    /** A sensor reports a value. */
    public void data(int id, float value, long timestampNs) {
        told.put("Data:" + id, value);
        callbacks.fire(cb -> cb.onDataUpdate(id, value, timestampNs));
    }
}
