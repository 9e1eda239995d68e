/*
 * Sends three argument-free notifications to a receiver over Binder. The receiver extends Stub,
 * and the sender obtains an interface through Stub.asInterface and calls the Proxy, whose parcels
 * hold only the interface token. Stub.onTransact checks that token and dispatches on the
 * transaction code, so codes 1 to 3 must match between the two sides. Default ignores every call.
 */
package com.bradaro.mr.sdk.lifecycle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActiveAppCallback extends IInterface {

    String DESCRIPTOR = "com.bradaro.mr.sdk.lifecycle.IActiveAppCallback";

    void onRelaunch() throws RemoteException;

    void onForceClose() throws RemoteException;

    void onUnregistered() throws RemoteException;

    public static abstract class Stub extends Binder implements IActiveAppCallback {

        /**
         * Each code picks the method onTransact calls, and Proxy sends the same numbers, so both
         * sides must change together.
         */
        static final int TRANSACTION_onRelaunch = 1;
        static final int TRANSACTION_onForceClose = 2;
        static final int TRANSACTION_onUnregistered = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when one was attached in this process, or
         * a new Proxy otherwise. instanceof is false for null, so iInterface needs no separate
         * null check.
         */
        public static IActiveAppCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IActiveAppCallback) {
                return (IActiveAppCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This range covers all three method codes, so each call must start with this
            // DESCRIPTOR token. INTERFACE_TRANSACTION lies outside the range and is answered with
            // no check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onRelaunch:
                    onRelaunch();
                    return true;
                case TRANSACTION_onForceClose:
                    onForceClose();
                    return true;
                case TRANSACTION_onUnregistered:
                    onUnregistered();
                    return true;
            }
            // Unmatched codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IActiveAppCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRelaunch() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token is the whole payload; onTransact checks it and reads nothing else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-way: returns without waiting for onRelaunch to run, so no reply parcel
                    // is used.
                    mRemote.transact(Stub.TRANSACTION_onRelaunch, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    // Recycled in finally so the parcel goes back to the pool even if transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onForceClose() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onForceClose, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements IActiveAppCallback {
        @Override
        public void onRelaunch() throws RemoteException {}

        @Override
        public void onForceClose() throws RemoteException {}

        @Override
        public void onUnregistered() throws RemoteException {}

        @Override
        public IBinder asBinder() { return null; }
    }

}
