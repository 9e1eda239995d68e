/*
 * Declares a one-way Binder callback reporting that a controller was switched on or off, plus an
 * unregistration notice. The boolean travels as an int: the Proxy writes 1 or 0, and the Stub
 * treats any non-zero value as true. asInterface returns the local Stub when one is attached, or a
 * Proxy otherwise. Default ignores both calls.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IToggleControllerCallback extends android.os.IInterface {
   String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IToggleControllerCallback";

   void onToggled(int controllerId, boolean enabled) throws RemoteException;

   void onUnregistered() throws RemoteException;

   public static abstract class Stub extends Binder implements IToggleControllerCallback {
      /**
       * Both ends must agree on these two values, 1 for a toggle and 2 for unregistration.
       */
      static final int TRANSACTION_onToggled = 1;
      static final int TRANSACTION_onUnregistered = 2;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IToggleControllerCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface instanceof IToggleControllerCallback ? (IToggleControllerCallback)localInterface : new IToggleControllerCallback.Stub.Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only the call range carries an interface token.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }

         // Checks the descriptor query first, then unregistration, then hands unknown codes to
         // Binder. The toggle is handled in the final branch.
         if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
         } else if (code != TRANSACTION_onToggled) {
            if (code != TRANSACTION_onUnregistered) {
               return super.onTransact(code, data, reply, flags);
            } else {
               this.onUnregistered();
               return true;
            }
         } else {
            // Reads the id, then the flag. Any non-zero int counts as enabled, so 1 and also 2
            // give true, and only 0 gives false.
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
            return DESCRIPTOR;
         }

         public void onToggled(int controllerId, boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(controllerId);
               // Encodes the boolean as an int, since it is sent with writeInt: true becomes 1 and
               // false stays 0.
               int enabledValue = 0;
               if (enabled) {
                  enabledValue = 1;
               }

               data.writeInt(enabledValue);
               // The caller does not wait and gets no reply.
               this.mRemote.transact(Stub.TRANSACTION_onToggled, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onUnregistered() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Token only, with no arguments for the receiver to read.
               this.mRemote.transact(Stub.TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * Both methods do nothing and asBinder returns null, so this object cannot be sent to another
    * process.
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
