/*
 * Defines the Binder interface through which a client starts and stops validation in another
 * process, with the same Stub, Proxy and no-op Default arrangement as the callback interfaces.
 * Unlike those, both calls are synchronous: the Proxy obtains a reply parcel, transacts with no
 * flags, and reads back any exception the Stub recorded. start also passes an IValidationCallback
 * binder, which is how the service later reaches the client with results; stop carries no
 * arguments.
 */
package com.bradaro.mr.sdk.validation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IValidationService extends IInterface {
    public static final String DESCRIPTOR = "com.bradaro.mr.sdk.validation.IValidationService";

    public static class Default implements IValidationService {
        @Override
        public void start(String email, String uid, IValidationCallback callback) throws RemoteException {

        }

        @Override
        public void stop() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void start(String email, String uid, IValidationCallback callback) throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IValidationService {
        /**
         * start and stop occupy the first two user codes, and both sides must keep this numbering.
         */
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Cast an IBinder object into an com.bradaro.mr.sdk.validation.IValidationService
         * interface, generating a proxy if needed.
         */
        public static IValidationService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the Stub attached in the constructor when the service is
            // in this process, so start and stop run directly without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IValidationService))) {
                return ((IValidationService) iin);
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
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read in the order the Proxy wrote them: email, then uid, then
                    // the callback binder; reordering either side shifts every field.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    IValidationCallback _arg2;
                    _arg2 = IValidationCallback.Stub.asInterface(data.readStrongBinder());
                    this.start(_arg0, _arg1, _arg2);
                    // Marks the reply as exception-free so the Proxy's readException returns
                    // normally; this line is reached only when start returned without throwing.
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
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

        private static class Proxy implements IValidationService {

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
            public void start(String email, String uid, IValidationCallback callback) throws RemoteException {
                // Both a request and a reply parcel are taken from the pool, because this call
                // waits for the service's answer.
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(email);
                    data.writeString(uid);
                    data.writeStrongInterface(callback);
                    // Flag 0 makes the call block until the Stub's onTransact has run start and
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_start, data, reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply; a
                    // normal reply carries only the no-exception marker and this returns quietly.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, whether transact and
                    // readException succeeded or threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
