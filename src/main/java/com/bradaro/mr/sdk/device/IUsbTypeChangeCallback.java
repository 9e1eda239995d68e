package com.bradaro.mr.sdk.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports a USB type change as four one-way events. The meaning of the int values is left to the
 * two sides.
 */
public interface IUsbTypeChangeCallback extends IInterface {
    String DESCRIPTOR = "com.bradaro.mr.sdk.device.IUsbTypeChangeCallback";

    void onChangingUsbTypeAfter(int usbTypeAfter) throws RemoteException;

    void onSuccess(int usbTypeAfter) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onUnregistered() throws RemoteException;

    public static class Default implements IUsbTypeChangeCallback {
        public Default() {
        }

        public void onChangingUsbTypeAfter(int usbTypeAfter) throws RemoteException {
        }

        public void onSuccess(int usbTypeAfter) throws RemoteException {
        }

        public void onError(int errorCode) throws RemoteException {
        }

        /**
         * No-op implementation. With a null binder from asBinder, it cannot be sent across
         * processes.
         */
        public void onUnregistered() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IUsbTypeChangeCallback {
        /**
         * Listed alphabetically, but the values follow method order 1 to 4. They must stay equal
         * to the numbers the Proxy passes to transact and the cases in onTransact.
         */
        static final int TRANSACTION_onChangingUsbTypeAfter = 1;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onSuccess = 2;
        static final int TRANSACTION_onUnregistered = 4;

        public Stub() {
            this.attachInterface(this, "com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
        }

        /**
         * Null gives null. A same-process binder yields the local object, so calls skip parceling.
         * Otherwise a Proxy forwards each call.
         */
        public static IUsbTypeChangeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
                return iin != null && iin instanceof IUsbTypeChangeCallback ? (IUsbTypeChangeCallback)iin : new IUsbTypeChangeCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Token check covers only the user call range 1 to 16777215. A parcel from a different
            // interface throws here instead of being misread.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
            }

            switch(code) {
                case 1:
                    // Exactly one readInt per call, matching the single writeInt in the Proxy.
                    // Adding an argument on one side only shifts every later read.
                    int _arg01 = data.readInt();
                    this.onChangingUsbTypeAfter(_arg01);
                    return true;
                case 2:
                    int _arg0 = data.readInt();
                    this.onSuccess(_arg0);
                    return true;
                case 3:
                    int _arg = data.readInt();
                    this.onError(_arg);
                    return true;
                case 4:
                    this.onUnregistered();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor so callers can verify
                // the interface.
                case 1598968902:
                    reply.writeString("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUsbTypeChangeCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.bradaro.mr.sdk.device.IUsbTypeChangeCallback";
            }

            public void onChangingUsbTypeAfter(int usbTypeAfter) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
                    _data.writeInt(usbTypeAfter);
                    // Flag 1 is FLAG_ONEWAY. reply is null, transact returns without waiting, and
                    // errors inside the receiver are not seen here.
                    this.mRemote.transact(1, _data, (Parcel)null, 1);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws
                    // RemoteException.
                    _data.recycle();
                }

            }

            public void onSuccess(int usbTypeAfter) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
                    _data.writeInt(usbTypeAfter);
                    this.mRemote.transact(2, _data, (Parcel)null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
                    _data.writeInt(errorCode);
                    this.mRemote.transact(3, _data, (Parcel)null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onUnregistered() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bradaro.mr.sdk.device.IUsbTypeChangeCallback");
                    this.mRemote.transact(4, _data, (Parcel)null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
