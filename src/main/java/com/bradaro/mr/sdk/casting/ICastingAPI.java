/*
 * Defines a Binder IPC contract for a casting service. Every call is keyed by an app id string and
 * covers status and recording callbacks, an executor, link generation, state and error codes,
 * backgrounds, UI data and recording start time. A client turns an IBinder into an ICastingAPI
 * with Stub.asInterface: in the same process it gets the Stub subclass itself, otherwise a Proxy
 * that packs arguments into a Parcel and calls transact. On the service side Stub.onTransact
 * checks the descriptor, unpacks the arguments in the same order, calls the concrete method and
 * writes the result. The _Parcel helpers give nullable objects and lists one shared wire format,
 * and Default supplies do-nothing answers.
 */
package com.bradaro.mr.sdk.casting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ICastingAPI extends android.os.IInterface
{
  /**
   * Identity token of this interface. Proxy writes it at the head of every request, onTransact
   * checks it with enforceInterface, the Stub constructor registers under it and asInterface looks
   * it up with queryLocalInterface. Changing it breaks any peer built with the old string.
   */
  String DESCRIPTOR = "com.bradaro.mr.sdk.casting.ICastingAPI";

  /** Default implementation for ICastingAPI. */
  public static class Default implements com.bradaro.mr.sdk.casting.ICastingAPI
  {
    /**
     * Every method in Default ignores its arguments. The queries answer false, 0, 0L or null, so a
     * caller holding a Default sees no state, no link and no backgrounds, and the void calls have
     * no effect.
     */
    @Override public void registerCallback(String appId, ICastingStatusCallback callback) throws RemoteException
    {
    }
    @Override public void unregisterCallback(String appId, ICastingStatusCallback callback) throws RemoteException
    {
    }
    @Override public void setExecutor(String appId, ICastingExecutor executor) throws RemoteException
    {
    }
    @Override public void removeExecutor(String appId) throws RemoteException
    {
    }
    @Override public boolean isActive(String appId, ICastingExecutor executor) throws RemoteException
    {
      return false;
    }
    @Override public void generateLink(String appId, String uid) throws RemoteException
    {
    }
    @Override public void notifyCastingState(String appId, int state) throws RemoteException
    {
    }
    @Override public int getCastingState(String appId) throws RemoteException
    {
      return 0;
    }
    @Override public int getLastCastingError(String appId) throws RemoteException
    {
      return 0;
    }
    @Override public int getLastLinkGenerationError(String appId) throws RemoteException
    {
      return 0;
    }
    @Override public void notifyCastingError(String appId, int linkGenerationError) throws RemoteException
    {
    }

    @Override public void stopCasting(String appId) throws RemoteException
    {
    }

    @Override public String getValidCastingLink(String appId) throws RemoteException
    {
      return null;
    }

    @Override public void startCastingWithBackground(String appId, String uid, Background background) throws RemoteException
    {

    }

    @Override public Background getCurrentBackground(String appId) throws RemoteException
    {
      return null;
    }

    @Override public List<Background> getAvailableBackgrounds(String appId) throws RemoteException
    {
      return null;
    }

    @Override public void fetchUpdatedBackgroundList(String appId, String uid) throws RemoteException
    {

    }

    @Override public int getLastBackgroundFetchingError(String appId) throws RemoteException
    {
      return 0;
    }

    @Override public void registerRecordingCallback(String appId, IScreenCastRecordingCallback callback) throws RemoteException
    {

    }

    @Override public void unregisterRecordingCallback(String appId, IScreenCastRecordingCallback callback) throws RemoteException
    {

    }

    @Override public void setUIData(String appId, String data) throws RemoteException
    {

    }

    @Override public String getUIData(String appId) throws RemoteException
    {
      return null;
    }

    @Override public long getRecordingStartTime(String appId) throws RemoteException
    {
      return 0L;
    }

    @Override
    public IBinder asBinder()
    {
      // No Binder object stands behind a Default, so asBinder gives null.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ICastingAPI
  {
    /**
     * Transaction codes are fixed offsets 0 to 22 from FIRST_CALL_TRANSACTION. Proxy sends them
     * and onTransact switches on them, so both sides must use the same table; here
     * FIRST_CALL_TRANSACTION + 5 always means generateLink, and a peer numbered differently would
     * run the wrong method.
     */
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setExecutor = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_removeExecutor = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_generateLink = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_notifyCastingState = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getCastingState = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getLastCastingError = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getLastLinkGenerationError = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_notifyCastingError = (IBinder.FIRST_CALL_TRANSACTION + 10);

    static final int TRANSACTION_stopCasting = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getValidCastingLink = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_startCastingWithBackground = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_getCurrentBackground = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_getAvailableBackgrounds = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_fetchUpdatedBackgroundList = (IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_getLastBackgroundFetchingError = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_registerRecordingCallback = (IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_unregisterRecordingCallback = (IBinder.FIRST_CALL_TRANSACTION + 19);

    static final int TRANSACTION_setUIData = (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_getUIData = (IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_getRecordingStartTime = (IBinder.FIRST_CALL_TRANSACTION + 22);

    public Stub() {
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface hand it
      // back directly when client and service share a process, so those calls skip Parcel
      // marshalling entirely.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Turns a Binder handle into an ICastingAPI: null stays null, a local object registered by the
     * Stub constructor is returned as is, and any other handle is wrapped in a new Proxy.
     */
    public static ICastingAPI asInterface(IBinder obj) {
      if((obj==null)) return null;
      IInterface iIn =
              obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test keeps a local object registered under the same descriptor but not
      // implementing ICastingAPI from being cast; such an object falls through to a Proxy.
      if(((iIn!=null)&&(iIn instanceof ICastingAPI))) return (ICastingAPI) iIn;

      return new ICastingAPI.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // enforceInterface throws SecurityException when the request does not start with DESCRIPTOR.
      // System codes outside the user call range, such as INTERFACE_TRANSACTION, carry no token
      // and skip the check.
      if (code >= IBinder.FIRST_CALL_TRANSACTION &&
              code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION:
          // A descriptor query is answered with DESCRIPTOR alone, so a peer can learn which
          // interface this Binder serves.
          reply.writeString(DESCRIPTOR);
          return true;

        default: {
          // The inner switch covers only this interface's codes; a code matching none of them
          // falls through to super.onTransact below.
          switch (code)
          {
            case TRANSACTION_registerCallback:
            {
              String appId = data.readString();
              // The callback arrives as a Binder handle and is rebuilt by
              // ICastingStatusCallback.Stub.asInterface, so the service holds something it can
              // call back into the client through.
              ICastingStatusCallback callback = ICastingStatusCallback.Stub.asInterface(data.readStrongBinder());

              this.registerCallback(appId, callback);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_unregisterCallback:
            {
              String appId = data.readString();
              ICastingStatusCallback callback = ICastingStatusCallback.Stub.asInterface(data.readStrongBinder());
              this.unregisterCallback(appId, callback);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_setExecutor:
            {
              String appId = data.readString();
              ICastingExecutor callback = ICastingExecutor.Stub.asInterface(data.readStrongBinder());
              this.setExecutor(appId, callback);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_removeExecutor:
            {
              String appId = data.readString();
              this.removeExecutor(appId);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_isActive:
            {
              String appId = data.readString();
              ICastingExecutor callback = ICastingExecutor.Stub.asInterface(data.readStrongBinder());
              boolean _result = this.isActive(appId, callback);
              reply.writeNoException();
              // The boolean travels as an int, true as 1 and false as 0, which Proxy.isActive
              // turns back with != 0.
              reply.writeInt(((_result)?(1):(0)));
              return true;
            }
            case TRANSACTION_generateLink:
            {
              String appId = data.readString();
              String uid = data.readString();
              this.generateLink(appId, uid);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_notifyCastingState:
            {
              String appId = data.readString();
              // The state is passed on as the raw int from the request; this layer gives it no
              // range or meaning.
              int state = data.readInt();
              this.notifyCastingState(appId, state);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_getCastingState:
            {
              String appId = data.readString();
              int result = this.getCastingState(appId);
              reply.writeNoException();
              reply.writeInt(result);
              return true;
            }
            case TRANSACTION_getLastCastingError:
            {
              String appId = data.readString();
              int result = this.getLastCastingError(appId);
              reply.writeNoException();
              reply.writeInt(result);
              return true;
            }
            case TRANSACTION_getLastLinkGenerationError:
            {
              String appId = data.readString();
              int result = this.getLastLinkGenerationError(appId);
              reply.writeNoException();
              reply.writeInt(result);
              return true;
            }
            case TRANSACTION_notifyCastingError:
            {
              String appId = data.readString();
              int error = data.readInt();
              notifyCastingError(appId, error);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_stopCasting:
            {
              String appId = data.readString();
              stopCasting(appId);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_getValidCastingLink:
            {
              String appId = data.readString();
              String link = getValidCastingLink(appId);
              reply.writeNoException();
              // A null link is written as a null string and reaches Proxy as null.
              reply.writeString(link);
              return true;
            }
            case TRANSACTION_startCastingWithBackground:
            {
              String appId = data.readString();
              String uid = data.readString();
              // Background uses the _Parcel null marker: a leading 0 yields null, otherwise
              // Background.CREATOR builds the object from the following bytes.
              Background background = _Parcel.readTypedObject(data, Background.CREATOR);
              startCastingWithBackground(appId, uid, background);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_getCurrentBackground:
            {
              String appId = data.readString();
              Background result = getCurrentBackground(appId);
              reply.writeNoException();
              // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return value; a
              // null result goes out as the single int 0.
              _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
              return true;
            }
            case TRANSACTION_getAvailableBackgrounds:
            {
              String appId = data.readString();
              List<Background> result = getAvailableBackgrounds(appId);
              reply.writeNoException();
              // List format: -1 for null, otherwise the count and then each element with its own 1
              // or 0 marker. For two backgrounds, after the no-exception header, the reply holds
              // 2, 1, first, 1, second. Proxy reads this back with createTypedArrayList.
              _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
              return true;
            }
            case TRANSACTION_fetchUpdatedBackgroundList:
            {
              String appId = data.readString();
              String uid = data.readString();
              fetchUpdatedBackgroundList(appId, uid);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_getLastBackgroundFetchingError:
            {
              String appId = data.readString();
              int errorCode = getLastBackgroundFetchingError(appId);
              reply.writeNoException();
              reply.writeInt(errorCode);
              return true;
            }
            case TRANSACTION_registerRecordingCallback:
            {
              String appId = data.readString();
              IScreenCastRecordingCallback callback = IScreenCastRecordingCallback.Stub.asInterface(data.readStrongBinder());
              registerRecordingCallback(appId, callback);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_unregisterRecordingCallback:
            {
              String appId = data.readString();
              IScreenCastRecordingCallback callback = IScreenCastRecordingCallback.Stub.asInterface(data.readStrongBinder());
              unregisterRecordingCallback(appId, callback);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_setUIData:
            {
              String appId = data.readString();
              String uiData = data.readString();
              setUIData(appId, uiData);
              reply.writeNoException();
              return true;
            }
            case TRANSACTION_getUIData:
            {
              String appId = data.readString();
              String uiData = getUIData(appId);
              reply.writeNoException();
              reply.writeString(uiData);
              return true;
            }
            case TRANSACTION_getRecordingStartTime:
            {
              String appId = data.readString();
              long recordingStartTime = getRecordingStartTime(appId);
              reply.writeNoException();
              // The start time goes out as a 64-bit long, matching readLong in Proxy; writing it
              // as an int would shift nothing else here but would truncate the value.
              reply.writeLong(recordingStartTime);
              return true;
            }
          }
          // Codes outside this interface's table, including other system transactions, are left to
          // Binder's default handling, which decides the returned flag.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static class Proxy implements ICastingAPI
    {
      /**
       * Binder of the service; set once in the constructor and used by every transact and by
       * asBinder.
       */
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      /**
       * Not part of ICastingAPI; it exposes the same token this proxy writes into each request.
       */
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void registerCallback(String appId, ICastingStatusCallback callback) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          // writeStrongInterface sends the callback's Binder so the service can call it from its
          // own process; onTransact rebuilds it with ICastingStatusCallback.Stub.asInterface.
          data.writeStrongInterface(callback);

          // Flags 0 makes the call two-way: transact blocks until the service has replied, so
          // readException and any result read afterwards see the finished call.
          mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);

          // readException throws the exception the service recorded, or consumes the no-exception
          // header so that any return value read next lines up.
          reply.readException();
        }
        finally {
          // Both Parcels come from Parcel.obtain and are handed back here whether or not transact
          // or readException threw. They must not be used after recycle.
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void unregisterCallback(String appId, ICastingStatusCallback callback) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);

          data.writeStrongInterface(callback);

          mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);

          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void setExecutor(String appId, ICastingExecutor executor) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeStrongInterface(executor);

          mRemote.transact(Stub.TRANSACTION_setExecutor, data, reply, 0);

          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void removeExecutor(String appId) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);

          mRemote.transact(Stub.TRANSACTION_removeExecutor, data, reply, 0);

          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public boolean isActive(String appId, ICastingExecutor executor) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeStrongInterface(executor);

          mRemote.transact(Stub.TRANSACTION_isActive, data, reply, 0);

          reply.readException();

          // Any non-zero int counts as true, matching the 1 or 0 written by onTransact.
          return reply.readInt() != 0;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void generateLink(String appId, String uid) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeString(uid);
          mRemote.transact(Stub.TRANSACTION_generateLink, data, reply, 0);

          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void notifyCastingState(String appId, int state) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeInt(state);
          mRemote.transact(Stub.TRANSACTION_notifyCastingState, data, reply, 0);

          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public int getCastingState(String appId) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int _data;
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getCastingState, data, reply, 0);
          reply.readException();
          // The int is read only after readException has consumed the header; reading it first
          // would return the header instead of the state.
          _data = reply.readInt();
          return _data;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public int getLastCastingError(String appId) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int _data;
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getLastCastingError, data, reply, 0);
          reply.readException();
          _data = reply.readInt();
          return _data;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public int getLastLinkGenerationError(String appId) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int _data;
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getLastLinkGenerationError, data, reply, 0);
          reply.readException();
          _data = reply.readInt();
          return _data;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void notifyCastingError(
              String appId,
              int linkGenerationError
      ) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          // The error code travels as a plain int under TRANSACTION_notifyCastingError and reaches
          // the service's notifyCastingError unchanged.
          data.writeInt(linkGenerationError);
          mRemote.transact(Stub.TRANSACTION_notifyCastingError, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void stopCasting(String appId) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_stopCasting, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override public String getValidCastingLink(String appId) throws RemoteException
      {
        String link;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getValidCastingLink, data, reply, 0);
          reply.readException();
          // readString returns null when the service returned a null link.
          link = reply.readString();
          return link;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override public void startCastingWithBackground(String appId, String uid, Background background) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeString(uid);
          // Argument flag 0, unlike the reply side's PARCELABLE_WRITE_RETURN_VALUE. A null
          // background is sent as the 0 marker and arrives as null in onTransact.
          _Parcel.writeTypedObject(data, background, 0);
          mRemote.transact(Stub.TRANSACTION_startCastingWithBackground, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public Background getCurrentBackground(String appId) throws RemoteException
      {
        Background currentBackground;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getCurrentBackground, data, reply, 0);
          reply.readException();
          // Uses the same 0 or 1 marker as writeTypedObject on the service side, so a null current
          // background comes back as null.
          currentBackground = _Parcel.readTypedObject(reply, Background.CREATOR);
          return currentBackground;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<Background> getAvailableBackgrounds(String appId) throws RemoteException
      {
        List<Background> result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getAvailableBackgrounds, data, reply, 0);
          reply.readException();
          // createTypedArrayList reads the count written by _Parcel.writeTypedList: -1 gives null,
          // otherwise a new list with one element per entry.
          result = reply.createTypedArrayList(Background.CREATOR);
          return result;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void fetchUpdatedBackgroundList(String appId, String uid) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeString(uid);
          // Only the exception header comes back; this call returns nothing to read.
          mRemote.transact(Stub.TRANSACTION_fetchUpdatedBackgroundList, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getLastBackgroundFetchingError(String appId) throws RemoteException
      {
        int _data;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getLastBackgroundFetchingError, data, reply, 0);
          reply.readException();
          _data = reply.readInt();
          return _data;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override public void registerRecordingCallback(String appId, IScreenCastRecordingCallback callback) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          // The recording callback's Binder is sent the same way as the status callback, and the
          // service rebuilds it with IScreenCastRecordingCallback.Stub.asInterface.
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_registerRecordingCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void unregisterRecordingCallback(String appId, IScreenCastRecordingCallback callback) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_unregisterRecordingCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void setUIData(String appId, String data) throws RemoteException
      {
        // The request Parcel is named _data here because the parameter data holds the UI string,
        // which is written right after the app id.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          _data.writeString(data);
          mRemote.transact(Stub.TRANSACTION_setUIData, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public String getUIData(String appId) throws RemoteException
      {
        String uiData;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getUIData, _data, _reply, 0);
          _reply.readException();
          uiData = _reply.readString();
          return uiData;
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public long getRecordingStartTime(String appId) throws RemoteException
      {
        long recordingStartTime;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          mRemote.transact(Stub.TRANSACTION_getRecordingStartTime, _data, _reply, 0);
          _reply.readException();
          // readLong matches the writeLong in onTransact; the value is returned as sent, with no
          // unit conversion.
          recordingStartTime = _reply.readLong();
          return recordingStartTime;
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

    }
  }
  /**
   * Shared helpers for nullable Parcelables, so Stub and Proxy agree on one wire format. The
   * methods are private, but Stub can still reach them because all these classes are nested in
   * ICastingAPI.
   */
  public static class _Parcel {
    /**
     * Reads an int marker: 0 means null and nothing more is read; any other value means CREATOR
     * builds the object from what follows. A reader out of step with the writer would misread
     * every later field.
     */
    private static <T> T readTypedObject(
            Parcel parcel,
            Parcelable.Creator<T> c) {
      if (0 != parcel.readInt()) {
        return c.createFromParcel(parcel);
      } else {
        return null;
      }
    }
    /**
     * Writes 1 and then the object's own fields, or just 0 for null; readTypedObject undoes
     * exactly this.
     */
    private static <T extends Parcelable> void writeTypedObject(
            Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
    /**
     * -1 marks a null list so it differs from an empty one, which is written as 0 with no
     * elements. Each element then goes through writeTypedObject, so null entries travel as 0
     * markers.
     */
    private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> value, int parcelableFlags) {
      if (value == null) {
        parcel.writeInt(-1);
      } else {
        final int n = value.size();
        parcel.writeInt(n);
        for (int i = 0; i < n; ++i) {
          writeTypedObject(parcel, value.get(i), parcelableFlags);
        }
      }
    }
  }

  /**
   * Every operation takes the caller's app id first. The order of these declarations does not set
   * the wire codes, which come only from the TRANSACTION_ constants in Stub.
   */
  public void registerCallback(String appId, ICastingStatusCallback callback) throws RemoteException;
  public void unregisterCallback(String appId, ICastingStatusCallback callback) throws RemoteException;
  public void setExecutor(String appId, ICastingExecutor executor) throws RemoteException;
  public void removeExecutor(String appId) throws RemoteException;
  public boolean isActive(String appId, ICastingExecutor executor) throws RemoteException;
  public void generateLink(String appId, String uid) throws RemoteException;
  public void notifyCastingState(String appId, int state) throws RemoteException;
  public int getCastingState(String appId) throws RemoteException;
  public int getLastCastingError(String appId) throws RemoteException;
  public int getLastLinkGenerationError(String appId) throws RemoteException;
  public void notifyCastingError(String appId, int error) throws RemoteException;
  public void stopCasting(String appId) throws RemoteException;
  public String getValidCastingLink(String appId) throws RemoteException;
  public void startCastingWithBackground(String appId, String uid, Background background) throws RemoteException;
  public Background getCurrentBackground(String appId) throws RemoteException;
  public List<Background> getAvailableBackgrounds(String appId) throws RemoteException;
  public void fetchUpdatedBackgroundList(String appId, String uid) throws RemoteException;
  public int getLastBackgroundFetchingError(String appId) throws RemoteException;
  public void registerRecordingCallback(String appId, IScreenCastRecordingCallback callback) throws RemoteException;
  public void unregisterRecordingCallback(String appId, IScreenCastRecordingCallback callback) throws RemoteException;
  public void setUIData(String appId, String data) throws RemoteException;
  public String getUIData(String appId) throws RemoteException;
  public long getRecordingStartTime(String appId) throws RemoteException;
}
