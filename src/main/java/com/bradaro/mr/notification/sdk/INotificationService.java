/*
 * Defines a two-way binder contract: fetching a binder by an int type, switching logging on or
 * off, and registering or unregistering an IServiceCallback. A caller turns a service binder into
 * this interface with Stub.asInterface. For a remote binder that yields a Proxy, which writes the
 * interface token and the arguments into a Parcel, sends them under a transaction code and reads
 * the reply. On the service side, Stub.onTransact checks the token, reads the arguments in the
 * same order and calls the matching abstract method. Proxy and onTransact share the codes and the
 * argument order, so both must change together. A process-wide fallback implementation can be
 * installed once, and each Proxy method uses it only when transact returns false.
 */
package com.bradaro.mr.notification.sdk;

public interface INotificationService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.bradaro.mr.notification.sdk.INotificationService {
        /**
         * Interface token written at the head of every outgoing call and checked by
         * enforceInterface on receipt. It is also the key attachInterface registers the local
         * object under, which is how asInterface finds a same-process object without building a
         * proxy.
         */
        private static final java.lang.String DESCRIPTOR = "com.bradaro.mr.notification.sdk.INotificationService";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must
         * agree on every number. Inserting or reordering a code shifts the numbers a peer built
         * against the old numbering would send.
         */
        static final int TRANSACTION_queryBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_setLogging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_registerServiceCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_unregisterServiceCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {

            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // inside the same process, so asInterface hands back the object itself and calls skip
            // Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);

        }

        /**
         * Cast an IBinder object into an com.bradaro.mr.notification.sdk.INotificationService interface,
         * generating a proxy if needed.
         */
        public static com.bradaro.mr.notification.sdk.INotificationService asInterface(
                android.os.IBinder obj) {

            // A null binder maps to a null service, not to a proxy wrapping nothing.
            if ((obj == null)) {

                return null;

            }

            // This is non-null only for a local object attached with this descriptor. For a binder
            // from another process it is null, and control falls through to building a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (((iin != null) && (iin instanceof com.bradaro.mr.notification.sdk.INotificationService))) {

                return ((com.bradaro.mr.notification.sdk.INotificationService) iin);

            }

            // A new Proxy is built on every call with no caching, so two calls for the same remote
            // binder give distinct wrapper objects that share one asBinder().
            return new com.bradaro.mr.notification.sdk.INotificationService.Stub.Proxy(obj);

        }

        @Override
        public android.os.IBinder asBinder() {

            return this;

        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {

            switch (code) {

                // Answers the framework's descriptor query with no token check, so any caller can
                // learn which interface this binder implements.
                case INTERFACE_TRANSACTION: {

                    reply.writeString(DESCRIPTOR);

                    return true;

                }

                case TRANSACTION_queryBinder: {

                    // Throws if the caller's token differs from DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);

                    int _arg0;

                    _arg0 = data.readInt();

                    android.os.IBinder _result = this.queryBinder(_arg0);

                    // The no-exception marker has to come before the result, because Proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();

                    reply.writeStrongBinder(_result);

                    return true;

                }

                case TRANSACTION_setLogging: {

                    data.enforceInterface(DESCRIPTOR);

                    boolean _arg0;

                    // Booleans travel as ints: any non-zero value reads as true, matching the 1 or
                    // 0 that Proxy writes.
                    _arg0 = (0 != data.readInt());

                    this.setLogging(_arg0);

                    reply.writeNoException();

                    return true;

                }

                case TRANSACTION_registerServiceCallback: {

                    data.enforceInterface(DESCRIPTOR);

                    com.bradaro.mr.notification.sdk.IServiceCallback _arg0;

                    // The callback arrives as a binder and is wrapped back into an
                    // IServiceCallback. A null binder becomes a null callback, which is passed to
                    // the implementation unchanged.
                    _arg0 = com.bradaro.mr.notification.sdk.IServiceCallback.Stub
                            .asInterface(data.readStrongBinder());

                    this.registerServiceCallback(_arg0);

                    reply.writeNoException();

                    return true;

                }

                case TRANSACTION_unregisterServiceCallback: {

                    data.enforceInterface(DESCRIPTOR);

                    com.bradaro.mr.notification.sdk.IServiceCallback _arg0;

                    // For a remote caller, asInterface builds a new Proxy here, so it is a
                    // different object from the one received at registration. Matching a
                    // registered callback therefore has to compare asBinder() results.
                    _arg0 = com.bradaro.mr.notification.sdk.IServiceCallback.Stub
                            .asInterface(data.readStrongBinder());

                    this.unregisterServiceCallback(_arg0);

                    reply.writeNoException();

                    return true;

                }

                default: {

                    // Codes not handled above go to Binder, which serves framework codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);

                }

            }

        }

        private static class Proxy implements com.bradaro.mr.notification.sdk.INotificationService {
            /**
             * Static, so one fallback is shared by every proxy of this interface;
             * Stub.setDefaultImpl sets it at most once.
             */
            public static com.bradaro.mr.notification.sdk.INotificationService sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {

                mRemote = remote;

            }

            @Override
            public android.os.IBinder asBinder() {

                // Returns the remote binder rather than this proxy, so two proxies for one service
                // give the same asBinder().
                return mRemote;

            }

            public java.lang.String getInterfaceDescriptor() {

                return DESCRIPTOR;

            }

            @Override
            public android.os.IBinder queryBinder(int messengerType)
                    throws android.os.RemoteException {

                // Both parcels come from the pool and are returned in the finally block, even when
                // transact or readException throws or the fallback path returns early.
                android.os.Parcel _data = android.os.Parcel.obtain();

                android.os.Parcel _reply = android.os.Parcel.obtain();

                android.os.IBinder _result;

                try {

                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeInt(messengerType);

                    // Flags of 0 make a blocking two-way call that waits for the service's reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryBinder, _data, _reply,
                            0);

                    // transact returns false when the remote side did not handle the code. Only in
                    // that case, and only when a fallback is installed, the call is redirected to
                    // the fallback and no reply is read.
                    if (!_status && com.bradaro.mr.notification.sdk.INotificationService
                            .Stub.getDefaultImpl() != null) {

                        return com.bradaro.mr.notification.sdk.INotificationService
                                .Stub.getDefaultImpl().queryBinder(messengerType);

                    }

                    // Rethrows here any exception the service wrote into the reply. It must be
                    // read before the result, mirroring the order in which onTransact wrote them.
                    _reply.readException();

                    _result = _reply.readStrongBinder();

                } finally {

                    _reply.recycle();

                    _data.recycle();

                }

                return _result;

            }

            @Override
            public void setLogging(boolean on) throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();

                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {

                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Encoded as 1 or 0 to match onTransact's non-zero test.
                    _data.writeInt(((on) ? (1) : (0)));

                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLogging, _data, _reply,
                            0);

                    if (!_status && com.bradaro.mr.notification.sdk.INotificationService.Stub
                            .getDefaultImpl() != null) {

                        com.bradaro.mr.notification.sdk.INotificationService.Stub
                                .getDefaultImpl().setLogging(on);

                        return;

                    }

                    _reply.readException();

                } finally {

                    _reply.recycle();

                    _data.recycle();

                }

            }

            @Override
            public void registerServiceCallback(
                    com.bradaro.mr.notification.sdk.IServiceCallback callback)
                    throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();

                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {

                    _data.writeInterfaceToken(DESCRIPTOR);

                    // The callback is sent as its binder so the service can call back into it; a
                    // null callback goes as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerServiceCallback,
                            _data, _reply, 0);

                    if (!_status && com.bradaro.mr.notification.sdk.INotificationService.Stub
                            .getDefaultImpl() != null) {

                        com.bradaro.mr.notification.sdk.INotificationService.Stub
                                .getDefaultImpl().registerServiceCallback(callback);

                        return;

                    }

                    _reply.readException();

                } finally {

                    _reply.recycle();

                    _data.recycle();

                }

            }

            @Override
            public void unregisterServiceCallback(
                    com.bradaro.mr.notification.sdk.IServiceCallback callback)
                    throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();

                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {

                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterServiceCallback,
                            _data, _reply, 0);

                    if (!_status && com.bradaro.mr.notification.sdk.INotificationService.Stub
                            .getDefaultImpl() != null) {

                        com.bradaro.mr.notification.sdk.INotificationService.Stub
                                .getDefaultImpl().unregisterServiceCallback(callback);

                        return;

                    }

                    _reply.readException();

                } finally {

                    _reply.recycle();

                    _data.recycle();

                }

            }

        }

        /**
         * Installs the fallback once only. It returns false and changes nothing if a fallback is
         * already set or impl is null.
         */
        public static boolean setDefaultImpl(
                com.bradaro.mr.notification.sdk.INotificationService impl) {

            if ((Proxy.sDefaultImpl == null) && (impl != null)) {

                Proxy.sDefaultImpl = impl;

                return true;

            }

            return false;

        }

        public static com.bradaro.mr.notification.sdk.INotificationService getDefaultImpl() {

            return Proxy.sDefaultImpl;

        }

    }

    /**
     * Returns whatever binder the implementation maps to messengerType. Through Proxy, a reply
     * that carries no binder reads as null.
     */
    android.os.IBinder queryBinder(int messengerType) throws android.os.RemoteException;

    void setLogging(boolean on) throws android.os.RemoteException;

    void registerServiceCallback(com.bradaro.mr.notification.sdk.IServiceCallback callback)
            throws android.os.RemoteException;

    void unregisterServiceCallback(com.bradaro.mr.notification.sdk.IServiceCallback callback)
            throws android.os.RemoteException;

    /**
     * No-op implementation: queryBinder and asBinder return null and the other calls do nothing.
     * It can be installed as the fallback with Stub.setDefaultImpl.
     */
    class Default implements com.bradaro.mr.notification.sdk.INotificationService {
        @Override
        public android.os.IBinder queryBinder(int messengerType) throws android.os.RemoteException {

            return null;

        }

        @Override
        public void setLogging(boolean on) throws android.os.RemoteException {

        }

        @Override
        public void registerServiceCallback(
                com.bradaro.mr.notification.sdk.IServiceCallback callback)
                throws android.os.RemoteException {

        }

        @Override
        public void unregisterServiceCallback(
                com.bradaro.mr.notification.sdk.IServiceCallback callback)
                throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {

            return null;

        }

    }

}
