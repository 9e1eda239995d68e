/*
 * Carries display events from a service to a client as one-way Binder calls. The sender holds a
 * Proxy, which writes each event's interface token and any int payload into a Parcel and sends it
 * under a fixed transaction code. The receiver extends Stub, whose onTransact checks the token,
 * reads the int back in the same order and calls the matching abstract method. The sender and
 * receiver must agree on DESCRIPTOR and on the code numbering. Default gives a do-nothing
 * implementation.
 */
package com.bradaro.mr.sdk.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDisplayCallback extends IInterface {
    /**
     * Interface token shared by both ends: Proxy writes it at the start of every parcel,
     * onTransact checks it, and Stub registers itself under it. A parcel whose token differs is
     * rejected by enforceInterface before any method runs.
     */
    String DESCRIPTOR = "com.bradaro.mr.sdk.display.IDisplayCallback";

    /**
     * Receiving side of the callback: a subclass supplies the ten event methods, and the stub
     * itself is what gets passed across Binder as the callback object.
     */
    abstract class Stub extends Binder implements IDisplayCallback {
        /**
         * Codes are offsets 0 to 9 from FIRST_CALL_TRANSACTION and must match on sender and
         * receiver; for example onError is FIRST_CALL_TRANSACTION + 2, so renumbering one side
         * would deliver an error code to onBrightnessChange instead.
         */
        static final int TRANSACTION_onConnect = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onBrightnessChange = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDisplayModeChange = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onPowerStateChange = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onBrightnessModeChange = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onPowerModeChange = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onContrastChange = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onUnregistered = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // binder is used in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.bradaro.mr.sdk.display.IDisplayCallback interface,
         * generating a proxy if needed.
         */
        public static IDisplayCallback asInterface(IBinder obj)
        {
            // A null binder gives a null interface, not a Proxy wrapping null.
            if ((obj == null)) {
                return null;
            }
            // When the binder is a local Stub, its own object is returned and calls become plain
            // Java calls with no Parcel; otherwise the binder is wrapped in a Proxy that marshals
            // each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDisplayCallback))) {
                return ((IDisplayCallback)iin);
            }
            return new IDisplayCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user call codes carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION skip this check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case IBinder.INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query by writing DESCRIPTOR into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onConnect:
                {
                    // Nothing is written to reply here or in the other cases, because the Proxy
                    // sends every call one-way and passes no reply parcel.
                    onConnect();
                    return true;
                }
                case TRANSACTION_onDisconnect:
                {
                    onDisconnect();
                    return true;
                }
                case TRANSACTION_onError:
                {
                    // Reads the single int that Proxy.onError wrote right after the token; the
                    // read order must match the write order.
                    final int _arg0 = data.readInt();
                    onError(_arg0);
                    return true;
                }
                case TRANSACTION_onBrightnessChange:
                {
                    final int _arg0 = data.readInt();
                    onBrightnessChange(_arg0);
                    return true;
                }
                case TRANSACTION_onDisplayModeChange:
                {
                    final int _arg0 = data.readInt();
                    onDisplayModeChange(_arg0);
                    return true;
                }
                case TRANSACTION_onPowerStateChange:
                {
                    final int _arg0 = data.readInt();
                    onPowerStateChange(_arg0);
                    return true;
                }
                case TRANSACTION_onBrightnessModeChange:
                {
                    final int _arg0 = data.readInt();
                    onBrightnessModeChange(_arg0);
                    return true;
                }
                case TRANSACTION_onPowerModeChange:
                {
                    final int _arg0 = data.readInt();
                    onPowerModeChange(_arg0);
                    return true;
                }
                case TRANSACTION_onContrastChange:
                {
                    final int _arg0 = data.readInt();
                    onContrastChange(_arg0);
                    return true;
                }
                // onUnregistered carries no payload beyond the token, so nothing is read.
                case TRANSACTION_onUnregistered:
                {
                    onUnregistered();
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side, used when asInterface gets a binder from another process; it keeps the
         * remote binder and turns each method call into one transaction.
         */
        private static class Proxy implements IDisplayCallback {
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder, not this Proxy, so the callback can be passed on to
                // another process.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onConnect() throws RemoteException {
                // Each call takes a Parcel from the pool and returns it in finally, so the parcel
                // is released even when transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, with a
                    // null reply parcel. The caller therefore learns only of transport failure,
                    // never of what the callback did.
                    mRemote.transact(Stub.TRANSACTION_onConnect, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnect() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDisconnect, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            @Override
            public void onError(int errorCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The error code is written after the token and read back by the readInt at
                    // the TRANSACTION_onError case.
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBrightnessChange(int brightness) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout for every event that carries an int: token first, then one int,
                    // then the matching transaction code.
                    _data.writeInt(brightness);
                    mRemote.transact(Stub.TRANSACTION_onBrightnessChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDisplayModeChange(int mode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_onDisplayModeChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPowerStateChange(int state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onPowerStateChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBrightnessModeChange(int mode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_onBrightnessModeChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPowerModeChange(int mode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_onPowerModeChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onContrastChange(int contrast) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(contrast);
                    mRemote.transact(Stub.TRANSACTION_onContrastChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUnregistered() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, matching the onUnregistered case in onTransact,
                    // which reads nothing.
                    mRemote.transact(Stub.TRANSACTION_onUnregistered, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Called when the display is disconnected.
     */
    void onDisconnect() throws android.os.RemoteException;

    /**
     * Called when the display is connected.
     */
    void onConnect() throws android.os.RemoteException;

    /** Called as a result of error.
     *
     * @param errorCode an error state constant, one of
     * @see DisplayAPI#ERROR_HDMI_CONNECTION
     * @see DisplayAPI#ERROR_BRIGHTNESS_OUT_OF_RANGE
     * @see DisplayAPI#ERROR_MODE_NOT_SUPPORTED
     */
    void onError(int errorCode) throws android.os.RemoteException;

    /**
     * Invoked when brightness level is changed
     *
     * @param brightness level of brightness
     */
    void onBrightnessChange(int brightness) throws android.os.RemoteException;

    /**
     * Invoked when displayMode is changed
     *
     * @param mode a mode of Display
     */
    void onDisplayModeChange(int mode) throws android.os.RemoteException;

    /**
     * Invoked when displayState is changed
     *
     * @param state on/off Display
     */
    void onPowerStateChange(int state) throws android.os.RemoteException;

    /**
     * Invoked when brightness mode is changed
     *
     * @param mode a mode of BrightnessMode
     */
    void onBrightnessModeChange(int mode) throws android.os.RemoteException;

    /**
     * Invoked when Power Mode State is changed
     *
     * @param mode a mode of Power
     */
    void onPowerModeChange(int mode) throws android.os.RemoteException;

    /**
     * Invoked when contrast level is changed
     *
     * @param contrast level of contrast
     */
    void onContrastChange(int contrast) throws android.os.RemoteException;

    /**
     * Invoked when the service has unregistered the callbacks.
     */
    void onUnregistered() throws android.os.RemoteException;

    /**
     * Do-nothing implementation: every event is ignored and asBinder returns null, so it is tied
     * to no Binder object.
     */
    class Default implements IDisplayCallback {

        @Override
        public void onConnect() throws RemoteException {

        }

        @Override
        public void onDisconnect() throws RemoteException {

        }

        @Override
        public void onDisplayModeChange(int mode) throws RemoteException {

        }

        @Override
        public void onPowerStateChange(int state) throws RemoteException {

        }

        @Override
        public void onBrightnessModeChange(int mode) throws RemoteException {

        }

        @Override
        public void onContrastChange(int contrast) throws RemoteException {

        }

        /**
         * Ignoring onUnregistered here means a Default receiver keeps no record of being dropped
         * by the service.
         */
        @Override
        public void onUnregistered() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Gives null rather than a binder, because this class does not extend Binder.
            return null;
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
        }

        @Override
        public void onPowerModeChange(int mode) throws RemoteException {
        }

        @Override
        public void onBrightnessChange(int brightness) throws RemoteException {
        }
    }
}
