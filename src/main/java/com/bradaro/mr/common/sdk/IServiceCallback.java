/*
 * Defines the reverse channel through which the service tells the client about memory-trim levels
 * and its own destruction. CommonAPIManager's CommonServiceConnection extends Stub to receive
 * these calls. Proxy sends both calls one-way, so the sending thread does not wait and gets no
 * reply or remote exception back. Stub decodes the two transaction codes and calls the abstract
 * methods, and asInterface returns the local object or a Proxy as in ICommonService.
 */
package com.bradaro.mr.common.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceCallback extends IInterface
{
    String DESCRIPTOR = "com.bradaro.mr.common.sdk.IServiceCallback";

    abstract class Stub extends Binder implements IServiceCallback
    {
        /**
         * Numbered independently of ICommonService, starting at FIRST_CALL_TRANSACTION; sender and
         * receiver must agree on these values.
         */
        static final int TRANSACTION_onTrimMemory = 0x00000001;
        static final int TRANSACTION_onServiceDestroy = 0x00000002;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceCallback asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IServiceCallback)
            {
                return (IServiceCallback) iinterface;
            }
            else
            {
                return new Proxy(binder);
            }
        }

        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException
        {
            // user transaction codes must carry this interface's token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
            {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTrimMemory:
                {
                    int nLevel = data.readInt();
                    onTrimMemory(nLevel);
                    // No writeNoException here: the sender passes FLAG_ONEWAY with a null reply,
                    // so nothing written back would be read.
                    return true;
                }
                case TRANSACTION_onServiceDestroy:
                {
                    onServiceDestroy();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onTrimMemory(int nLevel) throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nLevel);
                    // FLAG_ONEWAY with a null reply returns once the transaction is queued.
                    // Exceptions thrown by the receiver never reach here; only a transport failure
                    // surfaces as RemoteException.
                    mRemote.transact(Stub.TRANSACTION_onTrimMemory, data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    // Only the data Parcel is obtained, so only it is recycled.
                    data.recycle();
                }
            }

            @Override
            public void onServiceDestroy() throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onServiceDestroy, data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IServiceCallback
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public void onServiceDestroy() throws RemoteException
        {
        }

        @Override
        public void onTrimMemory(int nLevel) throws RemoteException
        {
        }
    }

    void onTrimMemory(int nLevel) throws RemoteException;

    void onServiceDestroy() throws RemoteException;
}
