/*
 * Binder contract for the config service: registering and removing an IConfigCallback, with or
 * without a package name, asking whether configs are loaded, and fetching three JSON config
 * strings. Proxy makes each call a blocking two-way transaction: it writes the interface token and
 * arguments, sends them, then readException rethrows any exception the service reported before the
 * result is read. Stub does the reverse on the service side, reading arguments in the same order,
 * calling the implementation, then writing writeNoException followed by the result. Callback
 * binders cross as strong binders and are turned back into IConfigCallback objects with
 * IConfigCallback.Stub.asInterface.
 */
package com.bradaro.mr.sdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")// auto generated AIDL
public interface IConfigService extends android.os.IInterface {
    /**
     * Token written first in every Proxy request and checked by Stub before any user-range call is
     * dispatched.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.config.IConfigService";

    /**
     * The callback crosses as a binder; in another process the service receives an IConfigCallback
     * Proxy for it rather than the object itself.
     */
    void registerDeviceConfigCallback(IConfigCallback callback) throws RemoteException;

    void unregisterDeviceConfigCallback(IConfigCallback callback) throws RemoteException;

    boolean isDeviceConfigsLoaded() throws RemoteException;

    String getAllDeviceConfigsJson() throws RemoteException;

    String getDeviceGlobalConfigsJson() throws RemoteException;

    String getDeviceLocalConfigsJson() throws RemoteException;

    void registerDeviceConfigCallbackForPackage(String packageName, IConfigCallback callback) throws RemoteException;

    void unregisterDeviceConfigCallbackForPackage(String packageName, IConfigCallback callback) throws RemoteException;

    static abstract class Stub extends Binder implements IConfigService {
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION and must match between Stub
         * and Proxy; changing an offset or the order would send a request to the wrong method.
         */
        static final int TRANSACTION_registerDeviceConfigCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterDeviceConfigCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isDeviceConfigsLoaded = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAllDeviceConfigsJson = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getDeviceGlobalConfigsJson = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDeviceLocalConfigsJson = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerDeviceConfigCallbackForPackage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unregisterDeviceConfigCallbackForPackage = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConfigService asInterface(IBinder iBinder) {
            // A null binder yields a null service; ConfigAPI then hits NullPointerException on
            // each call and treats it like a remote failure.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the implementation itself, so calls run directly without
            // parceling.
            if (iInterface != null && iInterface instanceof IConfigService) {
                return (IConfigService) iInterface;
            }
            return new IConfigService.Stub.Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A caller that wrote a different token fails here before any method runs.
                data.enforceInterface(descriptor);
            }
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_registerDeviceConfigCallback:
                        // If the client wrote a null callback, asInterface turns it into null for
                        // the implementation.
                        registerDeviceConfigCallback(IConfigCallback.Stub.asInterface(data.readStrongBinder()));
                        // writeNoException is written before any result so the status header that
                        // Proxy reads with readException comes first.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterDeviceConfigCallback:
                        unregisterDeviceConfigCallback(IConfigCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;

                    case TRANSACTION_isDeviceConfigsLoaded:
                        boolean result = isDeviceConfigsLoaded();
                        reply.writeNoException();
                        // The boolean travels as an int, 1 for true and 0 for false; Proxy treats
                        // any nonzero value as true.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    case TRANSACTION_getAllDeviceConfigsJson:
                        String allDeviceConfigsJson = getAllDeviceConfigsJson();
                        reply.writeNoException();
                        reply.writeString(allDeviceConfigsJson);
                        return true;
                    case TRANSACTION_getDeviceGlobalConfigsJson:
                        String globalDeviceConfigsJson = getDeviceGlobalConfigsJson();
                        reply.writeNoException();
                        reply.writeString(globalDeviceConfigsJson);
                        return true;
                    case TRANSACTION_getDeviceLocalConfigsJson:
                        String localDeviceConfigsJson = getDeviceLocalConfigsJson();
                        reply.writeNoException();
                        reply.writeString(localDeviceConfigsJson);
                        return true;

                    case TRANSACTION_registerDeviceConfigCallbackForPackage:
                        // Arguments are read in the order Proxy writes them, package name first
                        // and then the callback binder; swapping them on one side would misread
                        // both.
                        registerDeviceConfigCallbackForPackage(data.readString(), IConfigCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterDeviceConfigCallbackForPackage:
                        unregisterDeviceConfigCallbackForPackage(data.readString(), IConfigCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;

                }
                // Unmatched codes go to Binder's default handling, whose result is returned.
                return super.onTransact(code, data, reply, flags);
            }
            // INTERFACE_TRANSACTION is answered with the descriptor string.
            reply.writeString(descriptor);
            return true;
        }

        private static class Proxy implements IConfigService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void registerDeviceConfigCallback(IConfigCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                // A second parcel receives the reply; flags 0 makes the transaction two-way, so
                // the call blocks until the service answers.
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerDeviceConfigCallback, obtain, obtain2, 0);
                    // Rethrows an exception the service wrote into the reply instead of returning
                    // normally.
                    obtain2.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void unregisterDeviceConfigCallback(IConfigCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterDeviceConfigCallback, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public boolean isDeviceConfigsLoaded() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean loaded = false;
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the reply carries the status header and then one
                    // int.
                    mRemote.transact(Stub.TRANSACTION_isDeviceConfigsLoaded, obtain, obtain2, 0);
                    obtain2.readException();
                    // Any nonzero int reads as true; with the Stub above, 1 gives true and 0 gives
                    // false.
                    if (obtain2.readInt() != 0) {
                        loaded = true;
                    }
                    // The value is computed before finally recycles the reply parcel, so recycling
                    // cannot change it.
                    return loaded;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getAllDeviceConfigsJson() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllDeviceConfigsJson, obtain, obtain2, 0);
                    obtain2.readException();
                    // readString yields null when the service wrote a null string; ConfigAPI
                    // passes that null on to its caller.
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getDeviceGlobalConfigsJson() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceGlobalConfigsJson, obtain, obtain2, 0);
                    obtain2.readException();
                    // Same reply layout as getAllDeviceConfigsJson: status header, then one string
                    // that may be null.
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getDeviceLocalConfigsJson() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceLocalConfigsJson, obtain, obtain2, 0);
                    obtain2.readException();
                    // Same reply layout as getAllDeviceConfigsJson: status header, then one string
                    // that may be null.
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            public void registerDeviceConfigCallbackForPackage(String packageName, IConfigCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Package name goes before the callback, the order the matching Stub case
                    // reads them in.
                    obtain.writeString(packageName);
                    obtain.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerDeviceConfigCallbackForPackage, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void unregisterDeviceConfigCallbackForPackage(String packageName, IConfigCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Same order as the register call: package name, then callback binder.
                    obtain.writeString(packageName);
                    obtain.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterDeviceConfigCallbackForPackage, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    // No-op implementation.
    class Default implements IConfigService {
        public IBinder asBinder() {
            return null;
        }

        public String getAllDeviceConfigsJson() throws RemoteException {
            return null;
        }

        public String getDeviceGlobalConfigsJson() throws RemoteException {
            return null;
        }

        public String getDeviceLocalConfigsJson() throws RemoteException {
            return null;
        }

        /**
         * Reports configs as not loaded, and the getters above return null, the same values
         * ConfigAPI gives back when a call fails.
         */
        public boolean isDeviceConfigsLoaded() throws RemoteException {
            return false;
        }

        public void registerDeviceConfigCallback(IConfigCallback callback) throws RemoteException {
        }

        public void registerDeviceConfigCallbackForPackage(String packageName, IConfigCallback callback) throws RemoteException {
        }

        public void unregisterDeviceConfigCallback(IConfigCallback callback) throws RemoteException {
        }

        public void unregisterDeviceConfigCallbackForPackage(String packageName, IConfigCallback callback) throws RemoteException {
        }
    }
}
