/*
 * Defines a one-way Binder callback that carries interaction device events from one process to
 * another: connect, disconnect, scanning start, errors, battery level, data mode and
 * unregistration. Stub.asInterface turns a binder into a usable callback. In the same process it
 * returns the receiver's own Stub; otherwise it returns a Proxy. The Proxy writes the interface
 * token and the arguments into a Parcel and sends them with FLAG_ONEWAY. On the receiving side
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching abstract method, which a subclass implements. Default ignores every call and has no
 * binder.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Device-specific event callback for interaction devices.
 */
public interface IInteractionDeviceCallback extends android.os.IInterface {
    /**
     * Token written first into every call parcel and checked by enforceInterface on receipt, and
     * also the key for attachInterface and queryLocalInterface. Both ends must use the identical
     * string, or every call is rejected.
     */
    java.lang.String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback";

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IInteractionDeviceCallback {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this same binder
            // returns it and asInterface can skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback interface,
         * generating a proxy if needed.
         */
        public static IInteractionDeviceCallback asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj==null)) {
                return null;
            }
            // Non-null only when a Stub with this descriptor lives in this process. A result of
            // some other type falls through to the Proxy below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IInteractionDeviceCallback))) {
                return ((IInteractionDeviceCallback)iin);
            }
            // Remote binder: every call on the returned object becomes a parcel sent through
            // transact.
            return new Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so these codes run from 1 for onConnected to 7 for
         * onUnregistered. Sender and receiver must agree on each value, so inserting or reordering
         * a method shifts codes and routes calls to the wrong handler.
         */
        static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStartScanning = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onBatteryUpdate = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDataModeChanged = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onUnregistered = (IBinder.FIRST_CALL_TRANSACTION + 6);

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // enforceInterface throws when the token does not match, so no handler runs.
            // INTERFACE_TRANSACTION lies outside this range, which lets the descriptor query below
            // be answered without a token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a remote caller asking which interface this binder implements.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onConnected:
                {
                    // Reads must follow the Proxy's write order exactly (int, int, String), since
                    // a parcel is read sequentially with no field names.
                    int deviceId = data.readInt();
                    int deviceType = data.readInt();
                    java.lang.String deviceName = data.readString();
                    this.onConnected(deviceId, deviceType, deviceName);
                    return true;
                }
                case TRANSACTION_onDisconnected:
                {
                    int deviceId = data.readInt();
                    int reason = data.readInt();
                    java.lang.String deviceName = data.readString();
                    this.onDisconnected(deviceId, reason, deviceName);
                    return true;
                }
                case TRANSACTION_onStartScanning:
                {
                    int deviceId = data.readInt();
                    int confidence = data.readInt();
                    this.onStartScanning(deviceId, confidence);
                    return true;
                }
                case TRANSACTION_onError:
                {
                    int deviceId = data.readInt();
                    int errorType = data.readInt();
                    int errorCode = data.readInt();
                    this.onError(deviceId, errorType, errorCode);
                    return true;
                }
                case TRANSACTION_onBatteryUpdate:
                {
                    int deviceId = data.readInt();
                    int batteryLevel = data.readInt();
                    // The charging flag travels as a raw int and is passed on unchanged, not
                    // converted to a boolean.
                    int isCharging = data.readInt();
                    this.onBatteryUpdate(deviceId, batteryLevel, isCharging);
                    return true;
                }
                case TRANSACTION_onDataModeChanged:
                {
                    // This event carries only the mode, with no device id.
                    int dataMode = data.readInt();
                    this.onDataModeChanged(dataMode);
                    return true;
                }
                case TRANSACTION_onUnregistered:
                {
                    // No arguments follow the token for this event.
                    this.onUnregistered();
                    return true;
                }
                default:
                {
                    // Other codes go to Binder's own handling, which covers system codes and
                    // returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sender side: holds the remote binder and turns each method call into exactly one one-way
         * transaction.
         */
        private static class Proxy implements IInteractionDeviceCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** Called when a new interaction device connects. */
            public void onConnected(int deviceId, int deviceType, java.lang.String deviceName) throws RemoteException {
                // The parcel comes from a pool and is recycled in finally, even when transact
                // throws, and it must not be touched after that.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceId);
                    _data.writeInt(deviceType);
                    _data.writeString(deviceName);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // handler. An exception thrown by the receiver never reaches this caller,
                    // though a dead remote binder can still raise RemoteException here.
                    mRemote.transact(Stub.TRANSACTION_onConnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Called when an interaction device disconnects. */
            public void onDisconnected(int deviceId, int reason, java.lang.String deviceName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceId);
                    _data.writeInt(reason);
                    _data.writeString(deviceName);
                    // Same layout the Stub reads for this code: device id, reason, then name.
                    mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Called when scanning starts on the device. */
            public void onStartScanning(int deviceId, int confidence) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceId);
                    _data.writeInt(confidence);
                    // Two ints only, matching the two reads in the Stub for this code.
                    mRemote.transact(Stub.TRANSACTION_onStartScanning, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Called when a device error occurs. */
            public void onError(int deviceId, int errorType, int errorCode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceId);
                    _data.writeInt(errorType);
                    _data.writeInt(errorCode);
                    // Three ints in the order device id, error type, error code.
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Called when battery level is updated. */
            public void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceId);
                    _data.writeInt(batteryLevel);
                    _data.writeInt(isCharging);
                    // The charging flag is written as whatever int the caller passed.
                    mRemote.transact(Stub.TRANSACTION_onBatteryUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Called when the data transport mode changes. */
            @Override public void onDataModeChanged(int dataMode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(dataMode);
                    mRemote.transact(Stub.TRANSACTION_onDataModeChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Called when the callback is unregistered. */
            public void onUnregistered() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, so the receiver reads nothing further.
                    mRemote.transact(Stub.TRANSACTION_onUnregistered, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /** Called when a new interaction device connects. */
    void onConnected(int deviceId, int deviceType, java.lang.String deviceName) throws RemoteException;
    /** Called when an interaction device disconnects. */
    void onDisconnected(int deviceId, int reason, java.lang.String deviceName) throws RemoteException;
    /** Called when scanning starts on the device. */
    void onStartScanning(int deviceId, int confidence) throws RemoteException;
    /** Called when a device error occurs. */
    void onError(int deviceId, int errorType, int errorCode) throws RemoteException;
    /** Called when battery level is updated. */
    void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException;
    /** Called when the data transport mode changes. */
    void onDataModeChanged(int dataMode) throws RemoteException;
    /** Called when the callback is unregistered. */
    void onUnregistered() throws RemoteException;

    /** Default implementation that ignores every call. */
    public static class Default implements IInteractionDeviceCallback {
        @Override public android.os.IBinder asBinder() {
            return null;
        }

        @Override public void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException {
        }

        @Override public void onConnected(int deviceId, int deviceType, java.lang.String deviceName) throws RemoteException {
        }

        @Override public void onDataModeChanged(int dataMode) throws RemoteException {
        }

        @Override public void onDisconnected(int deviceId, int reason, java.lang.String deviceName) throws RemoteException {
        }

        @Override public void onError(int deviceId, int errorType, int errorCode) throws RemoteException {
        }

        @Override public void onStartScanning(int deviceId, int confidence) throws RemoteException {
        }

        @Override public void onUnregistered() throws RemoteException {
        }
    }
}
