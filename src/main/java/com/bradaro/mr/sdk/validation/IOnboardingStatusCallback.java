/*
 * Defines a two-method Binder interface that lets one process tell another whether onboarding is
 * done, along with a Stub that receives calls and a Proxy that sends them. A caller holding an
 * IBinder passes it through Stub.asInterface. That returns the local object when the binder lives
 * in this process and a Proxy otherwise. Each Proxy method writes the interface token and sends a
 * one-way transaction, and the receiving Stub's onTransact checks the token and dispatches on the
 * transaction code to complete or incomplete. Default is a no-op implementation with no binder.
 */
package com.bradaro.mr.sdk.validation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnboardingStatusCallback extends IInterface {
    /**
     * Interface token written first into every request parcel and checked by enforceInterface on
     * the receiving side; both peers must use the same string or each call fails that check.
     */
    public static final String DESCRIPTOR = "com.bradaro.mr.sdk.validation.IOnboardingStatusCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IOnboardingStatusCallback {
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and sender and receiver must
         * agree on them, so renumbering breaks calls between processes built with different
         * numbering.
         */
        static final int TRANSACTION_complete = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_incomplete = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Cast an IBinder object into an com.bradaro.mr.sdk.validation.IOnboardingStatusCallback
         * interface, generating a proxy if needed.
         */
        public static IOnboardingStatusCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Finds the object attached in the Stub constructor when the binder is local, so
            // same-process calls skip parceling entirely and go straight to the implementation.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOnboardingStatusCallback))) {
                return ((IOnboardingStatusCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                case TRANSACTION_complete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.complete();
                    return (true);
                }
                case TRANSACTION_incomplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.incomplete();
                    return (true);
                }
                default: {
                    // Every user transaction code is checked against the descriptor
                    if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    return (super.onTransact(code, data, reply, flags));
                }
            }
        }

        private static class Proxy implements IOnboardingStatusCallback {

            private IBinder mRemote;

            /**
             * Constructs the proxy with the remote object.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void complete() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply parcel means transact returns without waiting
                    // for the receiver, and no exception thrown by the receiver's complete comes
                    // back to this caller.
                    mRemote.transact(Stub.TRANSACTION_complete, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void incomplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_incomplete, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void complete() throws RemoteException;

    void incomplete() throws RemoteException;

    public static class Default implements IOnboardingStatusCallback {
        @Override
        public void complete() throws RemoteException {
        }

        @Override
        public void incomplete() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
