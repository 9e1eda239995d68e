/*
 * Defines a one-way Binder callback that carries head poses and an unregistered notice from a
 * sender to a receiver. A sender wraps the receiver's binder through asInterface and calls the
 * Proxy, which writes the token and an optional HeadPose into a Parcel and sends it with
 * FLAG_ONEWAY. The receiver extends Stub; its onTransact checks the token, rebuilds the pose with
 * HeadPose.CREATOR and calls onPoseUpdate or onUnregistered. _Parcel supplies the null marker used
 * on both sides.
 */
package com.bradaro.mr.sdk.tracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface IHeadPoseCallback extends IInterface
{
  String DESCRIPTOR = "com.bradaro.mr.sdk.tracking.IHeadPoseCallback";

  static public abstract class Stub extends Binder implements IHeadPoseCallback
  {
    /**
     * Code 1 is onPoseUpdate here but onTrackingEvent in IHeadTrackingCallback; the descriptor
     * check in onTransact is what stops a parcel for one interface being taken for the other.
     */
    static final int TRANSACTION_onPoseUpdate = 1;
    static final int TRANSACTION_onUnregistered = 2;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IHeadPoseCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IHeadPoseCallback) {
        return (IHeadPoseCallback)iin;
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
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onPoseUpdate:
          HeadPose _arg0;
          // Example: a parcel holding 0 after the token yields null, which is passed on to
          // onPoseUpdate as is.
          _arg0 = (HeadPose)IHeadPoseCallback._Parcel.readTypedObject(data, HeadPose.CREATOR);
          // No reply is written because the sender calls one-way with no reply parcel.
          onPoseUpdate(_arg0);
          return true;
        case TRANSACTION_onUnregistered:
          onUnregistered();
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IHeadPoseCallback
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

      public void onPoseUpdate(HeadPose headPose) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          IHeadPoseCallback._Parcel.writeTypedObject(_data, headPose, 0);
          // transact returns without waiting, and exceptions thrown by the receiver never reach
          // this caller.
          this.mRemote.transact(IHeadPoseCallback.Stub.TRANSACTION_onPoseUpdate, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          // Only one Parcel is obtained, since a one-way call has no reply to read.
          _data.recycle();
        }
      }

      public void onUnregistered() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(IHeadPoseCallback.Stub.TRANSACTION_onUnregistered, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
  }

  public abstract void onPoseUpdate(HeadPose pose)
    throws RemoteException;

  public abstract void onUnregistered()
    throws RemoteException;

  public static class Default
    implements IHeadPoseCallback
  {
    public void onPoseUpdate(HeadPose headPose)
      throws RemoteException
    {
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
      // Reads the marker int first: 0 means the sender had null; any other value means a HeadPose
      // body follows.
      return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
    }

    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags)
    {
      // Example: a non-null pose writes 1, then its two float arrays and its timestamp; null
      // writes only 0.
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
