package com.bradaro.mr.sdk.sensor;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * This is a public SDK to a {@link ISensorService}.
 * <br/>
 * Before using it, call {@link SensorAPI#getInstance(IBinder, Context)} to get an SDK
 * instance and register callback with {@link SensorAPI#registerCallback(SensorCallback)}.
 */
public class SensorAPI {

    /**
     * Sensor ids are sent to the service unchanged, so they must match the ids the service uses.
     */
    public static final int TYPE_TRACKING_SENSOR = 1;
    public static final int SENSORID_TYPE_ALS_FRONT = 13;
    public static final int SENSORID_TYPE_PS_FRONT = 8;
    public static final int SENSORID_TYPE_PS_BACK = 108;

    public static final int ERROR_SENSOR_INIT_FAILED = 1;
    public static final int ERROR_SENSOR_UNAVAILABLE = 2;
    public static final int ERROR_SENSOR_DATA_READ_FAILED = 4;
    public static final int ERROR_SENSOR_START_FAILED = 8;
    public static final int ERROR_SENSOR_STOP_FAILED = 22;

    private static volatile SensorAPI sInstance;
    private ISensorService mSensor;
    private final Context mContext;

    /**
     * Copy-on-write set, so binder threads can loop over it while app threads change it.
     * Duplicates are ignored.
     */
    private final Set<SensorCallback> mSensorCallbacks = new CopyOnWriteArraySet<>();
    /**
     * The service sees one binder callback per process. This stub passes each event on to every
     * SensorCallback in the set.
     */
    private final ISensorCallback mISensorCallback = new ISensorCallback.Stub() {

        @Override
        public void onDataUpdate(int sensorId, float data, long timestampNanos) {
            Timber.d("ISensorCallback::onDataUpdate================= for sensorId "
                    + "%d, data = %f", sensorId, data);
            for (SensorCallback callback : mSensorCallbacks) {
                callback.onDataUpdate(sensorId, data, timestampNanos);
            }
        }

        @Override
        public void onError(int sensorId, int error) {
            Timber.e("ISensorCallback::onError================= for sensorId %d, error = %d",
                    sensorId, error);
            for (SensorCallback callback : mSensorCallbacks) {
                callback.onError(sensorId, error);
            }
        }

        @Override
        public void onUnregistered() {
            // The service has dropped this process's callback. Clearing the local set keeps
            // isCallbackRegistered accurate. Callers must call registerCallback again, which also
            // re-registers the binder callback.
            Timber.e("Limit is reached! callbacks are unregistered: %s", mSensorCallbacks);
            mSensorCallbacks.clear();
        }
    };

    private SensorAPI(Context context) {
        mContext = context;
    }

    /**
     * Creates an instance of the SDK using the default constructor.
     *
     * @param sensorService The instance of injected sensor service that is used
     * by this service.
     *
     * @return {@link SensorAPI} instance.
     */
    @Deprecated
    public static SensorAPI getInstance(IBinder sensorService) {
        // An existing instance keeps its context. A new one gets none, which makes register and
        // unregister use the calls without a package name.
        if (sInstance == null) {
            synchronized (SensorAPI.class) {
                if (sInstance == null) {
                    sInstance = new SensorAPI(null);
                }
            }
        }
        synchronized (SensorAPI.class) {
            sInstance.mSensor = ISensorService.Stub.asInterface(sensorService);
        }
        return sInstance;
    }

    /**
     * Creates an instance of the SDK using the provided context.
     *
     * @param sensorService The instance of injected sensor service that is used
     * by this service.
     * @param context The context of the application.
     *
     * @return {@link SensorAPI} instance.
     */
    public static SensorAPI getInstance(IBinder sensorService, Context context) {
        // The context is read only when the instance is first created. Later calls replace only
        // the service binder.
        if (sInstance == null) {
            synchronized (SensorAPI.class) {
                if (sInstance == null) {
                    sInstance = new SensorAPI(context);
                }
            }
        }
        synchronized (SensorAPI.class) {
            sInstance.mSensor = ISensorService.Stub.asInterface(sensorService);
        }
        return sInstance;
    }

    /**
     * Registers a callback for sensor's data.
     *
     * @param callback Implementation of the callback.
     */
    public void registerCallback(SensorCallback callback) {
        Timber.d("registerCallback=================" + " DeviceUpdateCallback %s", callback);
        // The local add happens before the remote call, so the callback stays in the set even if
        // registration fails.
        if (callback != null) {
            mSensorCallbacks.add(callback);
        }
        // The shared binder callback is registered on every call. Catching NullPointerException
        // covers the case where no service is bound.
        try {
            // Services reporting API level 10 or higher get the package-scoped call. Older
            // services only receive the plain call.
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mSensor.registerSensorCallbackForPackage(mContext.getPackageName(),
                        mISensorCallback);
            } else {
                mSensor.registerSensorCallback(mISensorCallback);
            }
            Timber.w("Callback %s is registered", mISensorCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * Unregisters a callback from sensor's data.
     *
     * @param callback Previously registered callback.
     */
    public void unregisterCallback(SensorCallback callback) {
        Timber.d("unregisterCallback=================" + " DeviceUpdateCallback %s", callback);
        if (callback != null) {
            mSensorCallbacks.remove(callback);
        }
        // The remote unregister runs only after the last local callback is removed. A null
        // argument still runs this check.
        if (mSensorCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mSensor.unregisterSensorCallbackForPackage(mContext.getPackageName(),
                            mISensorCallback);
                } else {
                    mSensor.unregisterSensorCallback(mISensorCallback);
                }
                Timber.w("Callback %s is unregistered", mISensorCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Checks if a specific {@link SensorCallback} is already registered.
     */
    public boolean isCallbackRegistered(SensorCallback callback) {
        return (callback != null) && mSensorCallbacks.contains(callback);
    }

    /**
     * Reads a particular sensor data.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     *
     * @return Sensor's data.
     */
    public float getSensorData(int sensorId) {
        // Returns 0f when no service is bound or the call fails, which looks the same as a real 0
        // reading.
        try {
            return mSensor.getSensorData(sensorId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return 0f;
    }

    /**
     * Stops sensor data collection.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     */
    public void stopSensor(int sensorId) {
        try {
            mSensor.stopSensor(sensorId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Starts sensor data collection.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     */
    public void startSensor(int sensorId) {
        try {
            mSensor.startSensor(sensorId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }
}
