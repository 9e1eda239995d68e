/*
 * Defines the binder protocol between the SDK client and the common service: querying sub-API
 * binders by integer code, toggling service logging, and registering or unregistering an
 * IServiceCallback. Stub is the receiving side; onTransact unpacks each transaction code and calls
 * the abstract methods. Proxy is the sending side; it packs arguments into a Parcel behind the
 * interface token and waits for the reply. asInterface picks between the two, and Default does
 * nothing. Stub reads and Proxy writes must stay in step, because each side reads fields in
 * exactly the order the other wrote them.
 */
package com.bradaro.mr.common.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonService extends IInterface
{
    String DESCRIPTOR = "com.bradaro.mr.common.sdk.ICommonService";

    public static abstract class Stub extends Binder implements ICommonService
    {
        /**
         * Codes start at 1, the value of FIRST_CALL_TRANSACTION, so all four fall inside the range
         * checked in onTransact. Renumbering them breaks any peer built against the current
         * values.
         */
        static final int TRANSACTION_queryBinder = 0x00000001;
        static final int TRANSACTION_setLogging = 0x00000002;
        static final int TRANSACTION_registerServiceCallback = 0x00000003;
        static final int TRANSACTION_unregisterServiceCallback = 0x00000004;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process, so calls skip Parcel
         * marshaling. Any other binder is wrapped in a Proxy, and a null binder yields null.
         */
        public static ICommonService asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof ICommonService)
            {
                return (ICommonService)iinterface;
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
                // Throws SecurityException when the caller did not write this DESCRIPTOR as its
                // token. INTERFACE_TRANSACTION lies outside the range and is answered without a
                // token.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryBinder:
                {
                    int nBinderCode = data.readInt();
                    IBinder _result = queryBinder(nBinderCode);
                    // writeNoException must precede the result, so that the Proxy's readException
                    // finds the status header before readStrongBinder reads the binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_setLogging:
                {
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    boolean loggingFlag = data.readInt() != 0;
                    setLogging(loggingFlag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerServiceCallback:
                {
                    // A null binder from the caller reaches the implementation as a null callback.
                    IServiceCallback serviceCallback = IServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerServiceCallback(serviceCallback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterServiceCallback:
                {
                    IServiceCallback serviceCallback = IServiceCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterServiceCallback(serviceCallback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the system codes it knows and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICommonService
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
            public IBinder queryBinder(int binderCode) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder queryBinder;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(binderCode);
                    // Flags 0 make this a blocking two-way call; the thread waits until the
                    // service's onTransact has filled reply.
                    mRemote.transact(Stub.TRANSACTION_queryBinder, data, reply, 0);
                    // Rethrows any exception the service recorded in the reply, so the binder is
                    // read only after a successful call.
                    reply.readException();
                    queryBinder = reply.readStrongBinder();
                }
                finally
                {
                    // Both Parcels return to the pool even when transact throws; they must not be
                    // used after recycle.
                    reply.recycle();
                    data.recycle();
                }
                return queryBinder;
            }

            @Override
            public void setLogging(boolean loggingFlag) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(loggingFlag ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLogging, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerServiceCallback(IServiceCallback serviceCallback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(serviceCallback);
                    mRemote.transact(Stub.TRANSACTION_registerServiceCallback, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterServiceCallback(IServiceCallback serviceCallback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(serviceCallback);
                    mRemote.transact(Stub.TRANSACTION_unregisterServiceCallback, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns null or does nothing for every call, asBinder included.
     */
    class Default implements ICommonService
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public IBinder queryBinder(int nBinderCode) throws RemoteException
        {
            return null;
        }

        @Override
        public void setLogging(boolean loggingFlag) throws RemoteException
        {
        }

        @Override
        public void registerServiceCallback(IServiceCallback serviceCallback) throws RemoteException
        {
        }

        @Override
        public void unregisterServiceCallback(IServiceCallback serviceCallback) throws RemoteException
        {
        }
    }

    IBinder queryBinder(int nBinderCode) throws RemoteException;

    void setLogging(boolean loggingFlag) throws RemoteException;

    void registerServiceCallback(IServiceCallback serviceCallback) throws RemoteException;

    void unregisterServiceCallback(IServiceCallback serviceCallback) throws RemoteException;
}
