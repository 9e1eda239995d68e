/*
 * Defines the one-way Binder callback for head tracking, covering event, error and mode codes,
 * poses, environment strings and an unregistered notice, in the same Stub and Proxy form as
 * IHeadPoseCallback. A sender gets a Proxy through asInterface; each call writes the token and at
 * most one argument into a Parcel and sends it with FLAG_ONEWAY, so calls return without waiting
 * and no reply is read. A receiver extends Stub, whose onTransact checks the token, reads the
 * argument by code and calls the matching method. Default ignores every call.
 */
package com.bradaro.mr.sdk.tracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface IHeadTrackingCallback extends IInterface
{
  String DESCRIPTOR = "com.bradaro.mr.sdk.tracking.IHeadTrackingCallback";

  static public abstract class Stub extends Binder implements IHeadTrackingCallback
  {
    /**
     * Codes 1 to 6 must match on sender and receiver; inserting a call in the middle would shift
     * the meaning of every later code for a peer built with the current numbering.
     */
    static final int TRANSACTION_onTrackingEvent = 1;
    static final int TRANSACTION_onTrackingError = 2;
    static final int TRANSACTION_onTrackingModeChange = 3;
    static final int TRANSACTION_onPoseUpdate = 4;
    static final int TRANSACTION_onEnvironmentUpdate = 5;
    static final int TRANSACTION_onUnregistered = 6;

    public Stub()
    {
      // Lets asInterface return this object directly in its own process, so those calls run
      // synchronously on the caller's thread instead of one-way through transact.
      attachInterface(this, DESCRIPTOR);
    }

    public static IHeadTrackingCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IHeadTrackingCallback) {
        return (IHeadTrackingCallback)iin;
      }
      return new Stub.Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
        // A parcel whose token differs, such as one built for IHeadPoseCallback with overlapping
        // code numbers, is rejected here before any argument is read.
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onTrackingEvent:
          // Each case reads exactly what its Proxy method wrote after the token: one int here.
          int _arg0 = data.readInt();
          onTrackingEvent(_arg0);
          return true;
        case TRANSACTION_onTrackingError:
          int _arg1 = data.readInt();
          onTrackingError(_arg1);
          return true;
        case TRANSACTION_onTrackingModeChange:
          int _arg2 = data.readInt();
          onTrackingModeChange(_arg2);
          return true;
        case TRANSACTION_onPoseUpdate:
          HeadPose _arg3;
          // A leading 0 in the parcel gives a null pose, passed on as is.
          _arg3 = (HeadPose)IHeadTrackingCallback._Parcel.readTypedObject(data, HeadPose.CREATOR);
          onPoseUpdate(_arg3);
          return true;
        case TRANSACTION_onEnvironmentUpdate:
          // readString returns null when the sender wrote null, so onEnvironmentUpdate can receive
          // null.
          String _arg4 = data.readString();
          onEnvironmentUpdate(_arg4);
          return true;
        case TRANSACTION_onUnregistered:
          onUnregistered();
          return true;
      }
      // Unmatched codes fall through to Binder, which returns false for codes it does not handle.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IHeadTrackingCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public void onTrackingEvent(int event) throws RemoteException {
        // Each Proxy method obtains one Parcel and recycles it in finally, so the pooled Parcel
        // returns even when transact throws.
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(event);
          // No reply parcel is used, and errors inside the receiver are not reported here.
          this.mRemote.transact(IHeadTrackingCallback.Stub.TRANSACTION_onTrackingEvent, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      public void onTrackingError(int error) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(error);
          this.mRemote.transact(IHeadTrackingCallback.Stub.TRANSACTION_onTrackingError, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      public void onTrackingModeChange(int mode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(mode);
          this.mRemote.transact(IHeadTrackingCallback.Stub.TRANSACTION_onTrackingModeChange, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      public void onPoseUpdate(HeadPose headPose) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Example: a pose written here becomes token, 1, orientation array, position array,
          // timestamp; null becomes token, 0.
          IHeadTrackingCallback._Parcel.writeTypedObject(_data, headPose, 0);
          this.mRemote.transact(IHeadTrackingCallback.Stub.TRANSACTION_onPoseUpdate, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      public void onEnvironmentUpdate(String env) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeString accepts null, which arrives as null on the receiver.
          _data.writeString(env);
          this.mRemote.transact(IHeadTrackingCallback.Stub.TRANSACTION_onEnvironmentUpdate, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      public void onUnregistered() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Carries only the token; the receiver needs no argument.
          this.mRemote.transact(IHeadTrackingCallback.Stub.TRANSACTION_onUnregistered, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
  }

  public abstract void onTrackingEvent(int event)
    throws RemoteException;

  public abstract void onTrackingError(int error)
    throws RemoteException;

  public abstract void onTrackingModeChange(int mode)
    throws RemoteException;

  public abstract void onPoseUpdate(HeadPose pose)
    throws RemoteException;

  public abstract void onEnvironmentUpdate(String environment)
    throws RemoteException;

  public abstract void onUnregistered()
    throws RemoteException;

  /**
   * Has no binder of its own: asBinder returns null, and every callback is a no-op.
   */
  public static class Default
    implements IHeadTrackingCallback
  {
    public void onTrackingEvent(int event)
      throws RemoteException
    {
    }
    public void onTrackingError(int error) throws RemoteException {
    }

    public void onTrackingModeChange(int mode) throws RemoteException {
    }
    public void onPoseUpdate(HeadPose headPose) throws RemoteException {
    }
    public void onEnvironmentUpdate(String env) throws RemoteException {
    }
    public void onUnregistered() throws RemoteException {
    }
    public IBinder asBinder() {
      return null;
    }
  }

  public static class _Parcel
  {
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c)
    {
      // Marker first: 0 yields null without calling the creator; any other value hands the rest of
      // the parcel to it.
      return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
    }

    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags)
    {
      // The marker lets a null pose cross the call, which writeToParcel alone could not express.
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      }
      else
      {
        parcel.writeInt(0);
      }
    }
  }
}
