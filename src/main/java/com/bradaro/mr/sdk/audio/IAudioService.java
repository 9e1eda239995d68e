/*
 * Defines a binder interface for setting and reading an equalizer mode, listing supported modes
 * and registering audio callbacks across processes. The service side subclasses Stub. asInterface
 * gives clients either the local object or a Proxy. The Proxy packs each call into a Parcel under
 * a numeric transaction code, and Stub.onTransact unpacks it and dispatches to the matching
 * method. Both sides must agree on the codes, on the interface token and on the order in which
 * fields are written and read. Default gives an implementation in which every method does nothing
 * or returns null or zero.
 */
package com.bradaro.mr.sdk.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAudioService extends IInterface {
    /**
     * Interface token written first in every outgoing call and checked by enforceInterface on
     * receipt; it is also the key under which Stub registers itself for local lookup.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.audio.IAudioService";

    void registerCallback(IAudioCallback callback) throws RemoteException;

    void unregisterCallback(IAudioCallback callback) throws RemoteException;

    void setEqualizerMode(byte mode) throws RemoteException;

    int[] getSupportedEqualizerModes() throws RemoteException;

    int getEqualizerMode() throws RemoteException;

    abstract class Stub extends Binder implements IAudioService {

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in this fixed order, which differs from the
         * declaration order above. Proxy and onTransact both use these constants, so renumbering
         * them for one side alone would route calls to the wrong method.
         */
        static final int TRANSACTION_setEqualizerMode              = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSupportedEqualizerModes    = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEqualizerMode              = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback              = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback            = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, which asInterface relies on for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process and implements the interface. Otherwise it returns a Proxy that forwards each
         * call through transact.
         */
        public static IAudioService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAudioService) {
                return (IAudioService) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Answers a descriptor query by writing the interface name back.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setEqualizerMode:
                    byte b = data.readByte();
                    setEqualizerMode(b);
                    // writeNoException must come before any result because Proxy calls
                    // readException before reading the payload; swapping the two would misread the
                    // reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSupportedEqualizerModes:
                    int[] result = getSupportedEqualizerModes();
                    reply.writeNoException();
                    // A null array from the implementation is written as null, and Proxy's
                    // createIntArray then returns null to the caller.
                    reply.writeIntArray(result);
                    return true;
                case TRANSACTION_getEqualizerMode:
                    int result1 = getEqualizerMode();
                    reply.writeNoException();
                    reply.writeInt(result1);
                    return true;
                case TRANSACTION_registerCallback:
                    // The callback arrives as a raw binder and is turned back into the callback
                    // interface through IAudioCallback.Stub.asInterface before being handed to the
                    // implementation.
                    IAudioCallback cb = IAudioCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(cb);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    IAudioCallback cb1 = IAudioCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(cb1);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes matched by no case fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAudioService {
            private IBinder mRemote;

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
            public void setEqualizerMode(byte mode) throws RemoteException {
                // Both parcels come from the pool and are returned in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel replay = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(mode);
                    mRemote.transact(Stub.TRANSACTION_setEqualizerMode, data, replay, 0);
                    replay.readException();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
            }

            @Override
            public int[] getSupportedEqualizerModes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel replay = Parcel.obtain();
                int[] result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSupportedEqualizerModes, data, replay, 0);
                    replay.readException();
                    // Read only after readException succeeds, because the values follow the
                    // no-exception marker in the reply.
                    result = replay.createIntArray();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getEqualizerMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel replay = Parcel.obtain();
                int result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEqualizerMode, data, replay, 0);
                    replay.readException();
                    result = replay.readInt();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void registerCallback(IAudioCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel replay = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback goes out as a binder object, which lets the service hold it and
                    // call back into this process.
                    data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, replay, 0);
                    replay.readException();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IAudioCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel replay = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, replay, 0);
                    replay.readException();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void methods return at once, getSupportedEqualizerModes returns null,
     * getEqualizerMode returns 0, and asBinder returns null, so no binder backs it.
     */
    class Default implements IAudioService {

        @Override
        public void setEqualizerMode(byte mode) throws RemoteException {

        }

        @Override
        public int[] getSupportedEqualizerModes() throws RemoteException {
            return null;
        }

        @Override
        public int getEqualizerMode() throws RemoteException {
            return 0;
        }

        @Override
        public void registerCallback(IAudioCallback cb) throws RemoteException {
        }

        @Override
        public void unregisterCallback(IAudioCallback cb) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
