/*
 * Carries hotword detections and an unregistration notice across a binder as one-way calls.
 * Stub.asInterface turns an IBinder into this interface. It gives back the local object when that
 * object lives in the same process, or a Proxy otherwise. Each Proxy method writes the interface
 * token and its arguments into a Parcel and sends it with FLAG_ONEWAY. The receiving Stub's
 * onTransact checks the token, reads the arguments back in the same order and calls the abstract
 * method a subclass implements.
 */
package com.bradaro.mr.sdk.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way binder callback for hotword detection events.
 */
public interface IHotwordCallback extends IInterface {
    String DESCRIPTOR = "com.bradaro.mr.sdk.voice.IHotwordCallback";

    void onHotwordDetected(int hotwordId, float score) throws RemoteException;

    void onUnregistered() throws RemoteException;

    abstract class Stub extends Binder implements IHotwordCallback {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and both ends must share this numbering, so
         * reordering or inserting a code breaks any peer built with the old one.
         */
        static final int TRANSACTION_onHotwordDetected = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUnregistered = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHotwordCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHotwordCallback) {
                return (IHotwordCallback) iin;
            }
            // For a binder from another process queryLocalInterface gives null, so calls go
            // through a Proxy that marshals them into parcels.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every user-defined transaction code must carry this interface's token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws when the token written by writeInterfaceToken does not
                // match, so a parcel meant for another interface is rejected before any argument
                // is read.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onHotwordDetected:
                    // Reads must follow the Proxy's write order, int then float, or the values are
                    // misread without any error; nothing goes into reply because the call is
                    // one-way.
                    this.onHotwordDetected(data.readInt(), data.readFloat());
                    return true;
                case TRANSACTION_onUnregistered:
                    this.onUnregistered();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHotwordCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onHotwordDetected(int hotwordId, float score) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hotwordId);
                    data.writeFloat(score);
                    // With FLAG_ONEWAY the call returns without waiting for the receiver, so no
                    // reply parcel is passed.
                    mRemote.transact(TRANSACTION_onHotwordDetected, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onUnregistered, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements IHotwordCallback {
        @Override
        public void onHotwordDetected(int hotwordId, float score) throws RemoteException {
        }

        @Override
        public void onUnregistered() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // A null binder means this object cannot be handed across a process boundary.
            return null;
        }
    }
}
