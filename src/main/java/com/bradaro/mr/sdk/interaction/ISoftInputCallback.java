package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Keyboard events over binder. onSoftInputRequested carries no deviceId, unlike the dismiss and
 * text events.
 */
public interface ISoftInputCallback extends android.os.IInterface {
   String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.ISoftInputCallback";

   void onSoftInputDismissed(int deviceId, int reason) throws RemoteException;

   void onSoftInputRequested(int inputType, int imeOptions, int maxLength, String hintText) throws RemoteException;

   void onSoftKeyboardTextInput(int deviceId, String text) throws RemoteException;

   void onUnregistered() throws RemoteException;

   public static abstract class Stub extends Binder implements ISoftInputCallback {
      /**
       * Codes are declared out of numeric order. The values, not the order, must match the
       * literals in Proxy and onTransact.
       */
      static final int TRANSACTION_onSoftInputDismissed = 2;
      static final int TRANSACTION_onSoftInputRequested = 1;
      static final int TRANSACTION_onSoftKeyboardTextInput = 3;
      static final int TRANSACTION_onUnregistered = 4;

      public Stub() {
         this.attachInterface(this, "com.bradaro.mr.sdk.interaction.ISoftInputCallback");
      }

      public static ISoftInputCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
            return (ISoftInputCallback)(localInterface != null && localInterface instanceof ISoftInputCallback ? (ISoftInputCallback)localInterface : new ISoftInputCallback.Stub.Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // 1 to 16777215 is the user call range, the only range that carries an interface token.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
         }

         // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
         if (code == 1598968902) {
            reply.writeString("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
            return true;
         } else {
            switch(code) {
            case 1:
               // Three ints then a string, read left to right in the order the Proxy wrote them.
               this.onSoftInputRequested(data.readInt(), data.readInt(), data.readInt(), data.readString());
               return true;
            case 2:
               this.onSoftInputDismissed(data.readInt(), data.readInt());
               return true;
            case 3:
               this.onSoftKeyboardTextInput(data.readInt(), data.readString());
               return true;
            case 4:
               this.onUnregistered();
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements ISoftInputCallback {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.bradaro.mr.sdk.interaction.ISoftInputCallback";
         }

         public void onSoftInputDismissed(int deviceId, int reason) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
               data.writeInt(deviceId);
               data.writeInt(reason);
               this.mRemote.transact(2, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onSoftInputRequested(int inputType, int imeOptions, int maxLength, String hintText) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
               data.writeInt(inputType);
               data.writeInt(imeOptions);
               data.writeInt(maxLength);
               data.writeString(hintText);
               // Flag 1 is FLAG_ONEWAY. There is no reply, and the caller does not wait.
               this.mRemote.transact(1, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onSoftKeyboardTextInput(int deviceId, String text) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
               data.writeInt(deviceId);
               data.writeString(text);
               this.mRemote.transact(3, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onUnregistered() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.ISoftInputCallback");
               this.mRemote.transact(4, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * Ignores every event. Its asBinder gives null.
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
