/*
 * Binder interface through which the audio service reports command results to the client, either a
 * success with a command id or an error with a command id and a reason. Stub, which AudioAPI
 * subclasses, unpacks each incoming parcel and calls the matching method, while Proxy packs the
 * arguments on the sending side. asInterface returns the local object when the binder is in the
 * same process and a Proxy otherwise. Both calls are one-way, so the sender does not wait and gets
 * no reply or exception.
 */
package com.bradaro.mr.sdk.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAudioCallback extends IInterface
{
    /**
     * Interface token both sides must share; Stub checks it for every user call code.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.audio.IAudioCallback";

    /** Default implementation for IAudioCallback. */
    public static class Default implements IAudioCallback
    {
        @Override public IBinder asBinder()
        {
            return null;
        }

        @Override public void onSuccess(int cmd) throws RemoteException
        {
        }

        @Override public void onError(int cmd, int reason) throws RemoteException
        {
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IAudioCallback
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Lets queryLocalInterface find this object, so callers in the same process skip
            // parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradaro.mr.sdk.audio.IAudioCallback
         * interface, generating a proxy if needed.
         */
        public static IAudioCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Non-null only for a binder in this process attached under this descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IAudioCallback))) {
                return ((IAudioCallback)iin);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // System codes skip the token check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess:
                {
                    int _arg0;
                    // No reply is written, because one-way calls give the sender no reply parcel.
                    _arg0 = data.readInt();
                    this.onSuccess(_arg0);
                    return true;
                }
                case TRANSACTION_onError:
                {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    // reason is read after cmd, matching the order in which Proxy writes them.
                    _arg1 = data.readInt();
                    this.onError(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAudioCallback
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

            @Override public void onSuccess(int cmd) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cmd);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting,
                    // and exceptions thrown by the receiver do not reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    // Returned to the pool even when transact throws.
                    _data.recycle();
                }
            }

            @Override public void onError(int cmd, int reason) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cmd);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION and must match on both sides.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onSuccess(int cmd) throws RemoteException;
    public void onError(int cmd, int reason) throws RemoteException;
}
