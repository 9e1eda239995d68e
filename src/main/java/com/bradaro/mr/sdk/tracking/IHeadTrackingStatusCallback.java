/*
 * Carries head-tracking status (mode changes, errors, events, environment strings and
 * unregistration) from one process to another over Binder. A sender calls Proxy, which writes the
 * interface token and at most one argument into a Parcel and sends a one-way transaction. On the
 * receiving side, Stub.onTransact checks the token, reads the argument back in the same order and
 * calls the matching method. asInterface chooses between the two paths, and Default supplies empty
 * methods with no binder.
 */
package com.bradaro.mr.sdk.tracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHeadTrackingStatusCallback extends IInterface {

  void onTrackingModeChange(int trackingMode) throws RemoteException;

  void onTrackingError(int errorCode) throws RemoteException;

  void onUnregistered() throws RemoteException;

  void onTrackingEvent(int eventCode) throws RemoteException;

  void onEnvironmentUpdate(String environment) throws RemoteException;

  abstract class Stub extends Binder implements IHeadTrackingStatusCallback {

    /**
     * Proxy and onTransact must agree on these codes. All five fall between FIRST_CALL_TRANSACTION
     * and LAST_CALL_TRANSACTION, so every one of them passes the token check in onTransact.
     */
    static final int TRANSACTION_onTrackingEvent = 1;
    static final int TRANSACTION_onTrackingError = 2;
    static final int TRANSACTION_onTrackingModeChange = 3;
    static final int TRANSACTION_onEnvironmentUpdate = 4;
    static final int TRANSACTION_onUnregistered = 5;

    public Stub() {
      // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this object
      // itself to same-process callers, which skips Parcel marshalling.
      attachInterface(this, DESCRIPTOR);
    }

    public static IHeadTrackingStatusCallback asInterface(IBinder obj) {
      // A null binder maps to a null callback rather than to a Proxy around null.
      if (obj == null) {
        return null;
      } else {
        IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IHeadTrackingStatusCallback) {
          return (IHeadTrackingStatusCallback) iInterface;
        }
        // Any other binder, normally one from another process, is wrapped so calls become
        // transactions.
        return new Proxy(obj);
      }
    }

    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
        throws RemoteException {
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        // enforceInterface throws if the Parcel's token is not DESCRIPTOR, so a caller speaking a
        // different interface is rejected before any argument is read.
        parcel.enforceInterface(DESCRIPTOR);
      }
      // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onTrackingEvent:
          onTrackingEvent(parcel.readInt());
          return true;
        case TRANSACTION_onTrackingError:
          onTrackingError(parcel.readInt());
          return true;
        case TRANSACTION_onTrackingModeChange:
          onTrackingModeChange(parcel.readInt());
          return true;
        case TRANSACTION_onEnvironmentUpdate:
          onEnvironmentUpdate(parcel.readString());
          return true;
        case TRANSACTION_onUnregistered:
          onUnregistered();
          return true;
        default:
          // Codes outside 1 to 5 fall back to Binder's own handling.
          return super.onTransact(code, parcel, reply, flags);
      }
    }

    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IHeadTrackingStatusCallback {

      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public void onTrackingEvent(int eventCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(eventCode);
          // FLAG_ONEWAY makes transact return without waiting, so there is no reply Parcel and the
          // receiver's exceptions never come back to the sender.
          mRemote.transact(TRANSACTION_onTrackingEvent, _data, null, FLAG_ONEWAY);
        } finally {
          // Recycling in finally returns the Parcel to the pool even when transact throws
          // RemoteException.
          _data.recycle();
        }
      }

      public void onTrackingError(int errorCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt((errorCode));
          mRemote.transact(TRANSACTION_onTrackingError, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      public void onTrackingModeChange(int trackingMode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt((trackingMode));
          mRemote.transact(TRANSACTION_onTrackingModeChange, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      public void onEnvironmentUpdate(String environment) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(environment);
          mRemote.transact(TRANSACTION_onEnvironmentUpdate, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      public void onUnregistered() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the token is written here, which matches onTransact reading no argument for this
          // code.
          mRemote.transact(TRANSACTION_onUnregistered, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  /**
   * Both processes must use exactly this string, because it is both the token written by Proxy and
   * the key checked by enforceInterface.
   */
  String DESCRIPTOR = "com.bradaro.mr.sdk.tracking.IHeadTrackingStatusCallback";

  @SuppressWarnings("WeakerAccess")
  class Default implements IHeadTrackingStatusCallback {
    @Override
    public void onTrackingEvent(int eventCode) throws RemoteException {

    }

    @Override
    public void onTrackingError(int errorCode) throws RemoteException {

    }

    @Override
    public void onTrackingModeChange(int trackingMode) throws RemoteException {

    }

    @Override
    public void onEnvironmentUpdate(String environment) throws RemoteException {

    }

    @Override
    public void onUnregistered() throws RemoteException {

    }

    @Override
    public IBinder asBinder() {
      // No binder backs this no-op implementation, so an instance of it cannot be passed to
      // another process.
      return null;
    }
  }
}
