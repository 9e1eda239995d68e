/*
 * Defines a one-way binder callback through which a notification service reports received, updated
 * and cancelled notifications, and the end of a registration, to a listener in another process. A
 * sender gets a Proxy through Stub.asInterface. Each Proxy call writes the interface token and its
 * arguments into a parcel and sends it with a transaction code. The receiving Stub checks the
 * token, reads the arguments in the same layout and calls its own implementation of the method.
 * The _Parcel helpers define the null markers used in that layout, and Default is an
 * implementation that ignores every call.
 */
package com.bradaro.mr.common.sdk.notification;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface INotificationCallback extends IInterface
{
    /**
     * Written as the interface token by every Proxy call and checked by Stub.onTransact. Both ends
     * must use the same string or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.bradaro.mr.common.sdk.notification.INotificationCallback";

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements INotificationCallback
    {
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INotificationCallback interface,
         * generating a proxy if needed.
         */
        public static INotificationCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Within the same process the binder returns the Stub itself, so calls go straight to
            // it without parcelling. A binder from another process yields a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof INotificationCallback))) {
                return ((INotificationCallback)iin);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only the method codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION are sent without one and are not checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                // Answers a query for the interface name by writing the descriptor into the reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onNotificationReceived:
                {
                    Notification notification;
                    // A leading int of 0 means the sender passed null, so the implementation can
                    // receive a null notification.
                    notification = _Parcel.readTypedObject(data, Notification.CREATOR);
                    this.onNotificationReceived(notification);
                    break;
                }
                case TRANSACTION_onNotificationUpdated:
                {
                    Notification notification;
                    notification = _Parcel.readTypedObject(data, Notification.CREATOR);
                    this.onNotificationUpdated(notification);
                    break;
                }
                case TRANSACTION_onNotificationCancelled:
                {
                    Notification notification;
                    notification = _Parcel.readTypedObject(data, Notification.CREATOR);
                    this.onNotificationCancelled(notification);
                    break;
                }
                case TRANSACTION_onNotificationsCancelled:
                {
                    List<Notification> notifications;
                    // Reads the count written by _Parcel.writeTypedList, where -1 gives a null
                    // list, then each item with its own null marker.
                    notifications = data.createTypedArrayList(Notification.CREATOR);
                    this.onNotificationsCancelled(notifications);
                    break;
                }
                case TRANSACTION_onUnregistered:
                {
                    this.onUnregistered();
                    break;
                }
                default:
                {
                    // Unrecognised codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true tells the binder the transaction was handled; these one-way methods
            // write nothing to the reply.
            return true;
        }

        private static class Proxy implements INotificationCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void onNotificationReceived(Notification notification) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, notification, 0);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // receiver. No result or exception from the listener's code reaches the
                    // sender.
                    mRemote.transact(Stub.TRANSACTION_onNotificationReceived, _data, null, FLAG_ONEWAY);
                }
                finally {
                    // The parcel is recycled in finally so it goes back to the pool even when
                    // transact throws.
                    _data.recycle();
                }
            }

            @Override public void onNotificationUpdated(Notification notification) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, notification, 0);
                    mRemote.transact(Stub.TRANSACTION_onNotificationUpdated, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onNotificationCancelled(Notification notification) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, notification, 0);
                    mRemote.transact(Stub.TRANSACTION_onNotificationCancelled, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onNotificationsCancelled(List<Notification> notifications) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the local list writer so the layout matches createTypedArrayList on the
                    // Stub side.
                    _Parcel.writeTypedList(_data, notifications, 0);
                    mRemote.transact(Stub.TRANSACTION_onNotificationsCancelled, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onUnregistered() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onUnregistered, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are positional. Both sides compile against these constants, so reordering or
         * renumbering them would route calls to the wrong method.
         */
        static final int TRANSACTION_onNotificationReceived = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onNotificationUpdated = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNotificationCancelled = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onNotificationsCancelled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUnregistered = IBinder.FIRST_CALL_TRANSACTION + 4;
    }

    public void onNotificationReceived(Notification notification) throws RemoteException;

    public void onNotificationUpdated(Notification notification) throws RemoteException;

    public void onNotificationCancelled(Notification notification) throws RemoteException;

    public void onNotificationsCancelled(List<Notification> notifications) throws RemoteException;

    public void onUnregistered() throws RemoteException;

    /**
     * Null-aware parcel helpers used by Proxy and Stub. Each object is preceded by an int marker:
     * 1 if present, 0 if null.
     */
    static class _Parcel
    {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> val, int parcelableFlags) {
            if (val == null) {
                parcel.writeInt(-1);
                return;
            }
            // A list is written as its size followed by each item with its marker. Three items
            // with the middle one null give 3, 1, item, 0, 1, item; a null list is just -1.
            final int n = val.size();
            parcel.writeInt(n);
            int i = 0;
            while (i < n) {
                T item = val.get(i);
                writeTypedObject(parcel, item, parcelableFlags);
                i++;
            }
        }
    }
    /** Default implementation for INotificationCallback. */
    public static class Default implements INotificationCallback
    {
        /**
         * Ignores the notification, as do the other callbacks below.
         */
        @Override public void onNotificationReceived(Notification notification) throws RemoteException
        {
        }

        @Override public void onNotificationUpdated(Notification notification) throws RemoteException
        {
        }

        @Override public void onNotificationCancelled(Notification notification) throws RemoteException
        {
        }

        @Override public void onNotificationsCancelled(List<Notification> notifications) throws RemoteException
        {
        }

        @Override public void onUnregistered() throws RemoteException
        {
        }

        @Override
        public IBinder asBinder() {
            // Has no binder, so it cannot be sent to another process.
            return null;
        }
    }
}
