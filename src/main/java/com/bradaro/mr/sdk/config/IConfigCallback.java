/*
 * Binder contract for config events sent from the service to a client: full configs loaded, an
 * update, an error code, and a notice that the callback was dropped. Stub is the receiving side;
 * it checks the interface token, maps each transaction code to one of the four methods and reads
 * that method's single argument, if any. Proxy is the sending side and packs each call into a
 * one-way transaction, so the sender neither waits nor gets a result or exception back.
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise, while Default does nothing.
 */
package com.bradaro.mr.sdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")// auto generated AIDL
public interface IConfigCallback extends android.os.IInterface {
    /**
     * Written as the interface token by Proxy, checked by Stub.onTransact, and returned for
     * INTERFACE_TRANSACTION; both sides must use the same string.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.config.IConfigCallback";

    void onLoaded(String configs) throws RemoteException;

    void onUpdate(String configs) throws RemoteException;

    void onError(int reason) throws RemoteException;

    void onUnregistered() throws RemoteException;

    static abstract class Stub extends Binder implements IConfigCallback {
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION; Stub and Proxy must agree on
         * them, so reordering these constants changes which method a call lands on.
         */
        static final int TRANSACTION_onLoaded = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUnregistered = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it and
            // asInterface can skip the Proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IConfigCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IConfigCallback) {
                return (IConfigCallback) iInterface;
            }
            // A binder from another process has no local interface, so calls go through a Proxy
            // that parcels them.
            return new IConfigCallback.Stub.Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user-range codes carry the token; a mismatched token makes enforceInterface
            // throw before any method runs, while system codes such as INTERFACE_TRANSACTION are
            // not checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code != INTERFACE_TRANSACTION) {
                boolean b = true;
                switch (code) {
                    case TRANSACTION_onLoaded:
                        onLoaded(data.readString());
                        break;
                    case TRANSACTION_onUpdate:
                        onUpdate(data.readString());
                        break;
                    case TRANSACTION_onError:
                        onError(data.readInt());
                        break;
                    case TRANSACTION_onUnregistered:
                        onUnregistered();
                        break;
                    default:
                        // Unknown codes fall back to Binder's own handling, whose result is
                        // returned.
                        b = super.onTransact(code, data, reply, flags);
                }
                return b;
            }
            // INTERFACE_TRANSACTION asks which interface this binder implements; the answer is the
            // descriptor.
            reply.writeString(descriptor);
            return true;
        }

        private static class Proxy implements IConfigCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onLoaded(String configs) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(configs);
                    // FLAG_ONEWAY with a null reply parcel: the call returns once the transaction
                    // is sent, so errors inside the receiver are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_onLoaded, obtain, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    obtain.recycle();
                }
            }

            public void onUpdate(String configs) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(configs);
                    mRemote.transact(Stub.TRANSACTION_onUpdate, obtain, null, FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onError(int reason) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onError, obtain, null, FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onUnregistered() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, matching the argument-less case in onTransact.
                    mRemote.transact(Stub.TRANSACTION_onUnregistered, obtain, null, FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    // No-op implementation.
    class Default implements IConfigCallback {
        /**
         * Returns no binder, so this object is not backed by a Binder and cannot receive
         * transactions.
         */
        public IBinder asBinder() {
            return null;
        }

        public void onError(int reason) throws RemoteException {
        }

        public void onLoaded(String configs) throws RemoteException {
        }

        public void onUnregistered() throws RemoteException {
        }

        public void onUpdate(String configs) throws RemoteException {
        }
    }
}
