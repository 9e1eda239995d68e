/*
 * Carries raw byte buffers and an unregistration notice from one Binder peer to a listener. A
 * receiver extends Stub and implements both methods, and Stub.onTransact checks the interface
 * token, unpacks the parcel and calls the matching method. A sender turns an IBinder into an
 * IHIDCallback with asInterface. That gives the local Stub when the binder lives in this process,
 * and otherwise a Proxy that writes the token and arguments and sends a one-way transaction.
 * Default ignores both calls.
 */
package com.bradaro.mr.sdk.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHIDCallback extends IInterface {
    /**
     * Proxy writes this string as the token of every call, and Stub checks it on receipt, so both
     * peers must use the same value.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.device.IHIDCallback";

    void onRawDataReceived(byte[] buffer) throws RemoteException;

    void onUnregistered() throws RemoteException;

    /**
     * Both callbacks ignore their input, and asBinder returns null, so this object has no binder
     * to hand to a peer.
     */
    public static class Default implements IHIDCallback {
        public Default() {
        }

        public void onRawDataReceived(byte[] buffer) throws RemoteException {
        }

        public void onUnregistered() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IHIDCallback {
        /**
         * These codes must match the numbers any peer uses. Renumbering breaks calls between builds
         * that disagree.
         */
        static final int TRANSACTION_onRawDataReceived = 1;
        static final int TRANSACTION_onUnregistered = 2;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
            // object within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. When obj is a Stub in this process, queryLocalInterface
         * returns it, and calls go straight to it without parceling. Any other binder is wrapped
         * in a new Proxy.
         */
        public static IHIDCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof IHIDCallback ? (IHIDCallback)iin : new IHIDCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token, so a parcel written for another
            // interface is rejected here.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch(code) {
                case TRANSACTION_onRawDataReceived:
                    // Reads back what writeByteArray wrote in the Proxy, so a null buffer sent by
                    // the peer arrives here as null, and implementations must accept it.
                    byte[] _arg0 = data.createByteArray();
                    this.onRawDataReceived(_arg0);
                    return true;
                case TRANSACTION_onUnregistered:
                    this.onUnregistered();
                    return true;
                // The reply holds the descriptor, so a caller can check which interface this
                // binder serves.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not handled above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: each method packs the token and arguments into a Parcel and sends it to
         * mRemote.
         */
        private static class Proxy implements IHIDCallback {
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

            public void onRawDataReceived(byte[] buffer) throws RemoteException {
                // The Parcel comes from a pool and is recycled in finally, so it is returned even
                // when transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(buffer);
                    // No reply parcel is used, and an exception thrown by the receiver is not
                    // reported back to this caller.
                    this.mRemote.transact(Stub.TRANSACTION_onRawDataReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            public void onUnregistered() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token, one-way like onRawDataReceived, so the call returns
                    // without waiting for the receiver.
                    this.mRemote.transact(Stub.TRANSACTION_onUnregistered, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
