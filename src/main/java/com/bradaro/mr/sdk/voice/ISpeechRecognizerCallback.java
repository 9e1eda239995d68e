/*
 * Delivers speech recognizer events, errors and text results across a binder as one-way calls.
 * Stub.asInterface hands back the local object when one is registered in the same process, and
 * otherwise wraps the IBinder in a Proxy. Each Proxy method writes the interface token and its
 * arguments into a fresh Parcel. It sends the parcel with FLAG_ONEWAY under its own transaction
 * code, then recycles it. On the receiving side onTransact checks the token, reads the arguments
 * in the same order and dispatches to the abstract method of a Stub subclass; Default supplies
 * empty bodies.
 */
package com.bradaro.mr.sdk.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way binder callback for speech recognition events and results.
 */
public interface ISpeechRecognizerCallback extends IInterface {
    String DESCRIPTOR = "com.bradaro.mr.sdk.voice.ISpeechRecognizerCallback";

    void onInit(String result) throws RemoteException;

    void onSpeechEvent(int eventType, long sessionId) throws RemoteException;

    void onError(int result) throws RemoteException;

    void onSpeechPartialResults(String result, long sessionId) throws RemoteException;

    void onSpeechResults(String result, long sessionId) throws RemoteException;

    void onSpeechIntents(String result, long sessionId) throws RemoteException;

    void onSpeechSessionEnd(long sessionId) throws RemoteException;

    void onSpeechCancelled(String result, long sessionId) throws RemoteException;

    void onUnregistered() throws RemoteException;

    abstract class Stub extends Binder implements ISpeechRecognizerCallback {
        /**
         * Nine codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 8 in declaration
         * order; sender and receiver must agree on them, and a new method added at the end leaves
         * the existing codes unchanged.
         */
        static final int TRANSACTION_onInit = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onSpeechEvent = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSpeechPartialResults = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSpeechResults = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onSpeechIntents = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onSpeechSessionEnd = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSpeechCancelled = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onUnregistered = FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and callback share a process.
            attachInterface(this, Stub.DESCRIPTOR);
        }

        public static ISpeechRecognizerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISpeechRecognizerCallback) {
                return (ISpeechRecognizerCallback) iin;
            }
            // A binder from another process has no local interface, so its calls are marshalled
            // through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every user-defined transaction code must carry this interface's token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // A token mismatch makes enforceInterface throw before any argument is read, so a
                // parcel built for a different interface never reaches these methods.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION lies outside the checked range, so it is answered
                    // without a token; the descriptor written to reply lets a caller learn which
                    // interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onInit:
                    this.onInit(data.readString());
                    return true;
                case TRANSACTION_onSpeechEvent:
                    // The int is read before the long because Proxy.onSpeechEvent writes them in
                    // that order; swapping either side would misread both values silently.
                    this.onSpeechEvent(data.readInt(), data.readLong());
                    return true;
                case TRANSACTION_onError:
                    this.onError(data.readInt());
                    return true;
                case TRANSACTION_onSpeechPartialResults:
                    // Partial results, results, intents and cancellations share one layout, a
                    // string then a long, so the transaction code is what tells them apart.
                    this.onSpeechPartialResults(data.readString(), data.readLong());
                    return true;
                case TRANSACTION_onSpeechResults:
                    this.onSpeechResults(data.readString(), data.readLong());
                    return true;
                case TRANSACTION_onSpeechIntents:
                    this.onSpeechIntents(data.readString(), data.readLong());
                    return true;
                case TRANSACTION_onSpeechSessionEnd:
                    // Session end carries a single long and no string.
                    this.onSpeechSessionEnd(data.readLong());
                    return true;
                case TRANSACTION_onSpeechCancelled:
                    this.onSpeechCancelled(data.readString(), data.readLong());
                    return true;
                case TRANSACTION_onUnregistered:
                    // Unregistration carries nothing after the token.
                    this.onUnregistered();
                    return true;
                default:
                    break;
            }
            // Codes not matched above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISpeechRecognizerCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInit(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the matching readString in onTransact yields
                    // null again, so a null result survives the trip.
                    data.writeString(result);
                    // FLAG_ONEWAY returns without waiting for the receiver, so reply is null.
                    // Exceptions thrown by the receiving method do not come back here, though a
                    // dead remote process still surfaces as a RemoteException from transact.
                    mRemote.transact(TRANSACTION_onInit, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onSpeechEvent(int eventType, long sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    // The long follows the int in the parcel, matching the readInt then readLong
                    // order on the receiving side.
                    data.writeLong(sessionId);
                    mRemote.transact(TRANSACTION_onSpeechEvent, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    mRemote.transact(TRANSACTION_onError, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSpeechPartialResults(String result, long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // The string must be written before the long, matching readString then
                    // readLong in onTransact.
                    data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onSpeechPartialResults, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSpeechResults(String result, long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onSpeechResults, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSpeechIntents(String result, long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onSpeechIntents, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSpeechSessionEnd(long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the long is written, matching the single readLong for this code.
                    data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onSpeechSessionEnd, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSpeechCancelled(String result, long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onSpeechCancelled, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, since onTransact reads no arguments for
                    // this code.
                    mRemote.transact(TRANSACTION_onUnregistered, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                // Gives the same descriptor the Stub attaches and checks, without a call to the
                // remote side.
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Ignores every event, which makes it usable as a fallback when no real callback is set.
     */
    class Default implements ISpeechRecognizerCallback {
        @Override
        public void onInit(String result) throws RemoteException {
        }

        @Override
        public void onSpeechEvent(int eventType, long timeStamp) throws RemoteException {
        }

        @Override
        public void onError(int result) throws RemoteException {
        }

        @Override
        public void onSpeechPartialResults(String result, long timeStamp) throws RemoteException {
        }

        @Override
        public void onSpeechResults(String result, long timeStamp) throws RemoteException {
        }

        @Override
        public void onSpeechIntents(String result, long timeStamp) throws RemoteException {
        }

        @Override
        public void onSpeechSessionEnd(long timeStamp) throws RemoteException {
        }

        @Override
        public void onSpeechCancelled(String result, long timeStamp) throws RemoteException {
        }

        @Override
        public void onUnregistered() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // With no binder behind it, this object cannot be passed to another process.
            return null;
        }
    }
}
