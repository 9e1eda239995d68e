/*
 * Declares a one-way Binder callback for soft keyboard events: a request to show input, a
 * dismissal, text typed on a device, and unregistration. Proxy packs the interface token and
 * arguments into a pooled Parcel and sends them with FLAG_ONEWAY. Stub.onTransact verifies the
 * token, reads the arguments back in the same order and calls the subclass's method. asInterface
 * picks the local Stub when one is attached, or a Proxy otherwise. Default does nothing.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISoftInputCallback extends android.os.IInterface {
   /**
    * Token checked on every call and key for the local lookup in asInterface. A mismatch between
    * ends makes enforceInterface reject each call.
    */
   String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.ISoftInputCallback";

   void onSoftInputDismissed(int deviceId, int reason) throws RemoteException;

   void onSoftInputRequested(int inputType, int imeOptions, int maxLength, String hintText) throws RemoteException;

   void onSoftKeyboardTextInput(int deviceId, String text) throws RemoteException;

   void onUnregistered() throws RemoteException;

   public static abstract class Stub extends Binder implements ISoftInputCallback {
      /**
       * Codes are declared out of numeric order.
       */
      static final int TRANSACTION_onSoftInputDismissed = 2;
      /**
       * The switch dispatches by these values. Both ends must agree on every number, for example 1
       * for a soft input request.
       */
      static final int TRANSACTION_onSoftInputRequested = 1;
      static final int TRANSACTION_onSoftKeyboardTextInput = 3;
      static final int TRANSACTION_onUnregistered = 4;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static ISoftInputCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A null lookup result, or one of another type, fails instanceof and yields a Proxy
            // around the binder.
            return localInterface instanceof ISoftInputCallback ? (ISoftInputCallback)localInterface : new ISoftInputCallback.Stub.Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only the user call range carries an interface token.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }

         // Answers the descriptor query that Binder sends outside the call range.
         if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
         } else {
            switch(code) {
            case TRANSACTION_onSoftInputRequested:
               // Arguments are read left to right as input type, IME options, max length, then
               // hint. This matches the Proxy's write order, and this event carries no device id.
               this.onSoftInputRequested(data.readInt(), data.readInt(), data.readInt(), data.readString());
               return true;
            case TRANSACTION_onSoftInputDismissed:
               this.onSoftInputDismissed(data.readInt(), data.readInt());
               return true;
            case TRANSACTION_onSoftKeyboardTextInput:
               // Reads device id first, then the text, as the Proxy writes them.
               this.onSoftKeyboardTextInput(data.readInt(), data.readString());
               return true;
            case TRANSACTION_onUnregistered:
               this.onUnregistered();
               return true;
            default:
               // Codes not listed go to Binder's default handling, which returns false for unknown
               // ones.
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements ISoftInputCallback {
         /**
          * Remote binder set once in the constructor and used for every transaction.
          */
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

         public void onSoftInputDismissed(int deviceId, int reason) throws RemoteException {
            // Pooled parcel, recycled in finally even if transact throws.
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeInt(reason);
               this.mRemote.transact(Stub.TRANSACTION_onSoftInputDismissed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSoftInputRequested(int inputType, int imeOptions, int maxLength, String hintText) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(inputType);
               data.writeInt(imeOptions);
               data.writeInt(maxLength);
               // writeString accepts null, and the receiver's readString then gives null, so a
               // missing hint survives the trip.
               data.writeString(hintText);
               // There is no reply, and the caller does not wait.
               this.mRemote.transact(Stub.TRANSACTION_onSoftInputRequested, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSoftKeyboardTextInput(int deviceId, String text) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeString(text);
               // Device id then text, the order the Stub reads for this code.
               this.mRemote.transact(Stub.TRANSACTION_onSoftKeyboardTextInput, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onUnregistered() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Token only, since this event has no arguments.
               this.mRemote.transact(Stub.TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * Every method is empty and asBinder returns null, so this can only serve as a local object
    * that ignores events.
    */
   public static class Default implements ISoftInputCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onSoftInputDismissed(int deviceId, int reason) throws RemoteException {
      }

      public void onSoftInputRequested(int inputType, int imeOptions, int maxLength, String hintText) throws RemoteException {
      }

      public void onSoftKeyboardTextInput(int deviceId, String text) throws RemoteException {
      }

      public void onUnregistered() throws RemoteException {
      }
   }
}
