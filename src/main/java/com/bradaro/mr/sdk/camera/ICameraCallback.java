/*
 * Defines a binder callback through which camera connection, error, image capture, video recording
 * and preview events are delivered across processes, plus an onUnregistered notice. The receiving
 * side subclasses Stub, and asInterface gives the sender either the local object or a Proxy. Every
 * Proxy method sends a one-way transaction that Stub.onTransact decodes and dispatches to the
 * matching method. Because every call is one-way, the sender does not wait, and no result or
 * exception comes back. Default supplies empty implementations.
 */
package com.bradaro.mr.sdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICameraCallback extends IInterface {

    /**
     * Token written at the start of each call and checked by enforceInterface; it is also the key
     * for same-process lookup.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.camera.ICameraCallback";

    void onCameraConnect() throws RemoteException;

    void onCameraDisconnect() throws RemoteException;

    void onCameraError(int error) throws RemoteException;

    void onImageCapture(String imagePath) throws RemoteException;

    void onVideoRecord(String videoPath, int vidRecordState) throws RemoteException;

    void onCameraPreviewStart() throws RemoteException;

    void onCameraPreviewStop() throws RemoteException;

    void onUnregistered() throws RemoteException;

    abstract class Stub extends Binder implements ICameraCallback {

        /**
         * Codes follow declaration order upward from FIRST_CALL_TRANSACTION. Sender and receiver
         * must share these numbers, so inserting a method in the middle shifts every later code.
         */
        static final int TRANSACTION_onCameraConnect      = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCameraDisconnect   = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCameraError        = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onImageCapture       = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onVideoRecord        = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onCameraPreviewStart = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCameraPreviewStop  = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onUnregistered       = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registering the descriptor lets asInterface find this object directly when caller
            // and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when one is registered under DESCRIPTOR
         * and implements the interface, and otherwise a Proxy around the binder.
         */
        public static ICameraCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICameraCallback) {
                return (ICameraCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token written by writeInterfaceToken, so system codes
            // skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Answers a descriptor query by writing the interface name into the reply.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onCameraConnect:
                    // No case writes to the reply, because the Proxy sends these calls with
                    // FLAG_ONEWAY and a null reply parcel.
                    onCameraConnect();
                    return true;
                case TRANSACTION_onCameraDisconnect:
                    onCameraDisconnect();
                    return true;
                case TRANSACTION_onCameraError:
                    // The error code is a single int, matching writeInt in Proxy.onCameraError.
                    int error = data.readInt();
                    onCameraError(error);
                    return true;
                case TRANSACTION_onImageCapture:
                    // A null path written by the sender arrives here as null.
                    String imagePath = data.readString();
                    onImageCapture(imagePath);
                    return true;
                case TRANSACTION_onVideoRecord:
                    // Fields are read in the order Proxy.onVideoRecord writes them, path then
                    // state; reading them in another order would misparse the parcel.
                    String videoPath = data.readString();
                    int state = data.readInt();
                    onVideoRecord(videoPath, state);
                    return true;
                case TRANSACTION_onCameraPreviewStart:
                    onCameraPreviewStart();
                    return true;
                case TRANSACTION_onCameraPreviewStop:
                    onCameraPreviewStop();
                    return true;
                case TRANSACTION_onUnregistered:
                    onUnregistered();
                    return true;
                default:
                    break;
            }
            // Unmatched codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICameraCallback {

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
            public void onCameraConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The reply parcel is null because a one-way call returns nothing to read.
                    mRemote.transact(TRANSACTION_onCameraConnect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool even when transact throws, for example a
                    // DeadObjectException when the receiving process has died.
                    data.recycle();
                }
            }

            @Override
            public void onCameraDisconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCameraDisconnect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCameraError(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One int after the token, read back by readInt in onTransact.
                    data.writeInt(error);
                    mRemote.transact(TRANSACTION_onCameraError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onImageCapture(String imagePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, which the receiver reads back as null.
                    data.writeString(imagePath);
                    mRemote.transact(TRANSACTION_onImageCapture, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onVideoRecord(String videoPath, int vidRecordState) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Path is written before state, and onTransact reads them in that same order.
                    data.writeString(videoPath);
                    data.writeInt(vidRecordState);
                    mRemote.transact(TRANSACTION_onVideoRecord, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCameraPreviewStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCameraPreviewStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCameraPreviewStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCameraPreviewStop, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the token; the receiver's onUnregistered runs with no
                    // arguments.
                    mRemote.transact(TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method is empty and asBinder returns null, so no binder backs this implementation.
     */
    class Default implements ICameraCallback {

        @Override public void onCameraConnect() throws RemoteException {}

        @Override public void onCameraDisconnect() throws RemoteException {}

        @Override public void onCameraError(int error) throws RemoteException {}

        @Override public void onImageCapture(String imagePath) throws RemoteException {}

        @Override public void onVideoRecord(String videoPath, int vidRecordState) throws RemoteException {}

        @Override public void onCameraPreviewStart() throws RemoteException {}

        @Override public void onCameraPreviewStop() throws RemoteException {}

        @Override public void onUnregistered() throws RemoteException {}

        @Override public IBinder asBinder() {return null;}
    }
}
