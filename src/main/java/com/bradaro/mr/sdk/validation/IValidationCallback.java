/*
 * Defines the Binder interface a validation service uses to report results back. It covers
 * onboarding of a new or existing user, offboarding of a named user, an integer error code, and a
 * request for onboarding status that carries an IOnboardingStatusCallback for the answer. Proxy
 * methods write their arguments into a parcel after the interface token and send them as one-way
 * transactions, so none of them blocks or returns a value. The Stub's onTransact reads the
 * arguments back in the same order and calls the matching method on the implementation. The status
 * request is a two-step exchange: the receiver gets a binder on which it can later call complete
 * or incomplete.
 */
package com.bradaro.mr.sdk.validation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IValidationCallback extends IInterface {
    public static final String DESCRIPTOR = "com.bradaro.mr.sdk.validation.IValidationCallback";

    /**
     * No-op implementation whose asBinder returns null, usable where an IValidationCallback is
     * required but no events need handling.
     */
    public static class Default implements IValidationCallback {
        @Override
        public void onNewUserOnboarded() throws RemoteException {

        }

        @Override
        public void onExistingUserOnboarded() throws RemoteException {

        }

        @Override
        public void onOldUserOffboarded(String username) throws RemoteException {

        }

        @Override
        public void onError(int errorCode) throws RemoteException {

        }

        @Override
        public void markOnboardingStatus(IOnboardingStatusCallback statusCallback) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void markOnboardingStatus(IOnboardingStatusCallback statusCallback) throws RemoteException;

    void onNewUserOnboarded() throws RemoteException;

    void onExistingUserOnboarded() throws RemoteException;

    void onOldUserOffboarded(String username) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IValidationCallback {
        /**
         * Codes follow a fixed order that differs from the method declaration order; the Stub
         * switch and the Proxy sends both use these constants, and a peer in another process must
         * use the same numbering.
         */
        static final int TRANSACTION_markOnboardingStatus = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onExistingUserOnboarded = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onNewUserOnboarded = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onOldUserOffboarded = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Cast an IBinder object into an com.bradaro.mr.sdk.validation.IValidationCallback
         * interface, generating a proxy if needed.
         */
        public static IValidationCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IValidationCallback))) {
                return ((IValidationCallback) iin);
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
                    // Answers the framework's descriptor query by writing this interface's token
                    // into the reply.
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                case TRANSACTION_markOnboardingStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    IOnboardingStatusCallback _arg0;
                    // The status callback arrives as a raw binder and is wrapped by
                    // IOnboardingStatusCallback.Stub.asInterface; a null binder yields a null
                    // argument, so implementations must allow for null.
                    _arg0 = IOnboardingStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.markOnboardingStatus(_arg0);
                    return (true);
                }
                case TRANSACTION_onExistingUserOnboarded: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onExistingUserOnboarded();
                    return (true);
                }
                case TRANSACTION_onNewUserOnboarded: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onNewUserOnboarded();
                    return (true);
                }
                case TRANSACTION_onOldUserOffboarded: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads the username written by the Proxy's writeString; a null username sent
                    // by the caller arrives here as null.
                    _arg0 = data.readString();
                    this.onOldUserOffboarded(_arg0);
                    return (true);
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onError(_arg0);
                    return (true);
                }
                default: {
                    // Every user transaction code is checked against the descriptor
                    if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                        // Codes in the user range that match no case still have their token
                        // checked before Binder's default handling runs.
                        data.enforceInterface(DESCRIPTOR);
                    }
                    return (super.onTransact(code, data, reply, flags));
                }
            }
        }

        private static class Proxy implements IValidationCallback {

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
            public void markOnboardingStatus(IOnboardingStatusCallback statusCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface sends the status callback's binder, so the receiver
                    // gets a live reference it can call back on; a null callback goes out as a
                    // null binder.
                    data.writeStrongInterface(statusCallback);
                    // One-way with no reply parcel: the sender continues immediately, and failures
                    // inside the receiver's handler are not reported back.
                    mRemote.transact(Stub.TRANSACTION_markOnboardingStatus, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNewUserOnboarded() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onNewUserOnboarded, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onExistingUserOnboarded() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onExistingUserOnboarded, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onOldUserOffboarded(String username) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(username);
                    mRemote.transact(Stub.TRANSACTION_onOldUserOffboarded, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The error code travels as a plain int that the Stub reads with readInt, so
                    // the write order of token then int must stay in step with the receiving side.
                    data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
