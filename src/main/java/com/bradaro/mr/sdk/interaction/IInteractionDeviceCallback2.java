/*
 * Declares a one-way Binder callback for interaction device events, with Stub as the receiving
 * side and Proxy as the sending side. Proxy writes the interface token and arguments into a pooled
 * Parcel, sends it with FLAG_ONEWAY and recycles it. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the abstract method a subclass supplies. asInterface
 * returns the in-process Stub when one is attached to the binder, and a new Proxy otherwise.
 * Default ignores every call.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInteractionDeviceCallback2 extends android.os.IInterface {
   /**
    * Both ends must use this exact string, because it is both the token checked on each call and
    * the key for the local lookup in asInterface.
    */
   String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2";

   /**
    * isCharging is an int on the wire and in this signature, not a boolean.
    */
   void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException;

   void onConnected(int deviceId, int deviceType, String deviceName) throws RemoteException;

   void onDataModeChanged(int dataMode) throws RemoteException;

   void onDisconnected(int deviceId, int reason, String deviceName) throws RemoteException;

   void onError(int deviceId, int errorType, int errorCode) throws RemoteException;

   void onStartScanning(int deviceId, int confidence) throws RemoteException;

   void onUnregistered() throws RemoteException;

   public static abstract class Stub extends Binder implements IInteractionDeviceCallback2 {
      /**
       * These literals equal FIRST_CALL_TRANSACTION plus 0 to 6.
       */
      static final int TRANSACTION_onBatteryUpdate = 5;
      /**
       * The switch in onTransact matches by these values, not by declaration order. Changing one
       * value on only one side routes calls to the wrong method.
       */
      static final int TRANSACTION_onConnected = 1;
      static final int TRANSACTION_onDataModeChanged = 6;
      static final int TRANSACTION_onDisconnected = 2;
      static final int TRANSACTION_onError = 4;
      static final int TRANSACTION_onStartScanning = 3;
      static final int TRANSACTION_onUnregistered = 7;

      public Stub() {
         // Registers this object under DESCRIPTOR so queryLocalInterface returns it within the
         // same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IInteractionDeviceCallback2 asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // instanceof is false for a null lookup result, so both a remote binder and a binder
            // holding some other interface get wrapped in a Proxy.
            return localInterface instanceof IInteractionDeviceCallback2 ? (IInteractionDeviceCallback2)localInterface : new IInteractionDeviceCallback2.Stub.Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only codes in the user call range carry an interface token.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }

         // The descriptor query is answered without a token check.
         if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
         } else {
            switch(code) {
            case TRANSACTION_onConnected:
               // Java evaluates arguments left to right, so the three reads consume the parcel as
               // device id, device type, then name. This matches the Proxy's write order, and
               // reordering the reads would swap values.
               this.onConnected(data.readInt(), data.readInt(), data.readString());
               return true;
            case TRANSACTION_onDisconnected:
               this.onDisconnected(data.readInt(), data.readInt(), data.readString());
               return true;
            case TRANSACTION_onStartScanning:
               this.onStartScanning(data.readInt(), data.readInt());
               return true;
            case TRANSACTION_onError:
               this.onError(data.readInt(), data.readInt(), data.readInt());
               return true;
            case TRANSACTION_onBatteryUpdate:
               // Left-to-right reads give device id, battery level, then charging flag.
               this.onBatteryUpdate(data.readInt(), data.readInt(), data.readInt());
               return true;
            case TRANSACTION_onDataModeChanged:
               this.onDataModeChanged(data.readInt());
               return true;
            case TRANSACTION_onUnregistered:
               this.onUnregistered();
               return true;
            default:
               // Unknown codes fall back to Binder's handling, which returns false for codes it
               // does not recognise.
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements IInteractionDeviceCallback2 {
         /**
          * The remote end that every call is sent to. It is set once in the constructor.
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

         public void onBatteryUpdate(int deviceId, int batteryLevel, int isCharging) throws RemoteException {
            // Taken from the parcel pool and returned in finally whether or not transact throws.
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeInt(batteryLevel);
               data.writeInt(isCharging);
               // With a null reply nothing comes back, and the caller does not wait for the
               // handler.
               this.mRemote.transact(Stub.TRANSACTION_onBatteryUpdate, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onConnected(int deviceId, int deviceType, String deviceName) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeInt(deviceType);
               data.writeString(deviceName);
               // Written as int, int, String, the order the Stub reads for this code.
               this.mRemote.transact(Stub.TRANSACTION_onConnected, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onDataModeChanged(int dataMode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(dataMode);
               // The mode is the only argument, with no device id.
               this.mRemote.transact(Stub.TRANSACTION_onDataModeChanged, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onDisconnected(int deviceId, int reason, String deviceName) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeInt(reason);
               data.writeString(deviceName);
               this.mRemote.transact(Stub.TRANSACTION_onDisconnected, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onError(int deviceId, int errorType, int errorCode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeInt(errorType);
               data.writeInt(errorCode);
               this.mRemote.transact(Stub.TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onStartScanning(int deviceId, int confidence) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(deviceId);
               data.writeInt(confidence);
               this.mRemote.transact(Stub.TRANSACTION_onStartScanning, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onUnregistered() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Only the token is sent, and the Stub reads nothing further for this code.
               this.mRemote.transact(Stub.TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * All methods are no-ops and asBinder returns null, so this object can stand in locally but
    * cannot cross a process boundary.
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
