/*
 * Defines a binder callback that delivers controller button, touch, trigger, pose and raw data
 * events, plus an unregistered notice, from one process to another. A sender gets an instance
 * through Stub.asInterface, which returns a Proxy when the binder is not a local Stub; the Proxy
 * writes the interface token and the arguments into a Parcel and sends it one-way under a
 * transaction code. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the matching method of a Stub subclass. Proxy and Stub must
 * agree on every code and on the order and type of each argument. Default is a no-op
 * implementation.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControllerInteractionCallback extends IInterface {

    /**
     * Both ends compare this token on every call.
     */
    static final String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IControllerInteractionCallback";

    /**
     * Carries no arguments; the Proxy sends only the interface token under code 9.
     */
    void onUnregistered() throws RemoteException;
    void onButtonUp(int controllerId, int buttonId, long timestampNs) throws RemoteException;

    void onButtonDown(int controllerId, int buttonId, long timestampNs) throws RemoteException;

    void onTouchStart(int controllerId, float x, float y, long timestampNs) throws RemoteException;
    void onTouchStop(int controllerId, float x, float y, long timestampNs) throws RemoteException;
    void onTouchChange(int controllerId, float x, float y, long timestampNs) throws RemoteException;
    void onTrigger(int controllerId, float value, long timestampNs) throws RemoteException;
    /**
     * The arrays travel with their lengths, so any length passes through, and the receiver gets
     * freshly allocated arrays.
     */
    void onPoseChange(int controllerId, float[] orientationQuat, float[] position, long timestampNs) throws RemoteException;
    /**
     * Unlike the other events, this one carries no timestamp: three arrays follow the controller
     * id.
     */
    void onRawData(int controllerId, float[] accelData, float[] gyroData, float[] magnetData) throws RemoteException;


    /**
     * Receiving side: a subclass implements the callback methods, and onTransact feeds them from
     * incoming Parcels, on a binder thread for remote calls.
     */
    public abstract class Stub extends Binder implements IControllerInteractionCallback {
         /**
          * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, so all nine fall in the user
          * range that onTransact checks for the token. A peer compiled with different values would
          * dispatch to the wrong method, because the code is all onTransact uses to choose one.
          */
         static final int TRANSACTION_onButtonUp = 1;
         static final int TRANSACTION_onButtonDown = 2;
         static final int TRANSACTION_onTouchStart = 3;
         static final int TRANSACTION_onTouchStop = 4;
         static final int TRANSACTION_onTouchChange = 5;
         static final int TRANSACTION_onTrigger = 6;
         static final int TRANSACTION_onPoseChange = 7;
         static final int TRANSACTION_onRawData = 8;
         static final int TRANSACTION_onUnregistered = 9;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface find it when
         * the binder is used in its own process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder is a local Stub for this descriptor,
         * queryLocalInterface returns it and calls run directly with no parceling; otherwise a
         * Proxy wraps the binder so each call becomes a transaction.
         */
        public static IControllerInteractionCallback asInterface(IBinder binder) {
            IInterface localInterface;
            if(binder == null) {
                return null;
            }
            else {
                localInterface = binder.queryLocalInterface(DESCRIPTOR);

                if(localInterface instanceof IControllerInteractionCallback) {
                    return (IControllerInteractionCallback) localInterface;
                }
            }

            return  new IControllerInteractionCallback.Stub.Proxy(binder);
        }

        /**
         * The Stub is itself the Binder, so it returns this; the Proxy instead returns the remote
         * binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface reads the token the Proxy wrote first and throws a
            // SecurityException if it differs from DESCRIPTOR. The read also moves the position
            // past the token, so the argument reads below start at the first argument.
            if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch(code) {
                // Answering this code with the descriptor lets a remote peer ask which interface
                // this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Each case reads arguments in exactly the order the Proxy wrote them; for
                    // code 1 that is the int controller id, the int button id, then the long
                    // timestamp.
                    switch(code) {
                        case TRANSACTION_onButtonUp: {
                            this.onButtonUp(data.readInt(), data.readInt(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onButtonDown: {
                            this.onButtonDown(data.readInt(), data.readInt(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onTouchStart: {
                            this.onTouchStart(data.readInt(), data.readFloat(), data.readFloat(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onTouchStop: {
                            this.onTouchStop(data.readInt(), data.readFloat(), data.readFloat(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onTouchChange: {
                            this.onTouchChange(data.readInt(), data.readFloat(), data.readFloat(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onTrigger: {
                            this.onTrigger(data.readInt(), data.readFloat(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onPoseChange: {
                            // The first createFloatArray is the orientation and the second the
                            // position, matching the write order in Proxy.onPoseChange.
                            this.onPoseChange(data.readInt(), data.createFloatArray(), data.createFloatArray(), data.readLong());
                            break;
                        }

                        case TRANSACTION_onRawData: {
                            this.onRawData(data.readInt(), data.createFloatArray(), data.createFloatArray(), data.createFloatArray());
                            break;
                        }
                        case TRANSACTION_onUnregistered: {
                            this.onUnregistered();
                            break;
                        }
                        default: {
                            // Codes not listed here go to Binder.onTransact, which handles the
                            // remaining system codes and otherwise reports the code as not
                            // handled.
                            return super.onTransact(code, data, reply, flags);
                        }
                    }

                    // Returning true tells the binder framework the call was handled. Nothing is
                    // written to reply because every call is one-way.
                    return true;
            }
        }

        /**
         * Sending side, used when the callback lives in another process. Each method packs its
         * arguments and fires a one-way transaction, so it does not wait for the receiver to run.
         */
        private static class Proxy implements IControllerInteractionCallback {
            /**
             * The remote binder that every transaction goes to; it is set once in the constructor.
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

            public void onButtonUp(int controllerId, int buttonId, long timestampNs) throws RemoteException {
                // Parcel.obtain takes a Parcel from a pool; the finally block returns it even when
                // transact throws.
                Parcel data = Parcel.obtain();

                try {
                    // The token must be written first, because the receiving onTransact checks it
                    // before reading any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeInt(buttonId);

                    data.writeLong(timestampNs);
                    // transact returns once the call is queued, and exceptions in the callee never
                    // reach this caller. A dead remote still raises RemoteException here.
                    this.mRemote.transact(TRANSACTION_onButtonUp, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void onButtonDown(int controllerId, int buttonId, long timestampNs) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeInt(buttonId);
                    data.writeLong(timestampNs);
                    this.mRemote.transact(TRANSACTION_onButtonDown, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            /**
             * Writes int, float, float, long; the onTouchStart case reads those four in that
             * order.
             */
            public void onTouchStart(int controllerId, float x, float y, long timestampNs) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeFloat(x);
                    data.writeFloat(y);
                    data.writeLong(timestampNs);
                    this.mRemote.transact(TRANSACTION_onTouchStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void onTouchStop(int controllerId, float x, float y, long timestampNs) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeFloat(x);
                    data.writeFloat(y);
                    data.writeLong(timestampNs);
                    this.mRemote.transact(TRANSACTION_onTouchStop, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void onTouchChange(int controllerId, float x, float y, long timestampNs) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeFloat(x);
                    data.writeFloat(y);
                    data.writeLong(timestampNs);
                    this.mRemote.transact(TRANSACTION_onTouchChange, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void onTrigger(int controllerId, float value, long timestampNs) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeFloat(value);
                    data.writeLong(timestampNs);
                    this.mRemote.transact(TRANSACTION_onTrigger, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            /**
             * writeFloatArray writes the length before the values; a null array is written as
             * length -1 and read back as null.
             */
            public void onPoseChange(int controllerId, float[] orientationQuat, float[] position, long timestampNs) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeFloatArray(orientationQuat);
                    data.writeFloatArray(position);
                    data.writeLong(timestampNs);
                    this.mRemote.transact(TRANSACTION_onPoseChange, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }


            /**
             * Writes three length-prefixed arrays and no timestamp, matching the three
             * createFloatArray calls in the onRawData case.
             */
            public void onRawData(int controllerId, float[] accelData, float[] gyroData, float[] magnetData) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeFloatArray(accelData);
                    data.writeFloatArray(gyroData);
                    data.writeFloatArray(magnetData);
                    this.mRemote.transact(TRANSACTION_onRawData, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            /**
             * Only the token is written, and the receiver's case for code 9 reads nothing further.
             */
            public void onUnregistered() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onUnregistered, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }


        }
    }

    /**
     * No-op implementation; as a class declared inside an interface, it is implicitly public and
     * static. asBinder returns null, so an instance has no binder behind it.
     */
    public class Default implements IControllerInteractionCallback {
        public Default() {
        }

        public void onButtonDown(int controllerId, int buttonId, long timestampNs) throws RemoteException {
        }

        public void onButtonUp(int controllerId, int buttonId, long timestampNs) throws RemoteException {
        }

        public void onTouchStart(int controllerId, float x, float y, long timestampNs) throws RemoteException {
        }
        public void onTouchStop(int controllerId, float x, float y, long timestampNs) throws RemoteException {
        }
        public void onTouchChange(int controllerId, float x, float y, long timestampNs) throws RemoteException {
        }
        public void onTrigger(int controllerId, float value, long timestampNs) throws RemoteException {
        }
        public void onPoseChange(int controllerId, float[] orientationQuat, float[] position, long timestampNs) throws RemoteException {
        }
        public void onRawData(int controllerId, float[] accelData, float[] gyroData, float[] magnetData) throws RemoteException {
        }

        @Override
        public void onUnregistered() throws RemoteException {

        }

        public IBinder asBinder() {
            return null;
        }
    }
}
