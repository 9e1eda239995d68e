package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Has the same methods and code numbers as IInteractionDeviceCallback but its own descriptor, so
 * the two are not interchangeable over binder.
 */
public interface IInteractionDeviceCallback2 extends android.os.IInterface {
   String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2";

   void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException;

   void onConnected(int deviceId, int deviceType, String deviceName) throws RemoteException;

   void onDataModeChanged(int dataMode) throws RemoteException;

   void onDisconnected(int deviceId, int reason, String deviceName) throws RemoteException;

   void onError(int deviceId, int errorType, int errorCode) throws RemoteException;

   void onStartScanning(int deviceId, int confidence) throws RemoteException;

   void onUnregistered() throws RemoteException;

   public static abstract class Stub extends Binder implements IInteractionDeviceCallback2 {
      /**
       * These literals equal FIRST_CALL_TRANSACTION plus 0 to 6. The Proxy repeats them as bare
       * numbers, so both places must change together.
       */
      static final int TRANSACTION_onBatteryUpdate = 5;
      static final int TRANSACTION_onConnected = 1;
      static final int TRANSACTION_onDataModeChanged = 6;
      static final int TRANSACTION_onDisconnected = 2;
      static final int TRANSACTION_onError = 4;
      static final int TRANSACTION_onStartScanning = 3;
      static final int TRANSACTION_onUnregistered = 7;

      public Stub() {
         this.attachInterface(this, "com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
      }

      /**
       * Null gives null. A same-process Stub is returned directly; any other binder is wrapped in
       * a Proxy.
       */
      public static IInteractionDeviceCallback2 asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
            return (IInteractionDeviceCallback2)(localInterface != null && localInterface instanceof IInteractionDeviceCallback2 ? (IInteractionDeviceCallback2)localInterface : new IInteractionDeviceCallback2.Stub.Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // 1 and 16777215 are IBinder.FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION. Only codes
         // in that range carry an interface token.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
         }

         // 1598968902 is IBinder.INTERFACE_TRANSACTION, the descriptor query, which is answered
         // without a token check.
         if (code == 1598968902) {
            reply.writeString("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
            return true;
         } else {
            switch(code) {
            case 1:
               // Java evaluates arguments left to right, so the reads happen in the order the
               // Proxy wrote the fields. Splitting them into locals must keep that order.
               this.onConnected(data.readInt(), data.readInt(), data.readString());
               return true;
            case 2:
               this.onDisconnected(data.readInt(), data.readInt(), data.readString());
               return true;
            case 3:
               this.onStartScanning(data.readInt(), data.readInt());
               return true;
            case 4:
               this.onError(data.readInt(), data.readInt(), data.readInt());
               return true;
            case 5:
               this.onBatteryUpdate(data.readInt(), data.readInt(), data.readInt());
               return true;
            case 6:
               this.onDataModeChanged(data.readInt());
               return true;
            case 7:
               this.onUnregistered();
               return true;
            default:
               // Unknown codes go to Binder, which returns false for them.
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements IInteractionDeviceCallback2 {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2";
         }

         public void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               data.writeInt(deviceId);
               data.writeInt(batteryLevel);
               data.writeInt(isCharging);
               // Flag 1 is IBinder.FLAG_ONEWAY. With a null reply nothing comes back, and the
               // caller does not wait for the handler.
               this.mRemote.transact(5, data, (Parcel)null, 1);
            } finally {
               // Recycling in finally returns the pooled parcel even if transact throws.
               data.recycle();
            }

         }

         public void onConnected(int deviceId, int deviceType, String deviceName) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               data.writeInt(deviceId);
               data.writeInt(deviceType);
               data.writeString(deviceName);
               this.mRemote.transact(1, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onDataModeChanged(int dataMode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               data.writeInt(dataMode);
               this.mRemote.transact(6, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onDisconnected(int deviceId, int reason, String deviceName) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               data.writeInt(deviceId);
               data.writeInt(reason);
               data.writeString(deviceName);
               this.mRemote.transact(2, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onError(int deviceId, int errorType, int errorCode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               data.writeInt(deviceId);
               data.writeInt(errorType);
               data.writeInt(errorCode);
               this.mRemote.transact(4, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onStartScanning(int deviceId, int confidence) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               data.writeInt(deviceId);
               data.writeInt(confidence);
               this.mRemote.transact(3, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         public void onUnregistered() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2");
               this.mRemote.transact(7, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * No-op implementation with no binder, so asBinder gives null.
    */
   public static class Default implements IInteractionDeviceCallback2 {
      public IBinder asBinder() {
         return null;
      }

      public void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException {
      }

      public void onConnected(int deviceId, int deviceType, String deviceName) throws RemoteException {
      }

      public void onDataModeChanged(int dataMode) throws RemoteException {
      }

      public void onDisconnected(int deviceId, int reason, String deviceName) throws RemoteException {
      }

      public void onError(int deviceId, int errorType, int errorCode) throws RemoteException {
      }

      public void onStartScanning(int deviceId, int confidence) throws RemoteException {
      }

      public void onUnregistered() throws RemoteException {
      }
   }
}
