/*
 * Passes a license validation outcome over Binder: onValidated with a license string, or onFailed
 * with an error code and message. Stub receives calls and Proxy sends them, and both rely on
 * DESCRIPTOR. DESCRIPTOR differs from ILicenseValidationCallback's, so parcels meant for that
 * interface fail the token check here. Default ignores every call.
 */
package com.bradaro.mr.sdk.license;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISystemLicenseValidationCallback extends IInterface {

    String DESCRIPTOR = "com.bradaro.mr.sdk.license.ISystemLicenseValidationCallback";

    void onValidated(String licenseData) throws RemoteException;

    void onFailed(int errorCode, String errorMsg) throws RemoteException;

    public static abstract class Stub extends Binder implements ISystemLicenseValidationCallback {

        /**
         * Wire codes shared by Proxy and onTransact; changing one side without the other sends a
         * call to the wrong method.
         */
        static final int TRANSACTION_onValidated = 1;
        static final int TRANSACTION_onFailed = 2;

        /**
         * Attaching under DESCRIPTOR lets asInterface find this object through
         * queryLocalInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In-process callers get the Stub back directly, remote binders are wrapped in a Proxy,
         * and null stays null.
         */
        public static ISystemLicenseValidationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ISystemLicenseValidationCallback) {
                return (ISystemLicenseValidationCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface throws when a call in this range, which covers both method codes,
            // carries a different token. INTERFACE_TRANSACTION is outside the range and skips the
            // check.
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
                    // Reads mirror the Proxy's write order: int first, then string.
                    onFailed(data.readInt(), data.readString());
                    return true;
            }
            // Other codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISystemLicenseValidationCallback {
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
                    // Sent one-way: transact does not wait for onValidated to run, and no reply is
                    // read.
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
                    data.writeInt(errCode);
                    data.writeString(errMsg);
                    mRemote.transact(Stub.TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    // The finally block recycles the parcel whether or not transact throws.
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements ISystemLicenseValidationCallback {
        @Override
        public void onValidated(String license) throws RemoteException {}
        @Override
        public void onFailed(int errCode, String err) throws RemoteException {}
        /**
         * Null because Default is no Binder object.
         */
        @Override
        public IBinder asBinder() { return null; }
    }

}
