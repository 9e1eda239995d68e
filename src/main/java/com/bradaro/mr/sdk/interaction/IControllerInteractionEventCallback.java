/*
 * Defines a binder callback for discrete controller events (button up and down, touch start, stop
 * and change, and trigger values) plus an unregistered notice. It follows the same pattern as
 * IControllerInteractionCallback, but it has no pose or raw data calls and uses its own descriptor
 * and numbering; here onUnregistered is code 7. Callers get an instance through Stub.asInterface.
 * The Proxy parcels each call with the token and sends it one-way, and Stub.onTransact checks the
 * token and dispatches to the subclass. Every code and every argument order must match between
 * Proxy and Stub.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControllerInteractionEventCallback extends IInterface {

    /**
     * It differs from the descriptor of IControllerInteractionCallback, so enforceInterface
     * rejects calls meant for the other interface.
     */
    static final String DESCRIPTOR = "com.bradaro.mr.sdk.interaction.IControllerInteractionEventCallback";

    /**
     * Has no arguments; it is delivered as a transaction carrying only the token.
     */
    void onUnregistered() throws RemoteException;

    void onButtonUp(int controller, int button, long timestampNs) throws RemoteException;

    void onButtonDown(int controller, int button, long timestampNs) throws RemoteException;

    void onTouchStart(int controller, float x, float y, long timestampNs) throws RemoteException;

    void onTouchStop(int controller, float x, float y, long timestampNs) throws RemoteException;

    void onTouchChange(int controller, float x, float y, long timestampNs) throws RemoteException;

    void onTrigger(int controller, float value, long timestampNs) throws RemoteException;


    /**
     * Receiving side: extend it and implement the callbacks, and onTransact unpacks each incoming
     * Parcel into a call. As a member of an interface, it is implicitly public and static.
     */
    abstract class Stub extends Binder implements IControllerInteractionEventCallback {

        /**
         * Values 1 to 7 lie in the user range that starts at IBinder.FIRST_CALL_TRANSACTION. Both
         * sides must use these exact numbers, since the code alone selects the method in
         * onTransact.
         */
        static final int TRANSACTION_onButtonUp = 1;
        static final int TRANSACTION_onButtonDown = 2;
        static final int TRANSACTION_onTouchStart = 3;
        static final int TRANSACTION_onTouchStop = 4;
        static final int TRANSACTION_onTouchChange = 5;
        static final int TRANSACTION_onTrigger = 6;
        static final int TRANSACTION_onUnregistered = 7;

        /**
         * attachInterface records this object under DESCRIPTOR, so asInterface on the same binder
         * inside this process returns the Stub itself.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when queryLocalInterface finds one,
         * which skips all parceling. Otherwise it returns a new Proxy, which is also the case when
         * the local object does not implement this interface, since the instanceof test fails.
         */
        public static IControllerInteractionEventCallback asInterface(IBinder binder) {
            IInterface localInterface;
            if (binder == null) {
                return null;
            } else {
                localInterface = binder.queryLocalInterface(DESCRIPTOR);

                if (localInterface instanceof IControllerInteractionEventCallback) {
                    return (IControllerInteractionEventCallback) localInterface;
                }
            }

            return new IControllerInteractionEventCallback.Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user range carry the token. System codes such as
            // INTERFACE_TRANSACTION are exempt from the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Consumes the token the Proxy wrote first; a mismatch throws a SecurityException
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                // The reply names this interface to a remote peer.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Arguments are read in the Proxy's write order. The touch cases read int,
                    // float x, float y, long, so reading the floats in the other order would swap
                    // x and y.
                    switch (code) {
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

                        // Reads nothing after the token, matching Proxy.onUnregistered.
                        case TRANSACTION_onUnregistered: {
                            this.onUnregistered();
                            break;
                        }

                        default: {
                            // Unknown codes fall back to Binder.onTransact, which answers the
                            // remaining system codes and returns false for the rest.
                            return super.onTransact(code, data, reply, flags);
                        }
                    }

                    // Returning true marks the transaction as handled; reply stays empty because
                    // all calls are one-way.
                    return true;
            }
        }
        /**
         * Sending side for a remote callback; no method waits for the receiver or gets a result
         * back.
         */
        private static class Proxy implements IControllerInteractionEventCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than a local one.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onButtonUp(int controllerId, int buttonId, long timestampNs) throws RemoteException {
                // Each call borrows a pooled Parcel, and the finally block recycles it whether or
                // not transact throws.
                Parcel data = Parcel.obtain();

                try {
                    // The token goes first because onTransact checks it before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(controllerId);
                    data.writeInt(buttonId);

                    data.writeLong(timestampNs);
                    // The call does not wait, and exceptions in the callee are not reported back.
                    // A dead remote still throws RemoteException.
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

            /**
             * Writes the value as a float between the id and the timestamp, the order the
             * onTrigger case reads.
             */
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
             * Sends a transaction holding only the token.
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
     * No-op implementation with empty methods; asBinder returns null, so it has no binder behind
     * it.
     */
    public class Default implements IControllerInteractionEventCallback {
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

        @Override
        public void onUnregistered() throws RemoteException {

        }

        public IBinder asBinder() {
                return null;
            }
        }
}
