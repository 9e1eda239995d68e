package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IToggleControllerCallback extends android.os.IInterface {
   String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IToggleControllerCallback";

   /**
    * enabled crosses binder as an int: the Proxy writes 1 or 0, and the Stub treats any nonzero
    * value as true.
    */
   void onToggled(int controllerId, boolean enabled) throws RemoteException;

   void onUnregistered() throws RemoteException;

   public static abstract class Stub extends Binder implements IToggleControllerCallback {
      static final int TRANSACTION_onToggled = 1;
      static final int TRANSACTION_onUnregistered = 2;

      public Stub() {
         this.attachInterface(this, "com.bradaro.mr.sdk.interaction.IToggleControllerCallback");
      }

      public static IToggleControllerCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.bradaro.mr.sdk.interaction.IToggleControllerCallback");
            return (IToggleControllerCallback)(localInterface != null && localInterface instanceof IToggleControllerCallback ? (IToggleControllerCallback)localInterface : new IToggleControllerCallback.Stub.Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // 1 to 16777215 is the call range, the only range that carries an interface token.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.bradaro.mr.sdk.interaction.IToggleControllerCallback");
         }

         // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
         if (code == 1598968902) {
            reply.writeString("com.bradaro.mr.sdk.interaction.IToggleControllerCallback");
            return true;
         } else if (code != 1) {
            if (code != 2) {
               return super.onTransact(code, data, reply, flags);
            } else {
               this.onUnregistered();
               return true;
            }
         } else {
            this.onToggled(data.readInt(), data.readInt() != 0);
            return true;
         }
      }

      private static class Proxy implements IToggleControllerCallback {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.bradaro.mr.sdk.interaction.IToggleControllerCallback";
         }

         public void onToggled(int controllerId, boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IToggleControllerCallback");
               data.writeInt(controllerId);
               // Parcel here has no boolean write, so true is sent as 1 and false as 0.
               int enabledValue = 0;
               if (enabled) {
                  enabledValue = 1;
               }

               data.writeInt(enabledValue);
               // Flag 1 is FLAG_ONEWAY. The caller does not wait and gets no reply.
               this.mRemote.transact(1, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onUnregistered() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IToggleControllerCallback");
               this.mRemote.transact(2, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * Ignores every event. Its asBinder gives null.
    */
   public static class Default implements IToggleControllerCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onToggled(int controllerId, boolean enabled) throws RemoteException {
      }

      public void onUnregistered() throws RemoteException {
      }
   }
}
