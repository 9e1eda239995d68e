/*
 * Lets a holder of this binder ask the receiver to run kill or onUnregistered over Binder, neither
 * with arguments. The receiver extends Stub and gets calls through onTransact. A sender wraps the
 * binder with Stub.asInterface and calls a Proxy that sends the token-only parcel one-way. Default
 * ignores both calls.
 */
package com.bradaro.mr.sdk.lifecycle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKillerCallback extends IInterface {

    String DESCRIPTOR = "com.bradaro.mr.sdk.lifecycle.IKillerCallback";

    void kill() throws RemoteException;

    void onUnregistered() throws RemoteException;

    public static abstract class Stub extends Binder implements IKillerCallback {

        /**
         * Codes 1 and 2 identify kill and onUnregistered on the wire, so Proxy and onTransact must
         * agree on them.
         */
        static final int TRANSACTION_kill = 1;
        static final int TRANSACTION_onUnregistered = 2;

        /**
         * Attaching under DESCRIPTOR makes queryLocalInterface return this object to callers in
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out, and a local Stub is returned as is. Any other binder gets a
         * Proxy that parcels each call.
         */
        public static IKillerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IKillerCallback) {
                return (IKillerCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // INTERFACE_TRANSACTION is answered without a token check.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_kill:
                    kill();
                    return true;
                case TRANSACTION_onUnregistered:
                    onUnregistered();
                    return true;
            }
            // Codes other than the two methods and INTERFACE_TRANSACTION fall to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKillerCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void kill() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes this return before kill runs on the receiver, so the
                    // caller cannot learn whether it did; no reply parcel is passed.
                    mRemote.transact(Stub.TRANSACTION_kill, data, null, IBinder.FLAG_ONEWAY);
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
                    // The finally block returns the parcel to the pool even when transact throws.
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements IKillerCallback {
        @Override
        public void kill() throws RemoteException {}

        @Override
        public void onUnregistered() throws RemoteException {}

        /**
         * Returns null: Default is a plain object with no binder behind it.
         */
        @Override
        public IBinder asBinder() { return null; }
    }

}
