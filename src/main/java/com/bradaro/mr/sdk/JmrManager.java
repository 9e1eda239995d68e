/*
 * Keeps one process-wide client that binds to a core service in another package, caches the
 * per-feature binders that the service hands out by integer code, and wraps them in feature API
 * objects. A caller uses getInstance, then start(context), then waits for
 * CoreCallback.onServiceReady, and only then calls the getters; before the connection every getter
 * returns null. The fields mJmrService, the cached binders and the three listener sets are shared
 * state that onServiceConnected, stop, binder death and onServiceDestroy fill or clear. License
 * results arrive on two AIDL stubs that fan each event out to every registered local listener.
 */
package com.bradaro.mr.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bradaro.mr.sdk.audio.AudioAPI;
import com.bradaro.mr.sdk.camera.CameraAPI;
import com.bradaro.mr.sdk.casting.CastingAPI;
import com.bradaro.mr.sdk.config.ConfigAPI;
import com.bradaro.mr.sdk.device.DeviceAPI;
import com.bradaro.mr.sdk.display.DisplayAPI;
import com.bradaro.mr.sdk.interaction.InteractionAPI;
import com.bradaro.mr.sdk.license.ILicenseValidationCallback;
import com.bradaro.mr.sdk.license.ISystemLicenseValidationCallback;
import com.bradaro.mr.sdk.license.LicenseValidationCallback;
import com.bradaro.mr.sdk.license.SystemLicenseValidationCallback;
import com.bradaro.mr.sdk.lifecycle.LifecycleAPI;
import com.bradaro.mr.sdk.logging.LoggingTree;
import com.bradaro.mr.sdk.logging.NotLoggingTree;
import com.bradaro.mr.sdk.packageManager.PackageAPI;
import com.bradaro.mr.sdk.platform.PlatformAPI;
import com.bradaro.mr.sdk.registration.RegistrationAPI;
import com.bradaro.mr.sdk.sensor.SensorAPI;
import com.bradaro.mr.sdk.setup.SetupAPI;
import com.bradaro.mr.sdk.tracking.TrackingAPI;
import com.bradaro.mr.sdk.update2.UpdateAPI;
import com.bradaro.mr.sdk.validation.ValidationAPI;
import com.bradaro.mr.sdk.voice.VoiceAPI;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class JmrManager {
    /**
     * Error codes passed to CoreCallback.onServiceError. BIND_FAIL is given at registration when
     * bindService failed and the companion app is installed, SERVICE_KILLED on disconnect or
     * binder death, and NO_COMPANION_APP when the bind failed and SetupAPI reports the companion
     * app missing.
     */
    public final static int ERROR_SERVICE_BIND_FAIL = 1;
    public final static int ERROR_SERVICE_KILLED = 2;
    public final static int ERROR_NO_COMPANION_APP = 4;

    /**
     * Codes sent to IJmrService.queryBinder to choose which feature binder the service returns.
     * Each getter below asks with one code and caches the answer in its own field.
     */
    public final static int BINDER_CODE_INTERACTION         = 0;
    public final static int BINDER_CODE_TRACKING            = 1;
    public final static int BINDER_CODE_CAMERA              = 2;
    public final static int BINDER_CODE_DISPLAY             = 3;
    public final static int BINDER_CODE_DEVICE              = 4;
    public final static int BINDER_CODE_VOICE               = 5;
    public final static int BINDER_CODE_ANALYTICS           = 6;
    public final static int BINDER_CODE_SETUP               = 7;
    @Deprecated
    public final static int BINDER_CODE_UPDATE              = 8;
    public final static int BINDER_CODE_SENSOR              = 9;
    public final static int BINDER_CODE_PACKAGE             = 10;
    public final static int BINDER_CODE_PLATFORM            = 11;
    public final static int BINDER_CODE_CONFIG              = 12;
    public final static int BINDER_CODE_VALIDATION          = 13;
    public final static int BINDER_CODE_REGISTRATION        = 14;
    /**
     * Both update getters, the deprecated one included, query with this code (15) and share
     * mIUpdate.
     */
    public final static int BINDER_CODE_UPDATE_2            = 15;
    public final static int BINDER_CODE_AUDIO               = 16;
    public final static int BINDER_CODE_CASTING             = 17;
    public final static int BINDER_CODE_LIFECYCLE           = 18;


    /**
     * Each value other than UNKNOWN sets one different bit, from 0x01 up to 0x40. UNKNOWN is 0xFF,
     * all eight low bits, so it matches every other value under a bit-mask test.
     */
    public final static int VERIFICATION_ERROR_UNKNOWN                          = 0x000000FF;
    public final static int VERIFICATION_ERROR_NO_INTERNET                      = 0x00000001;
    public final static int VERIFICATION_ERROR_SERVER_TIMEOUT                   = 0x00000002;
    public final static int VERIFICATION_ERROR_JSON_PARSE_FAILED                = 0x00000004;
    public final static int VERIFICATION_ERROR_SERVER_ERROR                     = 0x00000008;
    public final static int VERIFICATION_ERROR_SSL_CERTIFICATE_FAILED           = 0x00000010;
    public final static int VERIFICATION_ERROR_SSL_HAND_SHAKE_EXCEPTION         = 0x00000020;
    public final static int VERIFICATION_ERROR_INVALID_LICENSE                  = 0x00000040;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread can
     * never read a reference to a half-built instance.
     */
    private volatile static JmrManager sInstance;
    /**
     * This one object is both the ServiceConnection given to bindService and the ICoreCallback
     * stub registered with the service, so registerCoreCallback and unregisterCoreCallback on the
     * service must receive this same instance.
     */
    private final TmrCoreServiceConnection mCoreServiceConnection = new TmrCoreServiceConnection();
    /**
     * A copy-on-write set lets the fan-out loops iterate while a listener adds or removes itself,
     * even from inside its own callback, without ConcurrentModificationException. Adding the same
     * callback twice keeps a single entry.
     */
    private final Set<CoreCallback> mCoreCallbacks = new CopyOnWriteArraySet<>();
    private final Set<LicenseValidationCallback> mLicenseCallbacks = new CopyOnWriteArraySet<>();
    private final Set<SystemLicenseValidationCallback> mSystemLicenseCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Non-null from onServiceConnected until stop, binder death or onServiceDestroy. Every getter
     * and remote call checks it first and returns null, 0 or nothing when it is missing.
     */
    private IJmrService mJmrService;
    /**
     * Result of the last bindService call. It stays false until start runs, so
     * registerCoreCallback reports an error for a callback registered before start.
     */
    private boolean mServiceBindStatus = false;
    /**
     * Set by start and not cleared by stop. The license calls, getRegistrationAPI and the casting
     * and lifecycle fallbacks read it.
     */
    private Context mContext;
    private CastingAPI mCastingAPI;
    private LifecycleAPI mLifecycleAPI;

    /**
     * Stored so that onServiceConnected can push the choice to a service that connects later.
     */
    private boolean mIsLogEnabled = false;

    // pointers to all APIs, where IPC handles are stored
    private IBinder mICasting;
    /**
     * Unlike the other binders, resetBinders leaves this one alone; only stop clears it.
     */
    private IBinder mILifecycle;
    private IBinder mIInteraction;
    private IBinder mITracking;
    private IBinder mIDisplay;
    private IBinder mIDevice;
    private IBinder mISetup;
    private IBinder mIVoice;
    private IBinder mICamera;
    private IBinder mIPlatform;
    private IBinder mIUpdate;
    private IBinder mIConfig;
    private IBinder mISensor;
    private IBinder mIPackage;
    private IBinder mIValidation;
    private IBinder mIRegistration;
    private IBinder mIAudio;

    /**
     * One stub object serves every LicenseValidationCallback. The service holds this stub, and
     * each event is copied to all listeners in mLicenseCallbacks.
     */
    private final ILicenseValidationCallback iLicenseValidationCallback = new ILicenseValidationCallback.Stub() {
        @Override
        public void onValidated(String appPaclage) throws RemoteException {
            Timber.d("ISystemLicenseValidationCallback::onValidated:%s", appPaclage);

            // Listeners run one after another on the thread that delivered the incoming binder
            // call; the loop does not catch exceptions, so one that throws stops the listeners
            // after it.
            for (Iterator<LicenseValidationCallback> i = mLicenseCallbacks.iterator(); i.hasNext(); ) {
                LicenseValidationCallback iCallback = i.next();
                iCallback.onValidated(appPaclage);
            }
        }

        @Override
        public void onFailed(int error, String appPaclage) throws RemoteException {
            Timber.d("ILicenseValidationCallback::onFailed error:%d appPackageName:%s", error, appPaclage);
            for (Iterator<LicenseValidationCallback> i = mLicenseCallbacks.iterator(); i.hasNext(); ) {
                LicenseValidationCallback iCallback = i.next();
                iCallback.onFailed(error, appPaclage);
            }
        }
    };

    /**
     * One shared stub passed with every checkSystemLicensing request; its events go to all
     * listeners in mSystemLicenseCallbacks.
     */
    private final ISystemLicenseValidationCallback iSystemLicenseValidationCallback = new ISystemLicenseValidationCallback.Stub() {
        @Override
        public void onValidated(String appPaclage) throws RemoteException {
            Timber.d("ISystemLicenseValidationCallback::onValidated:%s", appPaclage);
            for (Iterator<SystemLicenseValidationCallback> i = mSystemLicenseCallbacks.iterator(); i.hasNext(); ) {
                SystemLicenseValidationCallback iCallback = i.next();
                iCallback.onValidated(appPaclage);
            }
        }

        @Override
        public void onFailed(int error, String appPaclage) throws RemoteException {
            Timber.d("ISystemLicenseValidationCallback::onFailed error:%d appPackageName:%s", error, appPaclage);
            // On a failed system license, tracking and interaction are cleared before any listener
            // is told, so listeners already see them cleared. The getters may query the service
            // for the binder if it is not yet cached, and return null without a service, hence the
            // null checks.
            if (mContext != null){
                TrackingAPI trackingAPI = getTrackingAPI(mContext);
                if (trackingAPI != null) trackingAPI.clear();
                InteractionAPI interactionAPI = getInteractionAPI(mContext);
                if (interactionAPI != null) interactionAPI.clear();
            }
            for (Iterator<SystemLicenseValidationCallback> i = mSystemLicenseCallbacks.iterator(); i.hasNext(); ) {
                SystemLicenseValidationCallback iCallback = i.next();
                iCallback.onFailed(error, appPaclage);
            }
        }
    };

    /**
     * The single tree that setLogging plants and uproots; it is kept as a field because
     * Timber.uproot must receive the same instance that was planted.
     */
    private final LoggingTree mLoggingTree = new LoggingTree();

    private JmrManager() {
        // Planting a NotLoggingTree here gives Timber one tree from the start. setLogging relies
        // on this when it plants only while treeCount is at most 1.
        Timber.plant(new NotLoggingTree());
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static JmrManager getInstance() {
        if (sInstance == null) {
            synchronized (JmrManager.class) {
                if (sInstance == null) {
                    sInstance = new JmrManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs the SDK version, the SDK API level and the minimum service API level, all read through
     * Build, under the tag JMRVersion.
     */
    private void printVersionInfo(Context context){
        String sdkApiLevel = Build.sdkVersion(context);
        int apiLevel = Build.sdkApiLevel(context);
        int serviceApiLevel = Build.minServiceApiLevel(context);
        Log.d("JMRVersion"," \n####### JMR #######"
                +"\nName: JMR SDK - Version: "+sdkApiLevel
                +"\nAPI Level: "+apiLevel
                +"\nMIN API Level: "+serviceApiLevel
                );
    }
    /**
     * Connect to the core service.
     */
    public void start(Context context) {
       printVersionInfo(context);
        this.mContext = context;
        // The target package is set because Android rejects implicit intents for bindService from
        // API 21 on. The service package comes from Build.
        Intent intent = new Intent("com.bradaro.mr.hardware.services.JmrService").setPackage(Build.getServicePackageName(context));
        // BIND_AUTO_CREATE starts the service if it is not running. A false result means the bind
        // failed and no connection callback will follow; a true result means onServiceConnected
        // arrives later, not during this call.
        mServiceBindStatus =  mContext.bindService(intent, mCoreServiceConnection, Context.BIND_AUTO_CREATE );
        Timber.d("bindService ==== com.bradaro.mr.hardware.services.JmrService" + "Context: " + context + " status = " + mServiceBindStatus);
    }

    /**
     * Android does not call onServiceDisconnected for an explicit unbind, so mJmrService, the
     * cached binders and mIsConnected are cleared here.
     */
    public void stop(Context context) {
        // Android throws IllegalArgumentException for a connection that is not bound, so stop has
        // to follow a successful start.
        context.unbindService(mCoreServiceConnection);
        mCoreServiceConnection.mIsConnected = false;
        if (mJmrService != null) {
            // The death link is removed before the reference is dropped, so binderDied does not
            // fire later for a service that is no longer in use.
            mJmrService.asBinder().unlinkToDeath(mTmrSdkDeathRecipient, 0);
            mJmrService = null;
        }
        resetBinders();
        // Only the cached wrappers and binders are cleared; mCoreCallbacks and both license sets
        // survive, so listeners registered before stop are told again after the next start
        // connects.
        resetInstance();
        mILifecycle = null;
        Timber.d("=====================unbindService %s", context);
    }

    /**
     * Return whether a CoreCallback is registered with the core service.
     * <p>
     * Note: It does not tell whether it is registered with the iJmrService object in the core service.
     *
     * @param callback The callback
     * @return true or false
     */
    public boolean isCallbackRegistered(CoreCallback callback) {
        // Checks only the local set; the service holds a single entry for this manager, not one
        // per callback.
        return (callback != null) && mCoreCallbacks.contains(callback);
    }

    /**
     * Register a CoreCallback with the core service.
     */
    public void registerCoreCallback(CoreCallback callback) {
        Timber.d("registerCoreCallback ============= %s", callback);
        if (callback != null) {
            // A callback registered after the connection is already up would otherwise miss
            // readiness, so it is told at once; earlier registrants hear it from
            // onServiceConnected.
            if(isServiceReady()){
                callback.onServiceReady();
            }
            // The bind result is reported synchronously to each new callback. Example: bindService
            // returned false and the companion app is installed, so the callback gets
            // onServiceError(1).
            if(!mServiceBindStatus){
                if(!SetupAPI.isCompanionAppInstalled(mContext)){
                    callback.onServiceError(ERROR_NO_COMPANION_APP);
                }else{
                    callback.onServiceError(ERROR_SERVICE_BIND_FAIL);
                }
            }
            // The callback is kept even after an error, so it still gets onServiceReady if a later
            // start connects.
            mCoreCallbacks.add(callback);
        }
    }

    /**
     * Unregister a CoreCallback with the core service.
     */
    public void unregisterCoreCallback(CoreCallback callback) {
        Timber.d("unregisterCoreCallback ============= %s", callback);
        if (callback != null) {
            mCoreCallbacks.remove(callback);
        }
    }

    /**
     * Ask the core service to check the licensing of a package.
     */
    public void checkLicensing(String appPackage){
        Timber.d("checkLicensing package ============= %s", appPackage);
        try {
            // Sends nothing unless the service API level is above 34 and the service is connected.
            // Both the caller's own package and the package to check are passed.
            if(Build.serviceApiLevel(mContext) > 34){
                if(mJmrService != null) {
                    mJmrService.checkLicensing(mContext.getPackageName(), appPackage);
                }
            }
        } catch (RemoteException exception) {
            Timber.e(exception);
        }
    }

    /**
     * Register a LicenseValidation Callback with the core service.
     */
    public void registerLicenseValidationCallback(LicenseValidationCallback callback) {
        Timber.d("registerLicenseValidationCallback ============= %s", callback);
        if (callback != null) {
            try {
                // The same shared stub is registered remotely each time a listener is added. The
                // local add below still happens when the level check skips the call or the call
                // throws.
                if(Build.serviceApiLevel(mContext) > 34){
                    if(mJmrService != null) {
                        mJmrService.registerLicenseCallback(mContext.getPackageName(), iLicenseValidationCallback);
                    }
                }
            } catch (RemoteException exception) {
                Timber.e(exception);
            }
            // A listener that is already present keeps a single entry.
            mLicenseCallbacks.add(callback);
        }
    }

    /**
     * Unregister a LicenseValidation Callback with the core service.
     */
    public void unregisterLicenseValidationCallback(LicenseValidationCallback callback) {
        Timber.d("unregisterLicenseValidationCallback ============= %s", callback);
        if (callback != null) {
            mLicenseCallbacks.remove(callback);
            // The remote registration is withdrawn only when the last local listener leaves; while
            // any remain, the stub stays registered with the service.
            if (mLicenseCallbacks.size() == 0) {
                try {
                    if(Build.serviceApiLevel(mContext) > 34){
                        if(mJmrService != null) {
                            mJmrService.unregisterLicenseCallback(mContext.getPackageName(), iLicenseValidationCallback);
                        }
                    }
                } catch (RemoteException exception) {
                    Timber.e(exception);
                }
            }
        }
    }

    /**
     * @return true or false
     */
    public boolean isCallbackRegistered(LicenseValidationCallback callback) {
        return callback != null && mLicenseCallbacks.contains(callback);
    }

    /**
     * Register a SystemLicenseValidation Callback and start a system licensing check.
     */
    public void registerSystemLicenseValidationCallback(SystemLicenseValidationCallback callback) {
        Timber.d("registerSystemLicenseValidationCallback ============= %s", callback);

        // A null callback is not stored, but it still triggers the licensing check below.
        if (callback != null) {
            mSystemLicenseCallbacks.add(callback);
        }

        // The check is skipped when this app is the service package itself. Otherwise each call
        // starts a new check, and the result goes to every listener in the set, not just the one
        // being added.
        if(mContext != null && !Build.getServicePackageName(mContext).equals(mContext.getPackageName())){
            if(Build.serviceApiLevel(mContext) > 34){
                Timber.i("Auto Validating App Licensing for %s", mContext.getPackageName());
                try {
                    if (mJmrService != null) {
                        mJmrService.checkSystemLicensing(mContext.getPackageName(), iSystemLicenseValidationCallback);
                    }
                } catch (RemoteException exception) {
                    Timber.e(exception);
                }
            }
        }

    }

    /**
     * Unregister a SystemLicenseValidation Callback.
     */
    public void unregisterSystemLicenseValidationCallback(SystemLicenseValidationCallback callback) {
        // Removal is local only; the service is not told.
        Timber.d("registerSystemLicenseValidationCallback ============= %s", callback);
        if (callback != null) {
            mSystemLicenseCallbacks.remove(callback);
        }
    }

    /**
     * @return true or false
     */
    public boolean isCallbackRegistered(SystemLicenseValidationCallback callback) {
        return (callback != null) && mSystemLicenseCallbacks.contains(callback);
    }

    /**
     * @return true or false
     */
    public boolean isServiceReady() {
        // Follows mIsConnected in the connection object, which is set and cleared separately from
        // mJmrService.
        return mCoreServiceConnection.isConnected();
    }

    /**
     * Returns null when no service is connected or the call throws. Callers store that null, but
     * their null check means the next call asks the service again.
     */
    private IBinder queryBinder(int code) {
        IBinder iBinder = null;
        try {
            if (mJmrService != null) {
                iBinder = mJmrService.queryBinder(code);
            }

        } catch (RemoteException e) {
            Timber.e(e);
        }
        return iBinder;
    }

    /**
     * Should call after the ready callback is invoked.
     *
     * @return The interaction interface handler.
     * @deprecated
     */
    @Deprecated
    public InteractionAPI getInteractionAPI() {
        // The binder is fetched once and reused until resetBinders clears it; the wrapper comes
        // from InteractionAPI.getInstance each time.
        if(mJmrService != null){
            if (mIInteraction == null) {
                mIInteraction = queryBinder(BINDER_CODE_INTERACTION);
            }

            return InteractionAPI.getInstance(mIInteraction);
        }

        return null;
    }

    /**
     * Same binder cache as the deprecated overload, with the caller's context passed on to the
     * wrapper.
     */
    public InteractionAPI getInteractionAPI(Context context) {
        if(mJmrService != null){
            if (mIInteraction == null) {
                mIInteraction = queryBinder(BINDER_CODE_INTERACTION);
            }

            return InteractionAPI.getInstance(mIInteraction, context);
        }
        return null;
    }

    /**
     * Returns the ITracking instance
     *
     * @return The tracking interface handler.
     * @deprecated
     */
    @Deprecated
    public TrackingAPI getTrackingAPI() {
        // The binder is fetched once and reused; TrackingAPI.getInstance builds or returns the
        // wrapper.
        if(mJmrService != null){
            if (mITracking == null) {
                mITracking = queryBinder(BINDER_CODE_TRACKING);
            }

            return TrackingAPI.getInstance(mITracking);
        }

        return null;
    }

    public TrackingAPI getTrackingAPI(Context context) {
        if(mJmrService != null){
            if (mITracking == null) {
                mITracking = queryBinder(BINDER_CODE_TRACKING);
            }

            return TrackingAPI.getInstance(mITracking, context);
        }
        return null;
    }

    /**
     * Returns the Display handler.
     *
     * @return The display interface handler.
     * @deprecated
     */
    @Deprecated
    public DisplayAPI getDisplayAPI() {
        // Same lazy binder cache as the other getters, keyed by BINDER_CODE_DISPLAY.
        if(mJmrService != null){
            if (mIDisplay == null) {
                mIDisplay = queryBinder(BINDER_CODE_DISPLAY);
            }

            return DisplayAPI.getInstance(mIDisplay);
        }

        return null;
    }

    public DisplayAPI getDisplayAPI(Context context) {
        if(mJmrService != null){
            if (mIDisplay == null) {
                mIDisplay = queryBinder(BINDER_CODE_DISPLAY);
            }

            return DisplayAPI.getInstance(mIDisplay, context);
        }

        return null;
    }

    /**
     * Returns the Device handler.
     *
     * @return The device interface handler.
     * @deprecated
     */
    @Deprecated
    public DeviceAPI getDeviceAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_DEVICE.
        if(mJmrService != null){
            if (mIDevice == null) {
                mIDevice = queryBinder(BINDER_CODE_DEVICE);
            }

            return DeviceAPI.getInstance(mIDevice);
        }
        return null;
    }

    public DeviceAPI getDeviceAPI(Context context) {
        if(mJmrService != null){
            if (mIDevice == null) {
                mIDevice = queryBinder(BINDER_CODE_DEVICE);
            }

            return DeviceAPI.getInstance(mIDevice, context);
        }
        return null;
    }


    /**
     * Returns the Setup handler.
     *
     * @return The setup interface handler.
     */
    public SetupAPI getSetupAPI() {
        // Same lazy binder cache pattern; this getter has no context overload.
        if(mJmrService != null){
            if (mISetup == null) {
                mISetup = queryBinder(BINDER_CODE_SETUP);
            }

            return SetupAPI.getInstance(mISetup);
        }
        return null;
    }

    /**
     * Returns the Voice handler.
     *
     * @return The voice interface handler.
     * @deprecated
     */
    @Deprecated
    public VoiceAPI getVoiceAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_VOICE.
        if(mJmrService != null){
            if (mIVoice == null) {
                mIVoice = queryBinder(BINDER_CODE_VOICE);
            }

            return VoiceAPI.getInstance(mIVoice);
        }

        return null;
    }

    public VoiceAPI getVoiceAPI(Context context) {
        if (mJmrService != null) {
            if (mIVoice == null) {
                mIVoice = queryBinder(BINDER_CODE_VOICE);
            }

            return VoiceAPI.getInstance(mIVoice, context);
        }

        return null;
    }

    /**
     * Returns the Camera handler.
     *
     * @return The Camera interface handler.
     * @deprecated
     */
    @Deprecated
    public CameraAPI getCameraAPI(int cameraId) {
        // One camera binder serves every camera id; the id is passed only to the wrapper factory.
        if(mJmrService != null) {
            if (mICamera == null) {
                mICamera = queryBinder(BINDER_CODE_CAMERA);
            }
            return CameraAPI.getInstance(mICamera, cameraId);
        }
        return null;
    }

    /**
     * Returns the Camera handler.
     *
     * @return The Camera interface handler.
     * @deprecated
     */
    @Deprecated
    public CameraAPI getCameraAPI(int cameraId, int width, int height) {
        // As the overload above, with the width and height also passed to the wrapper factory.
        if(mJmrService != null){
            if (mICamera == null) {
                mICamera = queryBinder(BINDER_CODE_CAMERA);
            }
            return CameraAPI.getInstance(mICamera, cameraId, width, height);
        }
        return null;
    }

    /**
     * Shares mICamera with the deprecated overloads, so any camera getter's query fills the cache
     * for all four.
     */
    public CameraAPI getCameraAPI(Context context, int cameraId) {
        if(mJmrService != null){
            if (this.mICamera == null) {
                this.mICamera = queryBinder(BINDER_CODE_CAMERA);
            }
            return CameraAPI.getInstance(context, mICamera, cameraId);
        }
        return null;
    }

    public CameraAPI getCameraAPI(Context context, int cameraId, int width, int height) {
        if(mJmrService != null){
            if (this.mICamera == null) {
                this.mICamera = queryBinder(BINDER_CODE_CAMERA);
            }
            return CameraAPI.getInstance(context, mICamera, cameraId, width, height);
        }
        return null;
    }

    /**
     * Returns the Platform handler.
     *
     * @return The Platform interface handler.
     * @deprecated
     */
    @Deprecated
    public PlatformAPI getPlatformAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_PLATFORM.
        if(mJmrService != null){
            if (mIPlatform == null) {
                mIPlatform = queryBinder(BINDER_CODE_PLATFORM);
            }

            return PlatformAPI.getInstance(mIPlatform);
        }
        return null;
    }

    public PlatformAPI getPlatformAPI(Context context) {
        if(mJmrService != null){
            if (mIPlatform == null) {
                mIPlatform = queryBinder(BINDER_CODE_PLATFORM);
            }

            return PlatformAPI.getInstance(mIPlatform, context);
        }
        return null;
    }

    /**
     * @return instance of {@link UpdateAPI}
     * @deprecated
     */
    @Deprecated
    public UpdateAPI getUpdateAPI() {
        if(mJmrService != null){
            if (mIUpdate == null) {
                mIUpdate = queryBinder(BINDER_CODE_UPDATE_2);
            }

            return UpdateAPI.getInstance(mIUpdate);
        }
        return null;
    }

    public UpdateAPI getUpdateAPI(Context context) {
        if(mJmrService != null){
            if (mIUpdate == null) {
                mIUpdate = queryBinder(BINDER_CODE_UPDATE_2);
            }

            return UpdateAPI.getInstance(mIUpdate, context);
        }
        return null;
    }

    /**
     * Retrieve Config interface handler
     *
     * @return the instance of Config interface handler
     * @deprecated
     */
    @Deprecated
    public ConfigAPI getConfigAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_CONFIG.
        if(mJmrService != null) {
            if (mIConfig == null) {
                mIConfig = queryBinder(BINDER_CODE_CONFIG);
            }

            return ConfigAPI.getInstance(mIConfig);
        }
        return null;
    }

    public ConfigAPI getConfigAPI(Context context) {
        if(mJmrService != null) {
            if (mIConfig == null) {
                mIConfig = queryBinder(BINDER_CODE_CONFIG);
            }

            return ConfigAPI.getInstance(mIConfig, context);
        }
        return null;
    }

    /**
     * Retrieve Sensor interface handler
     *
     * @return the instance of Sensor interface handler
     * @deprecated
     */
    @Deprecated
    public SensorAPI getSensorAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_SENSOR.
        if(mJmrService != null){
            if (mISensor == null) {
                mISensor = queryBinder(BINDER_CODE_SENSOR);
            }

            return SensorAPI.getInstance(mISensor);
        }
        return null;
    }

    public SensorAPI getSensorAPI(Context context) {
        if(mJmrService != null){
            if (mISensor == null) {
                mISensor = queryBinder(BINDER_CODE_SENSOR);
            }

            return SensorAPI.getInstance(mISensor,context);
        }
        return null;
    }
    /***
     * Retrieve android apk package information
     * @return instance of {@link PackageAPI}
     */
    public PackageAPI getPackageAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_PACKAGE.
        if(mJmrService != null){
            if(mIPackage == null) {
                mIPackage = queryBinder(BINDER_CODE_PACKAGE);
            }
            return PackageAPI.getInstance(mIPackage);
        }
        return null;
    }

    /***
     * Retrieve a validation API instance
     * @return instance of {@link ValidationAPI}
     */
    public ValidationAPI getValidationAPI(){
        // Same lazy binder cache pattern, with BINDER_CODE_VALIDATION.
        if(mJmrService != null){
            if(mIValidation == null) {
                mIValidation = queryBinder(BINDER_CODE_VALIDATION);
            }
            return ValidationAPI.getInstance(mIValidation);
        }
        return null;
    }

    /***
     * Retrieve a registration API instance
     * @return instance of {@link RegistrationAPI}
     */
    public RegistrationAPI getRegistrationAPI(){
        // mContext is set here, because a connected service means start has already run.
        if(mJmrService != null){
            if(mIRegistration == null) {
                mIRegistration = queryBinder(BINDER_CODE_REGISTRATION);
            }
            return RegistrationAPI.getInstance(mContext, mIRegistration);
        }
        return null;
    }

    /***
     * Retrieve an audio API instance
     * @return instance of {@link AudioAPI}
     */
    @Deprecated
    public AudioAPI getAudioAPI() {
        // Same lazy binder cache pattern, with BINDER_CODE_AUDIO.
        if(mJmrService != null){
            if(mIAudio == null) {
                mIAudio = queryBinder(BINDER_CODE_AUDIO);
            }
            return AudioAPI.getInstance(mIAudio);
        }
        return null;
    }

    public AudioAPI getAudioAPI(Context context) {
        if(mJmrService != null){
            if(mIAudio == null) {
                mIAudio = queryBinder(BINDER_CODE_AUDIO);
            }
            return AudioAPI.getInstance(mIAudio,context);
        }
        return null;
    }

    /***
     * Retrieve a Casting API instance
     * @return instance of {@link CastingAPI}
     */
    public CastingAPI getCastingAPI(Context context) {
        // Unlike most getters, this one also caches the wrapper, so later calls return the same
        // CastingAPI until resetInstance clears it.
        if(mJmrService != null){
            if (mCastingAPI == null){
                if (mICasting == null){
                    mICasting = queryBinder(BINDER_CODE_CASTING);
                }
                // The caller's context is preferred and mContext is the fallback; if both are
                // null, mCastingAPI stays null and null is returned.
                if (context != null){
                    mCastingAPI = CastingAPI.createInstance(context, mICasting);
                } else {
                    if (mContext != null){
                        mCastingAPI = CastingAPI.createInstance(mContext, mICasting);
                    }
                }
                return mCastingAPI;
            } else {
                // A wrapper that reports itself dead is rebuilt from a newly queried binder, and
                // the rebuild always uses mContext, not the context passed in.
                if (mCastingAPI.isAlive()){
                    return mCastingAPI;
                } else {
                    mICasting = queryBinder(BINDER_CODE_CASTING);
                    mCastingAPI = CastingAPI.createInstance(mContext, mICasting);
                    return mCastingAPI;
                }
            }
        }

        return null;
    }

    public LifecycleAPI getLifecycleAPI(Context context){
        if(mJmrService != null) {
            // Rebuilds when either the wrapper or the binder is missing. mILifecycle is not
            // cleared by resetBinders, so a cached binder is queried again when it is dead.
            if (mLifecycleAPI == null || mILifecycle == null) {    // is null or was earlier disconnected from lifecycle service
                if (mILifecycle == null || !mILifecycle.isBinderAlive()) {
                    mILifecycle = queryBinder(BINDER_CODE_LIFECYCLE);
                }
                if (context != null) {
                    mLifecycleAPI = LifecycleAPI.createInstance(context, mILifecycle);
                } else {
                    if (mContext != null) {
                        mLifecycleAPI = LifecycleAPI.createInstance(mContext, mILifecycle);
                    }
                }
                return mLifecycleAPI;
            } else {
                // Both the wrapper and its binder have to be alive for reuse. Example: the service
                // restarted, so the old binder is dead; a new binder is queried and a new wrapper
                // is built with mContext.
                if (mLifecycleAPI.isAlive() && mILifecycle.isBinderAlive()) {
                    return mLifecycleAPI;
                } else {
                    mILifecycle = queryBinder(BINDER_CODE_LIFECYCLE);
                    mLifecycleAPI = LifecycleAPI.createInstance(mContext, mILifecycle);
                    return mLifecycleAPI;
                }
            }
        }
        return null;
    }

    /**
     * Passes the flag to a connected service; a RemoteException is only logged.
     */
    private void setServiceLogging(boolean on) {
        try {
            if(mJmrService != null) {
                mJmrService.setLogging(on);
            }
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    /**
     * Returns true when a tree was planted or uprooted. A connected service is told at once, and
     * the stored flag still reaches the service on the next connect.
     */
    public boolean setLogging(boolean on) {
        // The flag is stored before anything else, so onServiceConnected can push it even when no
        // service is ready now.
        mIsLogEnabled = on;
        if (isServiceReady()) {
            setServiceLogging(on);
        }
        if (!on) {
            try {
                // Timber throws when the tree is not planted; this happens when logging was never
                // enabled. That case falls through to return false below.
                Timber.uproot(mLoggingTree);
                return true;
            } catch (Exception ignored) {}
        } else {
            // The count is 1 right after construction (only the NotLoggingTree). Example:
            // setLogging(true) plants mLoggingTree, the count becomes 2 and it returns true; a
            // second setLogging(true) sees 2 and returns false. Trees planted elsewhere in the app
            // also raise the count and block planting.
            if (Timber.treeCount() <= 1) {
                Timber.plant(mLoggingTree);
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing without a connected service; a RemoteException is only logged. The names and
     * states are defined in SystemUIDisplayState.
     */
    public void setSystemUIDisplayState(String systemUIName, int state) {
        try {
            if(mJmrService != null) {
                mJmrService.setSystemUIDisplayState(systemUIName, state);
            }
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    public int getSystemUIDisplayState(String systemUIName) {
        try {
            if(mJmrService != null) {
                return mJmrService.getSystemUIDisplayState(systemUIName);
            }
        } catch (RemoteException e) {
            Timber.e(e);
        }
        // Also returned when no service is connected or the call throws, so callers cannot tell
        // these cases from a real value of 0, which equals STATE_NO.
        return 0;
    }

    /**
     * Drops every cached binder except mILifecycle, so the next getter has to query the current
     * service instead of using a binder from an old connection.
     */
    private void resetBinders() {
        mIAudio = null;
        mICamera = null;
        mIConfig = null;
        mIDevice = null;
        mIDisplay = null;
        mIInteraction = null;
        mIPackage = null;
        mIPlatform = null;
        mIRegistration = null;
        mISensor = null;
        mISetup = null;
        mITracking = null;
        mIUpdate = null;
        mIValidation = null;
        mIVoice = null;
        mICasting = null;
    }

    /**
     * Drops the two cached wrappers, so the next casting or lifecycle getter builds a new one.
     */
    private void resetInstance() {
        mCastingAPI = null;
        mLifecycleAPI = null;
    }

    /**
     * Empties both license listener sets; mCoreCallbacks is kept, so core listeners still hear
     * about a later reconnect.
     */
    private void clearCallbacks() {
        mLicenseCallbacks.clear();
        mSystemLicenseCallbacks.clear();
    }

    /**
     * Keys and state values for setSystemUIDisplayState and getSystemUIDisplayState; STATE_NO
     * equals the 0 that the getter returns on failure.
     */
    public final static class SystemUIDisplayState {
        public final static int STATE_NO = 0;
        public final static int STATE_YES = 1;
        public final static String CONTROLLER_BATTERY_LOW_SHOWN = "PhysicalController_Battery_Low_Shown";
        public final static String CONTROLLER_BATTERY_VERY_LOW_SHOWN = "PhysicalController_Battery_VeryLow_Shown";
        public final static String CONTROLLER_BATTERY_CRITICALLY_LOW_SHOWN = "PhysicalController_Battery_CriticallyLow_Shown";
        public final static String SYSTEM_BATTERY_LOW_SHOWN = "System_Battery_Low_Shown";
        public final static String SYSTEM_BATTERY_VERY_LOW_SHOWN = "System_Battery_VeryLow_Shown";
        public final static String SYSTEM_BATTERY_CRITICALLY_LOW_SHOWN = "System_Battery_CriticallyLow_Shown";
        public final static String CONTROLLER_OUT_OF_VIEW_DONOTSHOW = "Controller_OutOfView_DoNotShow";
        public final static String CONTROLLER_CONNECTED_SHOWN = "Controller_Connected_Shown";
        public final static String CONTROLLER_DISCONNECTED_SHOWN = "Controller_Disconnected_Shown";
        public final static String VIRTUAL_CONTROLLER_CONNECTED_SHOWN = "Virtual_Controller_Connected_Shown";
        public final static String VIRTUAL_CONTROLLER_DISCONNECTED_SHOWN = "Virtual_Controller_Disconnected_Shown";
    }

    /**
     * Runs when the service process dies. Listeners are told first, while the cached state is
     * still in place; then the connection state is cleared.
     */
    private final IBinder.DeathRecipient mTmrSdkDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Timber.e("binder died");
            for (Iterator<CoreCallback> i = mCoreCallbacks.iterator(); i.hasNext(); ) {
                CoreCallback iCallback = i.next();
                iCallback.onServiceError(ERROR_SERVICE_KILLED);
            }

            // The check keeps this from failing if stop or onServiceDestroy has already dropped
            // the service.
            if (mJmrService != null) {
                mJmrService.asBinder().unlinkToDeath(mTmrSdkDeathRecipient, 0);
                mJmrService = null;
                resetBinders();
                resetInstance();
                clearCallbacks();
            }
        }
    };

    /**
     * Gets connection events from Android and, as the registered ICoreCallback, the service's
     * trim-memory and destroy events; its mIsConnected drives isServiceReady.
     */
    private class TmrCoreServiceConnection extends ICoreCallback.Stub implements ServiceConnection {

        private boolean mIsConnected = false;

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Timber.d("=====================onServiceConnected %s", service);
            // asInterface returns a proxy for a binder in another process, or the local object if
            // the service runs in the same process.
            mJmrService  = IJmrService.Stub.asInterface(service);
            try {
                // The death link comes before the remote registration, so a service that dies in
                // between is still noticed; a RemoteException from either call is only logged.
                mJmrService.asBinder().linkToDeath(mTmrSdkDeathRecipient, 0);
                mJmrService.registerCoreCallback(this);
            } catch (RemoteException e) {
                Timber.e(e);
            }
            // Set even if the calls above threw.
            mIsConnected = true;

            // A connection may arrive after setLogging was called, so the stored flag is sent now.
            setServiceLogging(mIsLogEnabled);

            // Listeners are told last, after mJmrService and the flag are set, so getters called
            // from onServiceReady already work.
            for (Iterator<CoreCallback> i = mCoreCallbacks.iterator(); i.hasNext(); ) {
                CoreCallback iCallback = i.next();
                iCallback.onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Timber.d("=====================onServiceDisconnected");
            // Android calls this when the service process is lost but keeps the binding, so
            // onServiceConnected may run again later. mJmrService is not cleared here.
            mIsConnected = false;
            for (Iterator<CoreCallback> i = mCoreCallbacks.iterator(); i.hasNext(); ) {
                CoreCallback iCallback = i.next();
                iCallback.onServiceError(ERROR_SERVICE_KILLED);
            }
            try {
                if(mJmrService != null) {
                    // Both RemoteException and NullPointerException from this call are caught and
                    // only logged, so the disconnect path goes on.
                    mJmrService.unregisterCoreCallback(this);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        @Override
        public void onTrimMemory(int trimMemory) {
            Timber.e("onTrimMemory=========== %d", trimMemory);
            for (Iterator<CoreCallback> i = mCoreCallbacks.iterator(); i.hasNext(); ) {
                CoreCallback iCallback = i.next();
                iCallback.onTrimMemoryEvent(trimMemory);
            }
        }

        @Override
        public void onServiceDestroy() {
            mIsConnected = false;
            mJmrService = null;
            resetBinders();
            resetInstance();
            clearCallbacks();

            Timber.d("=====================onServiceDestroy");
        }
    }
}
