package com.bradaro.mr.sdk.sensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Internal interface used to communicate from the sensor to the SensorApi SDK.
 */
public interface ISensorCallback extends IInterface {
    /**
     * Written as the interface token by Proxy and checked by enforceInterface. Both sides must use
     * the same string or every call is rejected.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.sensor.ISensorCallback";

    /**
     * A {@link Stub} implementation for an implementation to extend.
     */
    abstract class Stub extends Binder implements ISensorCallback {
        /**
         * These codes are the wire protocol. Both ends must agree, so new methods go at the end
         * and existing ones are never renumbered.
         */
        static final int TRANSACTION_onDataUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUnregistered = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Default constructor.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts an {@link IBinder} to {@link ISensorCallback}.
         *
         * @param obj {@link IBinder} instance to convert.
         *
         * @return {@link ISensorCallback} instance.
         */
        public static ISensorCallback asInterface(IBinder obj) {
            // A null binder gives null, not a proxy.
            if (obj == null) {
                return null;
            }
            // A binder in the same process returns the local object itself, so calls skip
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return ((iin != null) && (iin instanceof ISensorCallback))
                    ? (ISensorCallback) iin : new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                                  android.os.Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION do not.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code
                    <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // No reply is written here. Proxy sends these calls one-way with a null reply
                // parcel.
                case TRANSACTION_onDataUpdate: {
                    // Reads must follow Proxy's write order: int, float, long.
                    onDataUpdate(data.readInt(), data.readFloat(), data.readLong());
                    return true;
                }
                case TRANSACTION_onError: {
                    onError(data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onUnregistered: {
                    onUnregistered();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISensorCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the interface descriptor.
             *
             * @return the interface descriptor.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDataUpdate(int modelId, float data, long timestamp)
                    throws RemoteException {
                // FLAG_ONEWAY makes transact return without waiting for the receiver. Exceptions
                // thrown on the receiving side never reach the caller.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(modelId);
                    _data.writeFloat(data);
                    _data.writeLong(timestamp);
                    mRemote.transact(TRANSACTION_onDataUpdate, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(int modelId, int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(modelId);
                    _data.writeInt(error);
                    mRemote.transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onUnregistered, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Called when data was updated for a particular sensor.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     * @param value Value of the data.
     * @param timestampNanos Timestamp at which data was recorded.
     */
    void onDataUpdate(int sensorId, float value, long timestampNanos) throws RemoteException;

    /**
     * Called when there was an error in data loading the sensor information.
     *
     * @param sensorId ID of the sensor (for example {@link SensorAPI#TYPE_TRACKING_SENSOR})
     * @param error Error code.
     */
    void onError(int sensorId, int error) throws RemoteException;

    /**
     * Called when the callback has been unregistered due to exceeding the maximum allowed limit.
     */
    void onUnregistered() throws RemoteException;

    /**
     * An {@link ISensorCallback} that provides a default implementation.
     */
    class Default implements ISensorCallback {
        @Override
        public void onDataUpdate(int sensorId, float value, long timestampNanos) throws
                RemoteException {
        }

        @Override
        public void onError(int sensorId, int error) throws RemoteException {
        }

        @Override
        public void onUnregistered() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
