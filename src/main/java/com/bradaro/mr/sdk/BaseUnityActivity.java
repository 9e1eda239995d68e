package com.bradaro.mr.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.ServiceCallback;
import com.bradaro.mr.common.sdk.analytics.AnalyticsAPI;
import com.bradaro.mr.common.sdk.analytics.builder.LifecycleInfo;
import com.bradaro.mr.common.sdk.analytics.builder.ParameterBuilder;
import com.bradaro.mr.sdk.audio.AudioAPI;
import com.bradaro.mr.sdk.camera.CameraAPI;
import com.bradaro.mr.sdk.casting.CastingAPI;
import com.bradaro.mr.sdk.config.ConfigAPI;
import com.bradaro.mr.sdk.device.DeviceAPI;
import com.bradaro.mr.sdk.device.DeviceCallback;
import com.bradaro.mr.sdk.display.DisplayAPI;
import com.bradaro.mr.sdk.display.DisplayCallback;
import com.bradaro.mr.sdk.interaction.InteractionAPI;
import com.bradaro.mr.sdk.lifecycle.ActiveAppCallback;
import com.bradaro.mr.sdk.lifecycle.KillerCallback;
import com.bradaro.mr.sdk.lifecycle.LifecycleAPI;
import com.bradaro.mr.sdk.packageManager.PackageAPI;
import com.bradaro.mr.sdk.platform.PlatformAPI;
import com.bradaro.mr.sdk.sensor.SensorAPI;
import com.bradaro.mr.sdk.setup.SetupAPI;
import com.bradaro.mr.sdk.tracking.TrackingAPI;
import com.bradaro.mr.sdk.update2.UpdateAPI;
import com.bradaro.mr.sdk.validation.ValidationAPI;
import com.bradaro.mr.sdk.voice.VoiceAPI;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * Host activity that binds the JMR and common services on create, exposes JMR APIs only once the
 * JMR service is ready, and releases its callbacks and bindings on destroy.
 */
public class BaseUnityActivity extends UnityPlayerActivity {
    /**
     * Milliseconds per minute, so durations divided by it are in minutes: 90000 ms gives 1.5.
     */
    private static final float TIME_MILLISECOND = 1000f * 60;
    /**
     * Analytics event names written before the analytics API is available, flushed in order once
     * it is. Guarded by mLock. Parameters are not kept for queued events.
     */
    private final List<String> mPendingEvents = new LinkedList<>();
    /**
     * Keeps commonServiceCallback from being registered twice. It is set true on register and
     * false on unregister.
     */
    private boolean mIsCommonServiceCallbackRegistered = false;
    private final Object mLock = new Object();
    private long mAppOpenTime = 0;

    /**
     * Display, device and lifecycle callbacks are registered here because their getters return
     * null until the service is ready.
     */
    private final CoreCallback jmrCallBack = new CoreCallback() {
        @Override
        public void onServiceReady() {
            DisplayAPI displayAPI = getDisplayAPI();
            if (displayAPI != null) {
                displayAPI.registerCallback(jMRDisplayCallback);
            }
            DeviceAPI deviceAPI = getDeviceAPI();
            if (deviceAPI != null) {
                deviceAPI.registerCallback(jMRDeviceCallback);
            }
            LifecycleAPI lifecycleAPI = getLifecycleAPI();
            if (lifecycleAPI != null) {
                lifecycleAPI.registerCallback(activeAppCallback);
                lifecycleAPI.registerCallback(killerCallback);
            }
        }

        @Override
        public void onServiceError(int status) {
            // Codes other than these three are logged as UNKNOWN.
            String logStatus = "UNKNOWN";
            if (status == Constants.ERROR_SERVICE_BIND_FAILED) {
                logStatus = "ERROR_SERVICE_BIND_FAIL";
            } else if (status == Constants.ERROR_SERVICE_KILLED) {
                logStatus = "ERROR_SERVICE_KILLED";
            } else if (status == Constants.ERROR_NO_COMPANION_APP) {
                logStatus = "ERROR_NO_COMPANION_APP";
            }
            Timber.e("onServiceError===================" +
                    "code= %d=reason=%s", status, logStatus);
        }

        @Override
        public void onTrimMemoryEvent(int level) {
            Timber.e("onTrimMemory==================== %d", level);
        }

    };

    private final ServiceCallback commonServiceCallback = new ServiceCallback() {

        @Override
        public void onServiceReady() {
            try {
                // Unregisters itself first and clears the flag. A later writeEvent that still
                // finds no analytics API then registers it again.
                CommonAPIManager.getInstance().unregisterServiceCallback(commonServiceCallback);
                mIsCommonServiceCallbackRegistered = false;
                AnalyticsAPI analytics = CommonAPIManager.getInstance().getAnalyticsAPI(BaseUnityActivity.this);
                Timber.d("getAnalyticsAPI: %s", analytics);

                // Holding mLock stops writeEvent from adding to the queue while it is being
                // flushed and cleared.
                synchronized (mLock) {
                    if (analytics != null && !mPendingEvents.isEmpty()) {
                        Timber.d("Pushing pending events: %s", analytics);

                        for (String event : mPendingEvents) {
                            analytics.writeEvent(event);
                        }
                        mPendingEvents.clear();
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        @Override
        public void onServiceError(int status) {

        }

        @Override
        public void onTrimMemoryEvent(int level) {

        }

    };

    private final DisplayCallback jMRDisplayCallback = new DisplayCallback() {
        @Override
        public void onDisplayModeChange(int mode) {
            Timber.w(getPackageName() + ": onDisplayModeChange mode:" + mode);
            // Any other mode is only logged.
            if (mode == DisplayAPI.DISPLAY_MODE_2D) {
                exitFromApp();
            }
        }
    };

    private final KillerCallback killerCallback = new KillerCallback() {
        @Override
        public void killMe() {
            exitFromApp();
        }
    };

    private final ActiveAppCallback activeAppCallback = new ActiveAppCallback() {
        @Override
        public void onRelaunch() {
            BaseUnityActivity.this.relaunch();
        }

        @Override
        public void onForceClose() {
            exitFromApp();
        }
    };

    private final DeviceCallback jMRDeviceCallback = new DeviceCallback() {

        @Override
        public void onDeviceConnect() {

        }

        @Override
        public void onDeviceDisconnect() {
            Timber.w("%s: onDeviceDisconnect", getPackageName());
            exitFromApp();
        }

        @Override
        public void onDeviceError(int status) {

        }

        @Override
        public void onDeviceAttach() {

        }

        @Override
        public void onDeviceModeChange(int mode) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate====================%s", getPackageName());
        initService();
        try {
            Timber.w("#JmrUnityActivity# Trying to init Clear VR");
            // Looked up by reflection so the app still starts when that library is absent. A
            // missing class or method is caught below and only logged. invoke takes null because
            // the method is static.
            Class.forName("com.tiledmedia.clearvrcorewrapper.ClearVRBootstrap").getMethod("bootstrapClearVR").invoke(null);
            Timber.i("#JmrUnityActivity# Clear VR initialized");
        } catch (Exception e) {
            Timber.e("#JmrUnityActivity# %s", e.getMessage());
        }
    }

    /**
     * Initiate calls to the JMR services.
     */

    private void initService() {
        // Each manager is started before its callback is registered. The flag is set so that
        // writeEvent does not register the common callback a second time.
        CommonAPIManager.getInstance().start(this);
        CommonAPIManager.getInstance().registerServiceCallback(commonServiceCallback);
        mIsCommonServiceCallbackRegistered = true;
        JmrManager.getInstance().start(this);
        JmrManager.getInstance().registerCoreCallback(jmrCallBack);
    }

    /** This method is used to register callback for when service is ready or error occurs during binding.
     * onServiceReady - Called when JMR service binding is successful and service is ready
     * onServiceError - Called when error occurs during binding to JMR service
     * onTrimMemoryEvent - Called when the device is running low on memory and service is using lot of system memory
     * @param coreCallback - {@link CoreCallback}
     */
    public void registerCoreCallback(CoreCallback coreCallback) {
        JmrManager.getInstance().registerCoreCallback(coreCallback);
    }

    /**
     * This method helps to unregister CoreCallback
     * @param coreCallback {@link CoreCallback}
     */

    public void unregisterCoreCallback(CoreCallback coreCallback) {
        JmrManager.getInstance().unregisterCoreCallback(coreCallback);
    }

    /**
     * This method is used to confirm if the callback is registered or not.
     * @param coreCallback {@link CoreCallback}
     * @return True if callback is registered
     */

    public boolean isCallbackRegistered(CoreCallback coreCallback) {
        return JmrManager.getInstance().isCallbackRegistered(coreCallback);
    }

    /**
     * This method returns boolean denoting if JMR service is ready to be used.
     * If this method return false, JMR APIs return null or error is thrown depending upon API used
     * @return TRUE - If service is ready
     */

    public boolean isServiceReady() {
        return JmrManager.getInstance().isServiceReady();
    }

    /** Read more about this API in the Interaction API Overview documentation
     * @return InteractionAPI object
     */
    public InteractionAPI getInteractionAPI() {
        // Every API getter below returns null while the JMR service is not ready, so callers must
        // check for null.
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getInteractionAPI(this) : null;
    }

    /** Read more about this API in the Tracking API Overview documentation
     * @return trackingAPI object
     */
    public TrackingAPI getTrackingAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getTrackingAPI(this) : null;
    }

    /** Read more about this API in the Display API Overview documentation
     * @return DisplayAPI object
     */
    public DisplayAPI getDisplayAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getDisplayAPI(this) : null;
    }

    /** Read more about this API in the Device API Overview documentation
     * @return DeviceAPI object
     */
    public DeviceAPI getDeviceAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getDeviceAPI(this) : null;
    }

    /** Read more about this API in the Validation API Overview documentation
     * @return ValidationAPI object
     */
    public ValidationAPI getValidationAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getValidationAPI() : null;
    }

    /** Read more about this API in the Setup API Overview documentation
     * @return SetupAPI Object
     */
    public SetupAPI getSetupAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getSetupAPI() : null;
    }

    /** Read more about this API in the Voice API Overview documentation
     * @return VoiceAPI Object
     */
    public VoiceAPI getVoiceAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getVoiceAPI(this) : null;
    }

    /** Read more about this API in the Camera API Overview documentation
     *
     * @param cameraType Camera Type e.g CameraType.RGB
     * @return CameraAPI Object
     */
    public CameraAPI getCameraAPI(final int cameraType) {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getCameraAPI(this, cameraType) : null;
    }

    /** Read more about this API in the Camera API Overview documentation
     *
     * @param cameraType Camera Type e.g CameraType.RGB
     * @return CameraAPI Object
     */
    public CameraAPI getCameraAPI(final int cameraType, final int cameraDeviceId,final int imageFormat) {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getCameraAPI(this, cameraType,cameraDeviceId, imageFormat) : null;
    }

    /** Read more about this API in the Casting API Overview documentation
     *
     * @return CastingAPI Object
     */
    public CastingAPI getCastingAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getCastingAPI(this) : null;
    }

    /** Read more about this API in the Lifecycle API Overview documentation
     *
     * @return LifecycleAPI Object
     */
    public LifecycleAPI getLifecycleAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getLifecycleAPI(this) : null;
    }

    /** Read more about this API in the Platform API Overview documentation
     *
     * @return PlatformAPI Object
     */
    public PlatformAPI getPlatformAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getPlatformAPI(this) : null;
    }

    /** Read more about this API in the Update API Overview documentation
     *
     * @return UpdateAPI Object
     */
    public UpdateAPI getUpdateAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getUpdateAPI(this) : null;
    }

    /** Read more about this API in the Sensor API Overview documentation
     *
     * @return SensorAPI Object
     */
    public SensorAPI getSensorAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getSensorAPI(this) : null;
    }

    /** Read more about this API in the Audio API Overview documentation
     *
     * @return AudioAPI Object
     */
    public AudioAPI getAudioAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getAudioAPI(this) : null;
    }

    /** Read more about this API in the Config API Overview documentation
     *
     * @return ConfigAPI Object
     */
    public ConfigAPI getConfigAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getConfigAPI(this) : null;
    }

    /** Read more about this API in the Package API Overview documentation
     *
     * @return PackageAPI Object
     */
    public PackageAPI getPackageAPI() {
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().getPackageAPI() : null;
    }

    /** This method helps to control logging of JMR. Read more about this API in the JMR API Overview documentation
     * Set logging level of JMR from unity
     * @param value logging switch passed to JMR
     * @return false if the service is not ready, otherwise the result reported by JMR
     */
    public boolean setLogging(boolean value){
        // Returns false without asking JMR when the service is not ready.
        return JmrManager.getInstance().isServiceReady() ? JmrManager.getInstance().setLogging(value) : false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("onStart====================%s", getPackageName());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the open interval measured in onPause.
        mAppOpenTime = System.currentTimeMillis();
        Timber.d("onResume====================%s", getPackageName());
        writeEvent("xr-appOpen", null);
        // Registered again on each resume because onPause removes it. Before the service is ready
        // this finds no API, and the registration then comes from onServiceReady.
        LifecycleAPI lifecycleAPI = getLifecycleAPI();
        if (lifecycleAPI != null) {
            lifecycleAPI.registerCallback(activeAppCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("onPause====================%s", getPackageName());
        long appTime = System.currentTimeMillis();

        // Elapsed time in minutes, e.g. 45000 ms since onResume gives 0.75.
        float durationTime = (appTime - mAppOpenTime) / TIME_MILLISECOND;
        ParameterBuilder parameterBuilder = new ParameterBuilder().lifecycleInfo(new LifecycleInfo(durationTime));

        writeEvent("xr-appClose", parameterBuilder);
        LifecycleAPI lifecycleAPI = getLifecycleAPI();
        if (lifecycleAPI != null) {
            lifecycleAPI.unregisterCallback(activeAppCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop====================%s", getPackageName());
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. Callbacks are only removed from APIs that can still be
        // obtained, which requires the service to be ready.
        unregisterAllServices();
        super.onDestroy();
    }

    /**
     * Writes one analytics event. If the analytics API is not yet available, it queues the name
     * and makes sure commonServiceCallback is registered to flush the queue. Exceptions are
     * logged, never thrown.
     */
    private void writeEvent(final String event, final ParameterBuilder parameterBuilder) {
        try {
            AnalyticsAPI analytics = CommonAPIManager.getInstance().getAnalyticsAPI(this);
            Timber.d("getAnalyticsAPI: %s", analytics);

            synchronized (mLock) {
                if (analytics == null) {
                    mPendingEvents.add(event);
                    if (!mIsCommonServiceCallbackRegistered) {
                        mIsCommonServiceCallbackRegistered = true;
                        CommonAPIManager.getInstance().registerServiceCallback(commonServiceCallback);
                    }
                } else {
                    // Earlier queued events are written first, without parameters; only the event
                    // passed in carries parameterBuilder.
                    for (String mEvent : mPendingEvents) {
                        analytics.writeEvent(mEvent);
                    }
                    mPendingEvents.clear();
                    if (parameterBuilder == null) {
                        analytics.writeEvent(event);
                    } else {
                        analytics.writeEvent(event, parameterBuilder);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void unregisterAllServices() {
        Timber.d("unregisterAllServices====================%s", getPackageName());
        DisplayAPI displayAPI = getDisplayAPI();
        if (displayAPI != null) {
            displayAPI.unregisterCallback(jMRDisplayCallback);
        }
        DeviceAPI deviceAPI = getDeviceAPI();
        if (deviceAPI != null) {
            deviceAPI.unregisterCallback(jMRDeviceCallback);
        }
        LifecycleAPI lifecycleAPI = getLifecycleAPI();
        if (lifecycleAPI != null) {
            // killerCallback is removed only here. activeAppCallback is already removed in
            // onPause.
            lifecycleAPI.unregisterCallback(killerCallback);
        }

        JmrManager.getInstance().unregisterCoreCallback(jmrCallBack);
        mIsCommonServiceCallbackRegistered = false;
        CommonAPIManager.getInstance().unregisterServiceCallback(commonServiceCallback);

        // The services are stopped only when this app is not the service package itself.
        if (!getPackageName().equals(Build.getServicePackageName(this))) {
            JmrManager.getInstance().stop(this);
            CommonAPIManager.getInstance().stop(this);
        }
    }

    /**
     * Ends the app. When this app is not the service package, the task is removed and the process
     * killed. Otherwise only the activity finishes and the process keeps running.
     */
    private void exitFromApp(){
        if (!getPackageName().equals(Build.getServicePackageName(this))) {
            try {
                Timber.w("%s: Start killing app", getPackageName());
                finishAndRemoveTask();
                android.os.Process.killProcess(android.os.Process.myPid());
                // Reached only if killProcess returns with the process still alive. System.exit is
                // then the fallback.
                Timber.w("%s: Process killed", getPackageName());
                System.exit(1);
                Timber.w("%s: System exit", getPackageName());
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        } else {
            finish();
        }
    }

    /**
     * Starts a fresh JmrUnityActivity in a new task. Subclasses may override this.
     */
    protected void relaunch() {
        Timber.w("relaunch");
        Intent intent = new Intent(this, JmrUnityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
