/*
 * Defines a Binder interface of three setup calls, with a Stub that a service extends to receive
 * them and a Proxy that a client uses to send them. A client gets an ISetupService from
 * asInterface: in the same process that is the Stub itself, otherwise a Proxy that writes the
 * interface token and arguments into a Parcel and calls transact. The Stub's onTransact checks the
 * token, dispatches on the code, runs the method and writes the reply, which the Proxy reads back
 * in the same order. Default does nothing and reports setup as not complete.
 */
package com.bradaro.mr.sdk.setup;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISetupService extends android.os.IInterface
{
  String DESCRIPTOR = "com.bradaro.mr.sdk.setup.ISetupService";

  static public abstract class Stub extends android.os.Binder implements ISetupService
  {
    /**
     * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and both sides must agree on
     * them; renumbering one side breaks every peer built with the other numbering.
     */
    static final int TRANSACTION_setSetupCompletionStatus = 1;
    static final int TRANSACTION_isSetupComplete = 2;
    static final int TRANSACTION_requestSetup = 3;

    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
      // object itself, letting asInterface skip the Proxy in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static ISetupService asInterface(android.os.IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      // A null lookup or another interface type means the binder belongs to another process, so
      // calls go through a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof ISetupService) {
        return (ISetupService)iin;
      }
      return new Stub.Proxy(obj);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Only user codes carry an interface token. System codes such as INTERFACE_TRANSACTION
      // arrive without one.
      if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;

        case TRANSACTION_setSetupCompletionStatus:
          // Any non-zero int reads as true; the Proxy sends 1 or 0.
          boolean _arg0 = 0 != data.readInt();
          setSetupCompletionStatus(_arg0);
          reply.writeNoException();
          return true;

        case TRANSACTION_isSetupComplete:
          boolean _result = isSetupComplete();
          // The exception marker must come before the result, because the Proxy calls
          // readException before readInt.
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;

        case TRANSACTION_requestSetup:
          requestSetup();
          reply.writeNoException();
          return true;
      }
      // Unmatched codes go to Binder, which returns false for codes it does not handle.
      return super.onTransact(code, data, reply, flags);
    }

    public IBinder asBinder()
    {
      return this;
    }
    private static class Proxy  implements ISetupService
    {
      private IBinder mRemote;
      Proxy(android.os.IBinder remote) { this.mRemote = remote; }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() { return DESCRIPTOR; }

      public void setSetupCompletionStatus(boolean HasSetupCompleted) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(HasSetupCompleted ? 1 : 0);
          this.mRemote.transact(Stub.TRANSACTION_setSetupCompletionStatus, _data, _reply, 0);
          // Rethrows on this side an exception the service reported through the reply.
          _reply.readException();
        }
        finally {
          // Parcels from obtain go back to the pool in finally, so a failing transact does not
          // leak them.
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean isSetupComplete() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_isSetupComplete, _data, _reply, 0);
          _reply.readException();
          // Example: a reply of no exception then 1 yields true; a reply ending in 0 yields false.
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public void requestSetup() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_requestSetup, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  public abstract void setSetupCompletionStatus(boolean hasSetupCompleted)
    throws RemoteException;

  public abstract boolean isSetupComplete() throws RemoteException;

  public abstract void requestSetup() throws RemoteException;

  public static class Default
    implements ISetupService
  {
    public void setSetupCompletionStatus(boolean HasSetupCompleted)
      throws RemoteException
    {
    }
    public boolean isSetupComplete() throws RemoteException {
      return false;
    }
    public void requestSetup() throws RemoteException {
    }
    public IBinder asBinder() {
      return null;
    }
  }
}
