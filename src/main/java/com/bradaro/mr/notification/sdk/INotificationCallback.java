/*
 * Binder interface through which the notification service reports received, updated and cancelled
 * notifications to a client. Stub is the receiving side: the client subclasses it, and onTransact
 * reads each incoming Parcel and calls the matching method. Proxy is the sending side: asInterface
 * wraps a remote IBinder in it, and each call writes the interface token plus arguments and sends
 * a one-way transaction, so the sender never waits for or reads a reply. Both sides must agree on
 * the descriptor, the transaction codes and the 1/0 null-marker layout for a single Notification.
 * A process-wide default implementation can take over on the sending side when a transaction
 * reports failure.
 */
package com.bradaro.mr.notification.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Notification Callback
 * Part for inter-process communication with the notification service
 */
public interface INotificationCallback extends IInterface {
    /**
     * Called for a notification that has just arrived; the argument may be null when the sender
     * passed null.
     */
    void onNotificationReceived(Notification notification) throws RemoteException;

    void onNotificationUpdated(Notification notification) throws RemoteException;

    void onNotificationCancelled(Notification notification) throws RemoteException;

    /**
     * Bulk form of cancellation, receiving a whole list in one transaction.
     */
    void onNotificationsCancelled(List<Notification> notifications) throws RemoteException;

    /**
     * Receiving-side base class; a concrete subclass supplies the four callback methods and is
     * handed out as an IBinder.
     */
    public static abstract class Stub extends Binder implements INotificationCallback {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.bradaro.mr.notification.sdk.INotificationCallback";
        /**
         * Codes 1 to 4 pick the method in onTransact and must match the codes the Proxy sends.
         */
        static final int TRANSACTION_onNotificationReceived = 1;
        static final int TRANSACTION_onNotificationUpdated = 2;
        static final int TRANSACTION_onNotificationCancelled = 3;
        static final int TRANSACTION_onNotificationsCancelled = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradaro.mr.notification.sdk.INotificationCallback interface,
         * generating a proxy if needed
         */
        public static INotificationCallback asInterface(IBinder obj) {
            // Returns null for a null binder, so callers must check the result.
            if (obj == null) return null;

            IInterface iFace = obj.queryLocalInterface(DESCRIPTOR);

            // A binder from another process has no local interface, so it is wrapped in a Proxy
            // that marshals calls; a same-process Stub is returned as itself and called directly.
            if ((iFace == null) || (!(iFace instanceof INotificationCallback))) {
                return new Proxy(obj);
            }

            return (INotificationCallback) iFace;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query so the other side can learn which
                // interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onNotificationReceived: {
                    // Rejects a Parcel whose interface token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Notification arg0;
                    // A leading 0 means the sender passed null; any other value means a serialized
                    // Notification follows.
                    if (data.readInt() != 0) {
                        arg0 = Notification.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    onNotificationReceived(arg0);
                    return true;
                }
                case TRANSACTION_onNotificationUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    Notification arg0;
                    if (data.readInt() != 0) {
                        arg0 = Notification.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    onNotificationUpdated(arg0);
                    return true;
                }
                case TRANSACTION_onNotificationCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    Notification arg0;
                    if (data.readInt() != 0) {
                        arg0 = Notification.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    onNotificationCancelled(arg0);
                    return true;
                }
                case TRANSACTION_onNotificationsCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Notification> arg0;
                    // The list carries its own length and per-item null markers, so no separate
                    // flag int is read here.
                    arg0 = data.createTypedArrayList(Notification.CREATOR);
                    // No reply is written for any of the four callbacks, matching the one-way
                    // calls the Proxy makes.
                    onNotificationsCancelled(arg0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The default can be set only once: the first non-null call wins and later calls return
         * false without replacing it.
         */
        public static boolean setDefaultImpl(INotificationCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static INotificationCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy implementation of INotificationCallback.
         */
        private static class Proxy implements INotificationCallback {
            /**
             * Shared by every Proxy in the process; used only when a transaction returns false.
             */
            public static INotificationCallback sDefaultImpl;
            private IBinder mRemote;
            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onNotificationReceived(Notification notification) throws RemoteException {
                // Obtained from the Parcel pool and always returned in the finally block, even if
                // writing or transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1/0 marker that onTransact reads before deciding whether a
                    // Notification follows.
                    if ((notification != null)) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY sends without waiting for the receiver, so no reply Parcel is
                    // passed and any exception thrown on the receiving side does not come back to
                    // the caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotificationReceived, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // On a false status the same call is repeated on the default implementation,
                    // if one was set; otherwise the failure is silently ignored.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotificationReceived(notification);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotificationUpdated(Notification notification) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((notification != null)) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotificationUpdated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotificationUpdated(notification);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotificationCancelled(Notification notification) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((notification != null)) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotificationCancelled, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotificationCancelled(notification);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotificationsCancelled(List<Notification> notifications) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList handles a null list and null items itself, so no extra marker
                    // is written here.
                    _data.writeTypedList(notifications);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotificationsCancelled, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotificationsCancelled(notifications);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    // No-op implementation of the callback.
    class Default implements INotificationCallback {


        /**
         * Returns null because this implementation is not backed by a binder; it is meant to be
         * used locally, for example as the default implementation.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onNotificationReceived(Notification notification) throws RemoteException {

        }

        @Override
        public void onNotificationUpdated(Notification notification) throws RemoteException {

        }

        @Override
        public void onNotificationCancelled(Notification notification) throws RemoteException {

        }

        @Override
        public void onNotificationsCancelled(List<Notification> notifications) throws RemoteException {

        }


    }
}
