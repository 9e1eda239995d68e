/*
 * Reports a USB type change to a listener through four one-way Binder notifications, three of
 * which carry a single int. A receiver extends Stub, and its onTransact checks the interface
 * token, reads the int when the call has one, and calls the method that the code selects. A sender
 * turns an IBinder into this interface with asInterface. It gets the local Stub within the same
 * process, or else a Proxy that writes the token and the int and sends the call one-way. As a
 * result no notification returns a value, and a failure in the receiver never comes back to the
 * sender.
 */
package com.bradaro.mr.sdk.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUsbTypeChangeCallback extends IInterface {
    /**
     * Every Proxy call starts with this token, and onTransact rejects a parcel whose token
     * differs, so both peers need the same string.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.device.IUsbTypeChangeCallback";

    void onChangingUsbTypeAfter(int usbTypeAfter) throws RemoteException;

    void onSuccess(int usbTypeAfter) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onUnregistered() throws RemoteException;

    /**
     * All four callbacks are empty, and asBinder returns null, so this object has no binder to
     * give a peer.
     */
    public static class Default implements IUsbTypeChangeCallback {
        public Default() {
        }

        public void onChangingUsbTypeAfter(int usbTypeAfter) throws RemoteException {
        }

        public void onSuccess(int usbTypeAfter) throws RemoteException {
        }

        public void onError(int errorCode) throws RemoteException {
        }

        public void onUnregistered() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IUsbTypeChangeCallback {
        /**
         * Listed alphabetically, but the values follow method order 1 to 4.
         */
        static final int TRANSACTION_onChangingUsbTypeAfter = 1;
        /**
         * The switch in onTransact and each Proxy method both use these constants. For example,
         * onSuccess always travels as code 2 and onError as code 3, whatever their order in the
         * source.
         */
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onSuccess = 2;
        static final int TRANSACTION_onUnregistered = 4;

        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A local Stub is returned as-is, so its calls skip parceling,
         * and any other binder is wrapped in a new Proxy.
         */
        public static IUsbTypeChangeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof IUsbTypeChangeCallback ? (IUsbTypeChangeCallback)iin : new IUsbTypeChangeCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Token check covers only the user call range. A parcel from a different interface
            // throws here instead of being misread.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch(code) {
                case TRANSACTION_onChangingUsbTypeAfter:
                    // Each int case reads exactly the one int that the matching Proxy method wrote
                    // after the token. For example, onError(5) is sent as code 3, then the token,
                    // then 5, and is delivered here as onError(5).
                    int _arg01 = data.readInt();
                    this.onChangingUsbTypeAfter(_arg01);
                    return true;
                case TRANSACTION_onSuccess:
                    int _arg0 = data.readInt();
                    this.onSuccess(_arg0);
                    return true;
                case TRANSACTION_onError:
                    int _arg = data.readInt();
                    this.onError(_arg);
                    return true;
                case TRANSACTION_onUnregistered:
                    // This code carries only the token, so nothing more is read.
                    this.onUnregistered();
                    return true;
                // Replies with the descriptor so callers can verify the interface.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process: every method builds a Parcel, writes the
         * token and any int, and transacts on mRemote.
         */
        private static class Proxy implements IUsbTypeChangeCallback {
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

            public void onChangingUsbTypeAfter(int usbTypeAfter) throws RemoteException {
                // The pooled Parcel is recycled in finally, so it is returned even when transact
                // throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(usbTypeAfter);
                    // reply is null, transact returns without waiting, and errors inside the
                    // receiver are not seen here.
                    this.mRemote.transact(Stub.TRANSACTION_onChangingUsbTypeAfter, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            public void onSuccess(int usbTypeAfter) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(usbTypeAfter);
                    // Same shape as onChangingUsbTypeAfter, only with code 2.
                    this.mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            public void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // Same shape again, with code 3 and the error code as the int.
                    this.mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            public void onUnregistered() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 4 carries only the token and, like the others, is one-way.
                    this.mRemote.transact(Stub.TRANSACTION_onUnregistered, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
