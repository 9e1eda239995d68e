/*
 * Carries a license validation result over Binder: a license string on success, or an error code
 * and message on failure. A receiver extends Stub, and a sender wraps its binder with
 * Stub.asInterface and calls the Proxy. The Proxy parcels the interface token and arguments and
 * sends them one-way to Stub.onTransact. onTransact checks the token, reads the arguments back in
 * order and calls the matching method.
 */
package com.bradaro.mr.sdk.license;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicenseValidationCallback extends IInterface {

    String DESCRIPTOR = "com.bradaro.mr.sdk.license.ILicenseValidationCallback";

    void onValidated(String licenseData) throws RemoteException;

    void onFailed(int errorCode, String errorMsg) throws RemoteException;

    public static abstract class Stub extends Binder implements ILicenseValidationCallback {

        static final int TRANSACTION_onValidated = 1;
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a Stub in this process is returned as itself, skipping
         * parcels. Any other binder gets a new Proxy.
         */
        public static ILicenseValidationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ILicenseValidationCallback) {
                return (ILicenseValidationCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Calls in this range, which includes both method codes, must carry this interface's
            // token or enforceInterface throws. INTERFACE_TRANSACTION lies outside the range and
            // is answered unchecked.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onValidated:
                    onValidated(data.readString());
                    return true;
                case TRANSACTION_onFailed:
                    onFailed(data.readInt(), data.readString());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ILicenseValidationCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onValidated(String licenseData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(licenseData);
                    // FLAG_ONEWAY returns without waiting, so no reply parcel is passed and
                    // nothing the receiver does comes back to this caller.
                    mRemote.transact(Stub.TRANSACTION_onValidated, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    data.recycle();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes before the string because onTransact calls readInt then
                    // readString, so onFailed(3, "x") sends the token, then 3, then "x".
                    data.writeInt(errCode);
                    data.writeString(errMsg);
                    mRemote.transact(Stub.TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Does nothing on each call and has no binder.
     */
    class Default implements ILicenseValidationCallback {
        @Override
        public void onValidated(String license) throws RemoteException {}
        @Override
        public void onFailed(int errCode, String err) throws RemoteException {}
        @Override
        public IBinder asBinder() { return null; }
    }

}
