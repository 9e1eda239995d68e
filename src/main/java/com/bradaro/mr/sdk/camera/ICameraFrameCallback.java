/*
 * Defines a binder callback that delivers camera preview frames, each as a byte array with a
 * timestamp and a format code, plus an onUnregistered notice. Receivers subclass Stub. Senders
 * obtain a Proxy through asInterface, and the Proxy's calls go out as one-way transactions that
 * onTransact decodes in the same field order. Default supplies empty implementations.
 */
package com.bradaro.mr.sdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICameraFrameCallback extends IInterface {

    String DESCRIPTOR = "com.bradaro.mr.sdk.camera.ICameraFrameCallback";

    void onCameraPreviewFrame(byte[] nv21, long timeStamp, int format) throws RemoteException;

    void onUnregistered() throws RemoteException;

    abstract class Stub extends Binder implements ICameraFrameCallback {

        /**
         * Both sides must share these two codes; they follow declaration order upward from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onCameraPreviewFrame = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUnregistered       = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Lets asInterface return this object directly for a caller in the same process, so
            // frames skip the parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object if one is registered under DESCRIPTOR,
         * and otherwise a Proxy.
         */
        public static ICameraFrameCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICameraFrameCallback) {
                return (ICameraFrameCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checks the token on user call codes only; system codes carry none.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onCameraPreviewFrame:
                    // createByteArray allocates a fresh array holding the frame bytes, or returns
                    // null if the sender wrote null. Timestamp and format are then read in the
                    // order the Proxy wrote them.
                    byte[] nv21 = data.createByteArray();
                    long timeStamp = data.readLong();
                    int format = data.readInt();
                    onCameraPreviewFrame(nv21, timeStamp, format);
                    return true;
                // No reply is written in either case because the Proxy sends both calls one-way.
                case TRANSACTION_onUnregistered:
                    onUnregistered();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Copies each frame into a parcel and sends it one-way, so the sender continues without
         * waiting for the receiver to handle the frame.
         */
        private static class Proxy implements ICameraFrameCallback {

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
            public void onCameraPreviewFrame(byte[] nv21, long timeStamp, int format) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The array is written with its length first, then the long timestamp and the
                    // int format; onTransact reads them back in exactly this order.
                    data.writeByteArray(nv21);
                    data.writeLong(timeStamp);
                    data.writeInt(format);
                    mRemote.transact(TRANSACTION_onCameraPreviewFrame, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel holding the frame copy goes back to the pool even if transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores frames and unregistration, and asBinder returns null, so no binder backs it.
     */
    class Default implements ICameraFrameCallback {

        @Override public void onCameraPreviewFrame(byte[] nv21, long timeStamp, int format) throws RemoteException {}

        @Override public void onUnregistered() throws RemoteException {}

        @Override public IBinder asBinder() {return null;}
    }
}
