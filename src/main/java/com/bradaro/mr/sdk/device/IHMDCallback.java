/*
 * Delivers two notifications that carry no data, a status event and an unregistration, from one
 * Binder peer to a listener. A receiver subclasses Stub, whose onTransact checks the interface
 * token and dispatches the call code to the matching method. A sender calls asInterface on an
 * IBinder and gets the local Stub directly in the same process. Otherwise it gets a Proxy that
 * sends each call as a one-way transaction holding only the token. Default does nothing.
 */
package com.bradaro.mr.sdk.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHMDCallback extends IInterface {
    /**
     * Written as the token of every Proxy call and checked by onTransact, so both sides must use
     * the same string.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.device.IHMDCallback";

    void onHMDStatusReceived() throws RemoteException;

    void onUnregistered() throws RemoteException;

    /**
     * Both methods are empty, and asBinder returns null, so this object has no binder to pass to a
     * peer.
     */
    public static class Default implements IHMDCallback {
        public Default() {
        }

        public void onHMDStatusReceived() throws RemoteException {
        }

        public void onUnregistered() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IHMDCallback {
        /**
         * Must match the codes any peer uses. Changing one breaks calls between builds that
         * disagree.
         */
        static final int TRANSACTION_onHMDStatusReceived = 1;
        static final int TRANSACTION_onUnregistered = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface finds it locally instead
            // of building a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the attached local object for a Stub in this process,
         * and otherwise a new Proxy around obj.
         */
        public static IHMDCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof IHMDCallback ? (IHMDCallback)iin : new IHMDCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes must begin with this interface token. A mismatched token fails
            // before any method runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch(code) {
                case TRANSACTION_onHMDStatusReceived:
                    // Nothing follows the token for this code, so nothing is read.
                    this.onHMDStatusReceived();
                    return true;
                case TRANSACTION_onUnregistered:
                    this.onUnregistered();
                    return true;
                // Answers with the descriptor so a caller can confirm the interface.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code is left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used for a binder that is not local: each method writes the token and sends the matching
         * code to mRemote.
         */
        private static class Proxy implements IHMDCallback {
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

            public void onHMDStatusReceived() throws RemoteException {
                // Taken from the Parcel pool and recycled in finally, even if transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // There is no reply, and failures inside the receiver do not reach the caller.
                    this.mRemote.transact(Stub.TRANSACTION_onHMDStatusReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            public void onUnregistered() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends code 2 with only the token, one-way like the status call.
                    this.mRemote.transact(Stub.TRANSACTION_onUnregistered, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
