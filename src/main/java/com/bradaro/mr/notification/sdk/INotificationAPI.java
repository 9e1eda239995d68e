/*
 * Defines the binder contract between a notification service and its clients, covering channels,
 * per-package status, callbacks, queries and create, update and cancel of notifications. A client
 * gets an INotificationAPI from Stub.asInterface. Across processes that object is a Proxy, which
 * writes the interface token and the arguments into a Parcel, sends them with a transaction code,
 * and reads back an exception marker and then the result. The service subclasses Stub, whose
 * onTransact reads the same fields in the same order, calls the subclass's method and writes the
 * reply. Both ends must agree on every code and on the field order of every call. Default is a
 * do-nothing implementation, and a static default implementation shared by all proxies receives a
 * call when the remote side does not handle its code.
 */
package com.bradaro.mr.notification.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the notification service.
 */
public interface INotificationAPI extends IInterface {
    
    //Create, query and delete channels
    void createChannel(final NotificationChannel channel) throws RemoteException;
    /**
     * Over binder the list travels as a typed list, so a null list from the service reaches the
     * client as null, not as an empty list.
     */
    List<NotificationChannel> getChannels(final String pkg) throws RemoteException;
    void deleteChannel(final String pkg, final String channelId) throws RemoteException;
    void deleteAllChannels(final String pkg) throws RemoteException;
    
    //Add/Remove callbacks
    void registerCallback(final String pkg, final INotificationCallback cb) throws RemoteException;
    /**
     * The callback crosses the process boundary as a binder, so the service receives an object
     * built from that binder rather than the caller's own instance.
     */
    void unregisterCallback(final String pkg, final INotificationCallback cb) throws RemoteException;
    
    //Notification status per package
    void setNotificationStatus(final String pkg, final boolean status, final String tags) throws RemoteException;
    /**
     * Over binder the boolean travels as an int, 1 for true and 0 for false, and any nonzero int
     * reads back as true.
     */
    boolean getNotificationStatus(final String pkg) throws RemoteException;
    
    //Queries
    long getTotalNotificationCount(final String pkg) throws RemoteException;
    /**
     * The ids are sent with writeLongArray, so a null array reaches the service as null and an
     * empty array as an array of length zero.
     */
    List<Notification> getNotificationsForIds(final long ids[]) throws RemoteException;
    List<Notification> pullAll(final String pkg) throws RemoteException;
    List<Notification> pullAllFrom(final String pkg, final String tag) throws RemoteException;
    Notification pullLatest(final String pkg) throws RemoteException;
    List<Notification> pullLatestWithCount(final String pkg, final int count) throws RemoteException;
    /**
     * The two ints are written start first, then end, and onTransact reads them in that order.
     */
    BatchLoader pullBatches(final String pkg, final int startInclusive, final int endExclusive) throws RemoteException;
    BatchLoader pullAllBatches(final String pkg, final int batchSize) throws RemoteException;
    
    //CRUD
    boolean notify(final Notification notification) throws RemoteException;
    boolean update(final Notification notification) throws RemoteException;
    boolean cancel(final Notification notification) throws RemoteException;
    boolean cancelWithNotificationId(final String pkg, final String tag, final String notificationId) throws RemoteException;
    void cancelGroup(final String pkg, final String tag, final String groupId) throws RemoteException;
    void cancelChannel(final String pkg, final String channelId) throws RemoteException;
    void cancelAll(final String pkg) throws RemoteException;
    
    /**
     * Base class for the service side and factory for the client side: it is itself a Binder, so
     * an instance can be returned from a service's bind, and it decodes each incoming transaction
     * into a call on the abstract methods.
     */
    abstract class Stub extends Binder implements INotificationAPI {
        /**
         * Interface token written first by every Proxy call and checked by enforceInterface in
         * every handled case of onTransact; it is also the key that attachInterface and
         * queryLocalInterface use, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.bradaro.mr.notification.sdk.INotificationAPI";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and follow their own order,
         * not the order of the interface methods; the Proxy and onTransact both use these
         * constants, so a peer across processes must use the same number for each method or calls
         * land on the wrong case.
         */
        static final int TRANSACTION_createChannel = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getChannels = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_deleteChannel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_deleteAllChannels = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_notify = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cancelWithNotificationId = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_cancelGroup = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_cancelChannel = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_pullAll = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_pullAllFrom = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_pullLatest = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_pullLatestWithCount = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setNotificationStatus = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getNotificationStatus = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getTotalNotificationCount = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getNotificationsForIds = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_pullBatches = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_pullAllBatches = (IBinder.FIRST_CALL_TRANSACTION + 22);
        
        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets asInterface in
         * the same process hand back this object directly instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder; if the binder belongs to this process and carries this
         * descriptor, returns the local object so calls run directly without parceling; otherwise
         * wraps the binder in a new Proxy on each call.
         */
        public static INotificationAPI asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // instanceof is false for null, so the cast runs only on a non-null local object of
            // this interface.
            if (iin != null && iin instanceof INotificationAPI) {
                return (INotificationAPI) iin;
            }
            return new Proxy(binder);
        }
        
        @Override
        public boolean onTransact(int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            switch (code) {
                // Standard query for the interface name; it carries no interface token, so the
                // descriptor is written back without calling enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_createChannel: {
                    data.enforceInterface(descriptor);
                    final NotificationChannel channel;
                    // The leading int is the presence flag written by the Proxy: 0 means the
                    // caller passed null, any other value means a parcelable follows.
                    if (data.readInt() != 0) {
                        channel = NotificationChannel.CREATOR.createFromParcel(data);
                    } else {
                        channel = null;
                    }
                    this.createChannel(channel);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannels: {
                    data.enforceInterface(descriptor);
                    // writeTypedList writes the count and then each element with its own presence
                    // flag; a null list is written with a count of -1, which the Proxy's
                    // createTypedArrayList turns back into null.
                    final List list = this.getChannels(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_deleteChannel: {
                    data.enforceInterface(descriptor);
                    // Java evaluates arguments left to right, so the first readString is pkg and
                    // the second channelId, matching the write order in the Proxy; swapping the
                    // writes on either side swaps the values.
                    this.deleteChannel(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteAllChannels: {
                    data.enforceInterface(descriptor);
                    this.deleteAllChannels(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notify: {
                    data.enforceInterface(descriptor);
                    final Notification notification;
                    if (data.readInt() != 0) {
                        notification = Notification.CREATOR.createFromParcel(data);
                    } else {
                        notification = null;
                    }
                    final boolean result = this.notify(notification);
                    reply.writeNoException();
                    // Booleans go back as an int, 1 for true and 0 for false, which the Proxy
                    // reads with readInt.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_update: {
                    data.enforceInterface(descriptor);
                    final Notification notification;
                    if (data.readInt() != 0) {
                        notification = Notification.CREATOR.createFromParcel(data);
                    } else {
                        notification = null;
                    }
                    final boolean result = this.update(notification);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(descriptor);
                    final Notification notification;
                    if (data.readInt() != 0) {
                        notification = Notification.CREATOR.createFromParcel(data);
                    } else {
                        notification = null;
                    }
                    final boolean result = this.cancel(notification);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancelWithNotificationId: {
                    data.enforceInterface(descriptor);
                    // Strings are read in the order pkg, tag, notificationId, the same order the
                    // Proxy writes them.
                    final boolean result = this.cancelWithNotificationId(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancelGroup: {
                    data.enforceInterface(descriptor);
                    // Reads pkg, tag and groupId in that order; nothing but the exception marker
                    // is written back because the method returns void.
                    this.cancelGroup(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelChannel: {
                    data.enforceInterface(descriptor);
                    this.cancelChannel(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelAll: {
                    data.enforceInterface(descriptor);
                    this.cancelAll(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pullAll: {
                    data.enforceInterface(descriptor);
                    final List result = this.pullAll(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_pullAllFrom: {
                    data.enforceInterface(descriptor);
                    // Reads pkg, then tag, matching the Proxy's write order.
                    final List result = this.pullAllFrom(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_pullLatest: {
                    data.enforceInterface(descriptor);
                    final Notification result = this.pullLatest(data.readString());
                    reply.writeNoException();
                    // A null result is written as presence flag 0 with nothing after it, so the
                    // Proxy's pullLatest returns null; otherwise flag 1 and the notification
                    // follow.
                    if (result != null) {
                        reply.writeInt(1);
                        // The flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking
                        // the object as a return value rather than an argument.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_pullLatestWithCount: {
                    data.enforceInterface(descriptor);
                    // pkg is read before count, matching the Proxy, which writes the string first
                    // and the int second.
                    final List result = this.pullLatestWithCount(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    // The callback arrives as a raw binder and is turned back into an
                    // INotificationCallback by that interface's Stub.asInterface before reaching
                    // the implementation.
                    this.registerCallback(data.readString(), INotificationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    this.unregisterCallback(data.readString(), INotificationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationStatus: {
                    data.enforceInterface(descriptor);
                    // The int between the two strings is the status flag; any nonzero value
                    // becomes true, and tags is read last.
                    this.setNotificationStatus(data.readString(), data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotificationStatus: {
                    data.enforceInterface(descriptor);
                    final boolean result = this.getNotificationStatus(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTotalNotificationCount: {
                    data.enforceInterface(descriptor);
                    // The count goes back as a long, read with readLong in the Proxy.
                    final long result = this.getTotalNotificationCount(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getNotificationsForIds: {
                    data.enforceInterface(descriptor);
                    // createLongArray reads the length written by writeLongArray and returns null
                    // when the Proxy sent a null array.
                    final List result = this.getNotificationsForIds(data.createLongArray());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_pullBatches: {
                    data.enforceInterface(descriptor);
                    // The two ints are read start then end, matching the Proxy's write order.
                    final BatchLoader result = this.pullBatches(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    // Same presence-flag scheme as pullLatest: flag 0 with no body for null, flag
                    // 1 followed by the loader otherwise.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_pullAllBatches: {
                    data.enforceInterface(descriptor);
                    final BatchLoader result = this.pullAllBatches(data.readString(), data.readInt());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes not listed above go to Binder.onTransact, which handles the platform's own
            // transactions and returns false for anything else; a false result reaches the client
            // as a false return from transact.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Sets the process-wide fallback used by every Proxy; only the first non-null value is
         * accepted, later calls and null return false, and the code shown offers no way to clear
         * or replace it.
         */
        public static boolean setDefaultImpl(final INotificationAPI impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        
        /**
         * Read by each Proxy method after a transaction that the remote side did not handle.
         */
        public static INotificationAPI getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        
        @Override
        public IBinder asBinder() {
            // Stub is itself the Binder, so the object passed around is the instance.
            return this;
        }
        
        /**
         * Client-side implementation for a binder in another process; each method sends one
         * synchronous transaction and blocks until the reply arrives.
         */
        private static class Proxy implements INotificationAPI {
            /**
             * Static, so one fallback is shared by all Proxy instances in the process; set through
             * Stub.setDefaultImpl.
             */
            public static INotificationAPI sDefaultImpl;
            /**
             * Binder of the remote service; every call is sent through it and asBinder returns it.
             */
            private IBinder mRemote;
            
            Proxy(final IBinder remote) {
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
            public void createChannel(final NotificationChannel channel) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that onTransact checks: 1 followed by the channel's
                    // parcel form, or 0 alone for null.
                    if (channel != null) {
                        data.writeInt(1);
                        channel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    final boolean status = mRemote.transact(TRANSACTION_createChannel, data, reply, 0);
                    // transact returns false only when the remote side did not handle the code;
                    // then, if a default implementation is set, the call goes to it instead,
                    // otherwise the reply is read as usual.
                    if (status || getDefaultImpl() == null) {
                        // readException rethrows on this side any exception the service wrote into
                        // the reply; when writeNoException was written it returns and the result
                        // fields follow.
                        reply.readException();
                        return;
                    }
                    // Fallback path: the same arguments are passed to the shared default
                    // implementation, and the parcels are still recycled by the finally block.
                    getDefaultImpl().createChannel(channel);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public List<NotificationChannel> getChannels(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_getChannels, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Builds a new list from the reply, so the returned objects stay usable
                        // after the finally block recycles the parcel; a count of -1 yields null.
                        return reply.createTypedArrayList(NotificationChannel.CREATOR);
                    }
                    return getDefaultImpl().getChannels(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void deleteChannel(final String pkg, final String channelId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // Field order pkg then channelId must match the two readString calls in
                    // onTransact.
                    data.writeString(channelId);
                    final boolean status = mRemote.transact(TRANSACTION_deleteChannel, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().deleteChannel(pkg, channelId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void deleteAllChannels(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_deleteAllChannels, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().deleteAllChannels(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public boolean notify(final Notification notification) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Starts as true so that the expression after readException can only keep it
                    // or turn it false.
                    boolean result = true;
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    final boolean status = mRemote.transact(TRANSACTION_notify, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // A nonzero reply int keeps result at true and zero sets it to false; for
                        // example a reply of 1 returns true and a reply of 0 returns false.
                        result = reply.readInt() != 0 ? result : false;
                        return result;
                    }
                    // Reached only when transact returned false and a default implementation is
                    // set.
                    return getDefaultImpl().notify(notification);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public boolean update(final Notification notification) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean result = true;
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    final boolean status = mRemote.transact(TRANSACTION_update, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Same decoding as notify: the service wrote 1 or 0 for its boolean
                        // result.
                        result = reply.readInt() != 0 ? result : false;
                        return result;
                    }
                    return getDefaultImpl().update(notification);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public boolean cancel(final Notification notification) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean result = true;
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    final boolean status = mRemote.transact(TRANSACTION_cancel, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Same decoding as notify: a reply int of 0 returns false, anything else
                        // true.
                        result = reply.readInt() != 0 ? result : false;
                        return result;
                    }
                    return getDefaultImpl().cancel(notification);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public boolean cancelWithNotificationId(final String pkg, final String tag, final String notificationId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(tag);
                    data.writeString(notificationId);
                    final boolean status = mRemote.transact(TRANSACTION_cancelWithNotificationId, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Reads the int that onTransact wrote for the boolean result, 1 for true
                        // and 0 for false.
                        return reply.readInt() != 0;
                    }
                    return getDefaultImpl().cancelWithNotificationId(pkg, tag, notificationId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void cancelGroup(final String pkg, final String tag, final String groupId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(tag);
                    data.writeString(groupId);
                    final boolean status = mRemote.transact(TRANSACTION_cancelGroup, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Void call, so on the fallback path nothing is read from the reply.
                    getDefaultImpl().cancelGroup(pkg, tag, groupId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void cancelChannel(final String pkg, final String channelId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(channelId);
                    final boolean status = mRemote.transact(TRANSACTION_cancelChannel, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().cancelChannel(pkg, channelId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void cancelAll(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_cancelAll, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().cancelAll(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public List<Notification> pullAll(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_pullAll, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Reply holds a typed list of notifications; the items are rebuilt through
                        // Notification.CREATOR.
                        return reply.createTypedArrayList(Notification.CREATOR);
                    }
                    return getDefaultImpl().pullAll(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public List<Notification> pullAllFrom(final String pkg, final String tag) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(tag);
                    final boolean status = mRemote.transact(TRANSACTION_pullAllFrom, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArrayList(Notification.CREATOR);
                    }
                    return getDefaultImpl().pullAllFrom(pkg, tag);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public Notification pullLatest(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                // Declared outside the try so both branches of the presence check assign it before
                // it is returned.
                Notification result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_pullLatest, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Presence flag written by onTransact: 0 means the service returned null
                        // and no notification body follows.
                        if (0 != reply.readInt()) {
                            result = Notification.CREATOR.createFromParcel(reply);
                        } else {
                            result = null;
                        }
                        return result;
                    }
                    return getDefaultImpl().pullLatest(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public List<Notification> pullLatestWithCount(final String pkg, final int count) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // count is written after pkg as a plain int; its range is left to the service.
                    data.writeInt(count);
                    final boolean status = mRemote.transact(TRANSACTION_pullLatestWithCount, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArrayList(Notification.CREATOR);
                    }
                    return getDefaultImpl().pullLatestWithCount(pkg, count);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void registerCallback(final String pkg, final INotificationCallback cb) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // A null callback is sent as a null binder rather than rejected here;
                    // otherwise the callback's own binder is sent so the service can call back
                    // into this process.
                    data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
                    final boolean status = mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().registerCallback(pkg, cb);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void unregisterCallback(final String pkg, final INotificationCallback cb) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // The callback's binder is sent again, so the service can tell which
                    // registered callback to drop.
                    data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
                    final boolean status = mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().unregisterCallback(pkg, cb);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void setNotificationStatus(final String pkg, final boolean status, final String tags) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // The boolean goes as an int, 1 or 0, between the two strings.
                    data.writeInt(status ? 1 : 0);
                    data.writeString(tags);
                    // Named bstatus because the parameter status is already taken by the
                    // notification status being sent.
                    final boolean bstatus = mRemote.transact(TRANSACTION_setNotificationStatus, data, reply, 0);
                    if (bstatus || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().setNotificationStatus(pkg, status, tags);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public boolean getNotificationStatus(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_getNotificationStatus, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero reply int means true.
                        return 0 != reply.readInt();
                    }
                    return getDefaultImpl().getNotificationStatus(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public long getTotalNotificationCount(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    final boolean status = mRemote.transact(TRANSACTION_getTotalNotificationCount, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Reads the long that onTransact wrote with writeLong.
                        return reply.readLong();
                    }
                    return getDefaultImpl().getTotalNotificationCount(pkg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public List<Notification> getNotificationsForIds(final long[] ids) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeLongArray writes the length and then each element; a null array is
                    // written so that createLongArray on the service side returns null.
                    data.writeLongArray(ids);
                    final boolean status = mRemote.transact(TRANSACTION_getNotificationsForIds, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Each returned notification is rebuilt through Notification.CREATOR in
                        // the order the service listed them.
                        return reply.createTypedArrayList(Notification.CREATOR);
                    }
                    return getDefaultImpl().getNotificationsForIds(ids);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public BatchLoader pullBatches(final String pkg, final int startInclusive, final int endExclusive) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                BatchLoader result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeInt(startInclusive);
                    // Start is written before end, matching the order onTransact reads them in.
                    data.writeInt(endExclusive);
                    final boolean status = mRemote.transact(TRANSACTION_pullBatches, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        if (0 != reply.readInt()) {
                            // The loader is rebuilt from the reply through BatchLoader.CREATOR
                            // only when the presence flag is nonzero.
                            result = BatchLoader.CREATOR.createFromParcel(reply);
                        } else {
                            result = null;
                        }
                        return result;
                    }
                    return getDefaultImpl().pullBatches(pkg, startInclusive, endExclusive);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public BatchLoader pullAllBatches(final String pkg, final int batchSize) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                BatchLoader result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // batchSize is sent as a plain int with no check here; zero or negative values
                    // reach the service unchanged.
                    data.writeInt(batchSize);
                    final boolean status = mRemote.transact(TRANSACTION_pullAllBatches, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        if (0 != reply.readInt()) {
                            // Same presence-flag decoding as pullBatches; a flag of 0 returns
                            // null.
                            result = BatchLoader.CREATOR.createFromParcel(reply);
                        } else {
                            result = null;
                        }
                        return result;
                    }
                    return getDefaultImpl().pullAllBatches(pkg, batchSize);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    
    //No-op default implementation
    class Default implements INotificationAPI {
        /**
         * Does nothing, so a channel passed here is dropped without error.
         */
        @Override
        public void createChannel(final NotificationChannel channel) throws RemoteException {
        }
        
        @Override
        public List<NotificationChannel> getChannels(final String pkg) throws RemoteException {
            // Returns null rather than an empty list, so code that may receive this implementation
            // must handle a null list.
            return null;
        }
        
        @Override
        public void deleteChannel(final String pkg, final String channelId) throws RemoteException {
        }
        
        @Override
        public void deleteAllChannels(final String pkg) throws RemoteException {
        }
        
        @Override
        public boolean notify(final Notification notification) throws RemoteException {
            // Every boolean method of Default returns false, so callers see each operation as not
            // done.
            return false;
        }
        
        @Override
        public boolean update(final Notification notification) throws RemoteException {
            return false;
        }
        
        @Override
        public boolean cancel(final Notification notification) throws RemoteException {
            return false;
        }
        
        @Override
        public boolean cancelWithNotificationId(final String pkg, final String tag, final String notificationId) throws RemoteException {
            // Returns false whatever the pkg, tag and id.
            return false;
        }
        
        @Override
        public void cancelGroup(final String pkg, final String tag, final String groupId) throws RemoteException {
        }
        
        @Override
        public void cancelChannel(final String pkg, final String channelId) throws RemoteException {
        
        }
        
        @Override
        public void cancelAll(final String pkg) throws RemoteException {
        
        }
        
        @Override
        public List<Notification> pullAll(final String pkg) throws RemoteException {
            // Query methods of Default return null, not empty collections.
            return null;
        }
        
        @Override
        public List<Notification> pullAllFrom(final String pkg, final String tag) throws RemoteException {
            return null;
        }
        
        @Override
        public Notification pullLatest(final String pkg) throws RemoteException {
            // Returns null as if the package had no latest notification.
            return null;
        }
        
        @Override
        public List<Notification> pullLatestWithCount(final String pkg, final int count) throws RemoteException {
            return null;
        }
        
        @Override
        public void registerCallback(final String pkg, INotificationCallback cb) throws RemoteException {
        }
        
        @Override
        public void unregisterCallback(final String pkg, INotificationCallback cb) throws RemoteException {
        }
        
        @Override
        public void setNotificationStatus(final String pkg, boolean status, String tags) throws RemoteException {
        }
        
        @Override
        public boolean getNotificationStatus(final String pkg) throws RemoteException {
            // Reports the status as false for every package.
            return false;
        }
        
        @Override
        public long getTotalNotificationCount(final String pkg) throws RemoteException {
            // Reports a count of zero for every package.
            return 0;
        }
        
        @Override
        public List<Notification> getNotificationsForIds(final long[] ids) throws RemoteException {
            return null;
        }
        
        @Override
        public BatchLoader pullBatches(final String packageName, final int startInclusive, final int endExclusive) throws RemoteException {
            // No loader is produced; callers receive null.
            return null;
        }
        
        @Override
        public BatchLoader pullAllBatches(final String packageName, final int batchSize) throws RemoteException {
            // Returns null regardless of batchSize.
            return null;
        }
        
        @Override
        public IBinder asBinder() {
            // Returns null because Default is not backed by any binder, so it cannot be sent to
            // another process and only works as a local object or as the Proxy fallback.
            return null;
        }
    }
}
