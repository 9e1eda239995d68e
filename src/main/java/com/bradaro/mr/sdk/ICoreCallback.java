/*
 * Carries two one-way calls across a Binder: onTrimMemory with a level, and onServiceDestroy. A
 * receiver extends Stub, whose onTransact checks the interface token and dispatches by transaction
 * code. A sender wraps a remote IBinder with asInterface and calls the Proxy, which writes the
 * token and arguments into a Parcel. Transaction codes and argument order must match on both
 * sides.
 */
package com.bradaro.mr.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreCallback extends IInterface {

    String DESCRIPTOR = "com.bradaro.mr.sdk.ICoreCallback";

    void onTrimMemory(int level) throws RemoteException;

    void onServiceDestroy() throws RemoteException;

    abstract class Stub extends Binder implements ICoreCallback {

        static final int TRANSACTION_onTrimMemory = 1;
        static final int TRANSACTION_onServiceDestroy = 2;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it in the same
         * process, so asInterface returns it directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICoreCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return ((iin instanceof ICoreCallback)) ? (ICoreCallback) iin : new Stub.Proxy(obj);
            }
        }

        /**
         * enforceInterface rejects parcels whose token differs from DESCRIPTOR. Neither call
         * writes a reply, because the proxy sends both one-way.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTrimMemory:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrimMemory(data.readInt());
                    return true;
                case TRANSACTION_onServiceDestroy:
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceDestroy();
                    return true;
                default:
                    // Unknown codes in the user range are still token-checked before Binder's
                    // default handling receives them.
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICoreCallback{
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onTrimMemory(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(level);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // receiver to run onTrimMemory. Any exception the receiver throws does not
                    // reach this caller.
                    mRemote.transact(TRANSACTION_onTrimMemory, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onServiceDestroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onServiceDestroy, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation. asBinder returns null, so an instance cannot be sent across a Binder.
     */
    class Default implements ICoreCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onServiceDestroy() throws RemoteException {
        }

        @Override
        public void onTrimMemory(int level) throws RemoteException {
        }
    }
}
