/*
 * Binder interface with three calls that send an event name, an event plus JSON data, or an event
 * plus data, timestamp and force-upload flag. Stub is the receiving side: a service subclasses it,
 * and onTransact unpacks each incoming parcel and calls the matching method. Proxy is the sending
 * side: it writes the interface token and the arguments into a parcel, makes a blocking transact
 * and rethrows any exception reported in the reply. asInterface chooses between them, so callers
 * use one type whether the service is local or remote. Both sides must keep the same transaction
 * codes and argument order.
 */
package com.bradaro.mr.sdk.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAnalyticsService extends IInterface
{
    /**
     * Written as the interface token by Proxy and checked by Stub.onTransact, so both ends must
     * use the same string.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.analytics.IAnalyticsService";

    /** Default implementation for IAnalyticsService. */
    public static class Default implements IAnalyticsService
    {
        @Override public IBinder asBinder()
        {
            return null;
        }

        @Override public void writeEvent(java.lang.String event) throws RemoteException
        {
        }

        @Override public void writeEventParameters(java.lang.String event, java.lang.String data) throws RemoteException
        {
        }

        @Override public void writeEventParametersTimestamp(java.lang.String event, java.lang.String data, long currTime, boolean isForceUpload) throws RemoteException
        {
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IAnalyticsService
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradaro.mr.sdk.analytics.IAnalyticsService
         * interface, generating a proxy if needed.
         */
        public static IAnalyticsService asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with this
            // descriptor; calls then go straight to the object without parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IAnalyticsService))) {
                return ((IAnalyticsService)iin);
            }
            // Remote binder: every call is marshalled through a Proxy.
            return new Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are dispatched without the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers descriptor queries with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_writeEvent:
                {
                    java.lang.String _arg0;
                    // Arguments are read in exactly the order Proxy wrote them; reordering either
                    // side would mismatch the fields.
                    _arg0 = data.readString();
                    this.writeEvent(_arg0);
                    // Marks the call as successful so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeEventParameters:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.writeEventParameters(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeEventParametersTimestamp:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    boolean _arg3;
                    // Booleans travel as an int, with nonzero meaning true, matching the 1 or 0
                    // that Proxy writes.
                    _arg3 = (0!=data.readInt());
                    this.writeEventParametersTimestamp(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAnalyticsService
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

            @Override public void writeEvent(java.lang.String event) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    // Flag 0 makes this a synchronous call that waits for the service to finish
                    // and fill the reply.
                    mRemote.transact(Stub.TRANSACTION_writeEvent, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply.
                    _reply.readException();
                }
                finally {
                    // Parcels come from a pool and are returned here even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void writeEventParameters(java.lang.String event, java.lang.String data) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeString(data);
                    mRemote.transact(Stub.TRANSACTION_writeEventParameters, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void writeEventParametersTimestamp(java.lang.String event, java.lang.String data, long currTime, boolean isForceUpload) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeString(data);
                    _data.writeLong(currTime);
                    // true is sent as 1 and false as 0.
                    _data.writeInt(((isForceUpload)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_writeEventParametersTimestamp, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are assigned in declaration order from FIRST_CALL_TRANSACTION; sender and receiver
         * must agree on them.
         */
        static final int TRANSACTION_writeEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_writeEventParameters = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_writeEventParametersTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void writeEvent(java.lang.String event) throws RemoteException;
    public void writeEventParameters(java.lang.String event, java.lang.String data) throws RemoteException;
    public void writeEventParametersTimestamp(java.lang.String event, java.lang.String data, long currTime, boolean isForceUpload) throws RemoteException;
}
