/*
 * Defines the Binder contract between a sensor SDK and a sensor service. On the service side,
 * Stub.onTransact matches each incoming transaction code to the method of the same name and reads
 * the arguments in a fixed order. On the client side, Proxy writes the interface token, then the
 * arguments in that same order, and blocks until the reply arrives. Every reply starts with an
 * exception header that Proxy checks before reading any return value. asInterface picks between
 * the local object and a Proxy, and Default is a set of no-op implementations that returns 0 for
 * data.
 */
package com.bradaro.mr.sdk.sensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Internal interface used to communicate from the sensor to the SensorService SDK.
 */
public interface ISensorService extends IInterface {
    /**
     * Written first by every Proxy call and checked by the Stub; a mismatch makes enforceInterface
     * reject the transaction.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.sensor.ISensorService";

    /**
     * A {@link Stub} implementation for an implementation to extend.
     */
    abstract class Stub extends Binder implements ISensorService {
        /**
         * Both ends must agree on these numbers, so reordering them misroutes calls between
         * processes. With FIRST_CALL_TRANSACTION equal to 1, registerSensorCallback is code 1 and
         * startSensor is code 5.
         */
        static final int TRANSACTION_registerSensorCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterSensorCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSensorData = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopSensor = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startSensor = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerSensorCallbackForPackage =
                IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterSensorCallbackForPackage =
                IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Default constructor.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process and asInterface returns it directly without a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts an {@link IBinder} to {@link ISensorService}.
         *
         * @param obj {@link IBinder} instance to convert.
         *
         * @return {@link ISensorService} instance.
         */
        public static ISensorService asInterface(IBinder obj) {
            // A null binder yields a null service; SensorAPI then hits a NullPointerException on
            // each call, which it catches and logs.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Outside the owning process queryLocalInterface returns null, so every call goes
            // through a Proxy that marshals into Parcels.
            return ((iin != null) && (iin instanceof ISensorService))
                    ? (ISensorService) iin : new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                                  android.os.Parcel reply, int flags) throws RemoteException {
            // Only application transaction codes carry the token; system codes such as
            // INTERFACE_TRANSACTION arrive without one and must skip this check.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code
                    <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_registerSensorCallback: {
                    // A null binder from the caller becomes a null callback, which the
                    // implementation receives as is.
                    registerSensorCallback(ISensorCallback.Stub.asInterface(data.readStrongBinder()));
                    // The header has to be written before any result, because Proxy calls
                    // readException before reading a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSensorCallback: {
                    unregisterSensorCallback(ISensorCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSensorData: {
                    // Example: a request for sensor 13 reads 13 and replies with the header
                    // followed by one float.
                    float value = getSensorData(data.readInt());
                    reply.writeNoException();
                    reply.writeFloat(value);
                    return true;
                }
                case TRANSACTION_stopSensor: {
                    stopSensor(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSensor: {
                    startSensor(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSensorCallbackForPackage: {
                    // The package name is read before the binder because Proxy writes them in that
                    // order; swapping either side corrupts both values.
                    registerSensorCallbackForPackage(data.readString(),
                            ISensorCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSensorCallbackForPackage: {
                    unregisterSensorCallbackForPackage(data.readString(),
                            ISensorCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Answers descriptor queries made on the binder with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // them.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISensorService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerSensorCallback(ISensorCallback callback) throws RemoteException {
                // Each call takes two pooled Parcels and recycles both in finally, so they are
                // returned even if transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, not rejected here.
                    _data.writeStrongInterface(callback);
                    // Flags 0 make the call synchronous: the thread waits for the reply, unlike
                    // the one-way calls in ISensorCallback.
                    mRemote.transact(TRANSACTION_registerSensorCallback, _data, _reply, 0);
                    // Rethrows on this thread any exception that the service wrote into the reply
                    // header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSensorCallback(ISensorCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_unregisterSensorCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getSensorData(int sensorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    float rc;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sensorId);
                    mRemote.transact(TRANSACTION_getSensorData, _data, _reply, 0);
                    _reply.readException();
                    // The float is read only after the header is checked, matching the order in
                    // which the Stub wrote them.
                    rc = _reply.readFloat();
                    return rc;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSensor(int sensorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sensorId);
                    mRemote.transact(TRANSACTION_stopSensor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSensor(int sensorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sensorId);
                    mRemote.transact(TRANSACTION_startSensor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerSensorCallbackForPackage(String source,
                                                         ISensorCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order here must match the reads in onTransact.
                    _data.writeString(source);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_registerSensorCallbackForPackage, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSensorCallbackForPackage(String source, ISensorCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_unregisterSensorCallbackForPackage, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Registers callback for sensor's data.
     *
     * @param callback Implementation of the callback.
     */
    void registerSensorCallback(ISensorCallback callback) throws RemoteException;

    /**
     * Unregisters callback from sensor's data.
     *
     * @param callback Previously registered callback.
     */
    void unregisterSensorCallback(ISensorCallback callback) throws RemoteException;

    /**
     * Reads data for a particular sensor type.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     *
     * @return Sensor's data.
     */
    float getSensorData(int sensorId) throws RemoteException;

    /**
     * Stops the specified sensor.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     */
    void stopSensor(int sensorId) throws RemoteException;

    /**
     * Starts the specified sensor.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     */
    void startSensor(int sensorId) throws RemoteException;

    /**
     * Registers callback for sensor's data for a particular package.
     *
     * @param packageName The package name of the app.
     * @param callback Implementation of the callback.
     */
    void registerSensorCallbackForPackage(String packageName, ISensorCallback callback) throws
            RemoteException;

    /**
     * Unregisters callback from sensor's data for a particular package.
     *
     * @param packageName The package name of the app.
     * @param callback Implementation of the callback.
     */
    void unregisterSensorCallbackForPackage(String packageName, ISensorCallback callback) throws
            RemoteException;

    /**
     * An {@link ISensorService} that provides a default implementation.
     */
    class Default implements ISensorService {
        /**
         * No-op implementation with no binder; its methods do nothing and make no remote calls.
         */
        @Override
        public void registerSensorCallback(ISensorCallback callback) throws RemoteException {
        }

        @Override
        public void unregisterSensorCallback(ISensorCallback callback) throws RemoteException {
        }

        @Override
        public float getSensorData(int sensorId) throws RemoteException {
            // Returns 0 for any sensor.
            return 0;
        }

        @Override
        public void stopSensor(final int id) throws RemoteException {
        }

        @Override
        public void startSensor(final int id) throws RemoteException {
        }

        @Override
        public void registerSensorCallbackForPackage(String packageName, ISensorCallback callback)
                throws RemoteException {
        }

        @Override
        public void unregisterSensorCallbackForPackage(String packageName, ISensorCallback
                callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null because this implementation has no binder behind it.
            return null;
        }
    }
}
