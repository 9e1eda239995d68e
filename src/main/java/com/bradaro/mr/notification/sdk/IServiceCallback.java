/*
 * Defines the channel a service uses to notify a client, with onTrimMemory taking an int level and
 * onServiceDestroy taking no arguments. A client extends Stub and passes it to
 * INotificationService.registerServiceCallback. The service receives it through asInterface, as a
 * Proxy when the client lives in another process. Each call then goes through Proxy's Parcel
 * marshalling to the client's onTransact, which checks the token and calls the client's method.
 * Both calls are blocking two-way transactions, so the service waits until the client's method
 * returns.
 */
package com.bradaro.mr.notification.sdk;

public interface IServiceCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder
            implements com.bradaro.mr.notification.sdk.IServiceCallback {
        /**
         * Token checked on every incoming call; it must equal the string Proxy writes, or
         * enforceInterface throws.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.bradaro.mr.notification.sdk.IServiceCallback";

        /**
         * Codes shared by Proxy and onTransact: onTrimMemory uses the first call code and
         * onServiceDestroy the next one. Changing either number on one side breaks dispatch.
         */
        static final int TRANSACTION_onTrimMemory =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onServiceDestroy =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {

            // Lets a caller in the same process get this object back from asInterface instead of a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);

        }

        /**
         * Cast an IBinder object into an com.bradaro.mr.notification.sdk.IServiceCallback
         * interface,
         * generating a proxy if needed.
         */
        public static com.bradaro.mr.notification.sdk.IServiceCallback asInterface(
                android.os.IBinder obj) {

            if ((obj == null)) {

                return null;

            }

            // Null for a binder from another process, in which case the caller gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (((iin != null) && (iin instanceof com.bradaro.mr.notification.sdk.IServiceCallback))) {

                return ((com.bradaro.mr.notification.sdk.IServiceCallback) iin);

            }

            return new com.bradaro.mr.notification.sdk.IServiceCallback.Stub.Proxy(obj);

        }

        @Override
        public android.os.IBinder asBinder() {

            return this;

        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {

            switch (code) {

                case INTERFACE_TRANSACTION: {

                    // Reply to the framework's descriptor query; no token check applies here.
                    reply.writeString(DESCRIPTOR);

                    return true;

                }

                case TRANSACTION_onTrimMemory: {

                    data.enforceInterface(DESCRIPTOR);

                    int _arg0;

                    // The level is passed through unchanged, with no range check at this point.
                    _arg0 = data.readInt();

                    this.onTrimMemory(_arg0);

                    reply.writeNoException();

                    return true;

                }

                case TRANSACTION_onServiceDestroy: {

                    data.enforceInterface(DESCRIPTOR);

                    // There are no arguments, so only the token is read before dispatch.
                    this.onServiceDestroy();

                    // Written only after the client method returns, so the caller's readException
                    // completes once the client has finished.
                    reply.writeNoException();

                    return true;

                }

                default: {

                    return super.onTransact(code, data, reply, flags);

                }

            }

        }

        private static class Proxy implements com.bradaro.mr.notification.sdk.IServiceCallback {
            /**
             * Fallback shared by all callback proxies, used only when transact returns false.
             */
            public static com.bradaro.mr.notification.sdk.IServiceCallback sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {

                mRemote = remote;

            }

            @Override
            public android.os.IBinder asBinder() {

                return mRemote;

            }

            public java.lang.String getInterfaceDescriptor() {

                return DESCRIPTOR;

            }

            @Override
            public void onTrimMemory(int level) throws android.os.RemoteException {

                // Both parcels are recycled in the finally block, which also runs when the
                // fallback path returns early.
                android.os.Parcel _data = android.os.Parcel.obtain();

                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {

                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeInt(level);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTrimMemory, _data, _reply,
                            0);

                    // When the remote side leaves the code unhandled, the installed fallback
                    // receives the call and no reply is read.
                    if (!_status && com.bradaro.mr.notification.sdk.IServiceCallback.Stub
                            .getDefaultImpl() != null) {

                        com.bradaro.mr.notification.sdk.IServiceCallback.Stub.getDefaultImpl()
                                .onTrimMemory(level);

                        return;

                    }

                    // Surfaces here any exception the client's side wrote into the reply.
                    _reply.readException();

                } finally {

                    _reply.recycle();

                    _data.recycle();

                }

            }

            @Override
            public void onServiceDestroy() throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();

                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {

                    _data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = mRemote
                            .transact(Stub.TRANSACTION_onServiceDestroy, _data, _reply,
                                    0);

                    if (!_status && com.bradaro.mr.notification.sdk.IServiceCallback.Stub
                            .getDefaultImpl() != null) {

                        com.bradaro.mr.notification.sdk.IServiceCallback.Stub.getDefaultImpl()
                                .onServiceDestroy();

                        return;

                    }

                    _reply.readException();

                } finally {

                    _reply.recycle();

                    _data.recycle();

                }

            }

        }

        public static boolean setDefaultImpl(
                com.bradaro.mr.notification.sdk.IServiceCallback impl) {

            // The first non-null impl is kept; every later call returns false and leaves it in
            // place.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {

                Proxy.sDefaultImpl = impl;

                return true;

            }

            return false;

        }

        public static com.bradaro.mr.notification.sdk.IServiceCallback getDefaultImpl() {

            return Proxy.sDefaultImpl;

        }

    }

    void onTrimMemory(int level) throws android.os.RemoteException;

    void onServiceDestroy() throws android.os.RemoteException;

    /**
     * No-op callback whose asBinder returns null; it can be installed as the fallback with
     * setDefaultImpl.
     */
    class Default implements com.bradaro.mr.notification.sdk.IServiceCallback {
        @Override
        public void onTrimMemory(int level) throws android.os.RemoteException {

        }

        @Override
        public void onServiceDestroy() throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {

            return null;

        }

    }

}
