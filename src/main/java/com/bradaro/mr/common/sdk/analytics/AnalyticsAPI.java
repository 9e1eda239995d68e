/*
 * Forwards analytics events and stored key-value data from an app to a bound remote service
 * through the IAnalyticsAPI binder interface, and queues both while no binder is attached. One
 * process-wide instance is created by getInstance. Each call to getInstance attaches the given
 * binder and posts a flush of both queues. Every event write and every change to the queues runs
 * as a task on one background HandlerThread, so events keep their posting order and the event
 * queue needs no lock. The service API level gates all work: below 3 nothing is sent or queued,
 * from 3 to 12 events carry the full set of SDK-appended parameters, and from 13 only time and app
 * parameters are merged and the "2" variants of the service methods are called. Nested classes
 * hold the string constants callers use for parameter names, values, event codes and stored-data
 * keys.
 */
package com.bradaro.mr.common.sdk.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Pair;

import androidx.core.os.HandlerCompat;

import com.bradaro.mr.common.sdk.analytics.builder.DataStore;
import com.bradaro.mr.common.sdk.analytics.builder.ParameterBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Event writes return at once and do their work on mHandler's thread. setAnalyticsData,
 * getSavedData, deleteAnalyticsData, isEnabled and toggleStatus call the service on the caller's
 * thread when a binder is attached.
 */
public class AnalyticsAPI {

    /**
     * Binder proxy for the service, or null before the first getInstance call or when that call
     * passed a null binder. Every method checks it to choose between calling the service and
     * queuing. getInstance replaces it on every call.
     */
    private IAnalyticsAPI mAnalytics;
    /**
     * The only instance, created lazily under the class lock and never reset in this class.
     */
    private static AnalyticsAPI sInstance;

    /**
     * Held weakly so the long-lived singleton does not keep the context alive. get() returns null
     * once the context has been collected, which the callers below must tolerate.
     */
    private final WeakReference<Context> mContext;

    /**
     * Events written while no binder is attached. It is read and changed only inside tasks running
     * on mHandler's thread (the writeEvent queue paths, the writeMultipleEvents queue path and the
     * sendPendingEvents flush), which is why it has no lock.
     */
    private final ArrayList<EventData> mPendingEvents = new ArrayList<>();
    /**
     * Values set while unbound, keyed so the last value set for a key wins. Puts, removes and the
     * flush run on mHandler's thread. getSavedData reads on the caller's thread. Every access holds
     * the map's lock.
     */
    private final HashMap<String, String> mPendingValues = new HashMap<>();

    /**
     * Handler bound to the background looper. Tasks posted to it run one at a time in posting
     * order, which is what keeps queued events, puts and removes in the order callers made them.
     */
    private final Handler mHandler;

    /**
     * Runs once per process, from the first getInstance call. Contexts passed to later getInstance
     * calls are ignored.
     */
    private AnalyticsAPI(Context context) {
        mContext = new WeakReference<>(context);
        // Background-priority thread that owns all event work. It is started here and is not quit
        // anywhere in this class, so it lives as long as the process.
        HandlerThread analyticsThread = new HandlerThread("AnayticsAPI Thread", Process.THREAD_PRIORITY_BACKGROUND);
        analyticsThread.start();
        // createAsync builds a handler whose messages are asynchronous, so a synchronization
        // barrier on this looper does not hold them back.
        mHandler = HandlerCompat.createAsync(analyticsThread.getLooper());

        // DataStore receives getSavedData as its lookup. Before a binder is attached, that lookup
        // answers from mPendingValues. After a binder is attached, it asks the service.
        DataStore.INSTANCE.init(context, this::getSavedData);
    }

    /**
     * Returns the singleton and attaches the given binder to it. It may be called repeatedly, for
     * example after reconnecting to the service. Each call swaps in the new proxy and posts
     * flushes of queued events and values.
     */
    public static AnalyticsAPI getInstance(Context context, IBinder analytics) {
        // The first block only guarantees a single construction when several threads race on the
        // first call.
        synchronized (AnalyticsAPI.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsAPI(context);
            }
        }
        // Attaching the binder and posting the flushes share the class lock, so two concurrent
        // getInstance calls cannot interleave their binder swaps and flush posts.
        synchronized (AnalyticsAPI.class) {
            // For a null binder, the generated AIDL asInterface returns null, so the instance
            // stays in queuing mode. For a binder in the same process, it returns the local stub
            // instead of a proxy.
            sInstance.mAnalytics = IAnalyticsAPI.Stub.asInterface(analytics);
            // The flush is posted behind any write tasks already on the handler. Events those
            // tasks queue before the flush runs are still picked up by it.
            sInstance.sendPendingEvents();
            sInstance.sendPendingValues();
        }
        return sInstance;
    }

    /**
     * Posts a task that sends every queued event in one batch through writeMultipleEvents. When
     * the level is unsupported or no binder is attached, the queue is left as it is for a later
     * flush.
     */
    private void sendPendingEvents() {
        mHandler.post(() -> {
            if (isSupported() && mAnalytics != null && !mPendingEvents.isEmpty()) {
                // A copy is handed on because writeMultipleEvents does its work in a later task.
                // If the live list were passed and then cleared, that task would find it empty and
                // send nothing.
                ArrayList<EventData> tempPendingEvents = new ArrayList<>(mPendingEvents);
                mPendingEvents.clear();
                Timber.d("(Reattempt) Sending Queued Events");
                // writeMultipleEvents posts another task that merges global parameters into each
                // event and sends the batch. If the binder is gone by the time that task runs, its
                // queue path adds the copies back to mPendingEvents.
                AnalyticsAPI.this.writeMultipleEvents(tempPendingEvents);
            }
        });
    }

    /**
     * Called only from handler tasks, so the add happens immediately, before any flush posted
     * later.
     */
    private void addPendingEvents(EventData event) {
        mPendingEvents.add(event);
    }

    /**
     * Posts a task that replays each queued key and value to the service and then empties the map.
     * It does nothing while the level is unsupported, while no binder is attached, or when the map
     * is empty.
     */
    private void sendPendingValues() {
        mHandler.post(() -> {
            // The lock is held across the whole loop and the clear, so a getSavedData call on
            // another thread never reads the map half-flushed.
            synchronized (mPendingValues) {
                if (isSupported() && mAnalytics != null && !mPendingValues.isEmpty()) {
                    Timber.d("(Reattempt) Setting Queued values");
                    for (Map.Entry<String, String> event : mPendingValues.entrySet()) {
                        // With a binder attached, this call goes straight to setDataLocally. If it
                        // ever took the queue path instead, addPendingValues posts the put rather
                        // than doing it, so the map is not changed while it is being iterated.
                        AnalyticsAPI.this.setAnalyticsData(event.getKey(), event.getValue());
                    }
                    // The map is cleared even if some keys failed, because setAnalyticsData
                    // catches RemoteException itself. A key whose remote call threw is logged and
                    // dropped, not retried.
                    mPendingValues.clear();
                }
            }
        });
    }

    /**
     * The put is posted rather than done at once so it stays ordered with posted removes from
     * deleteAnalyticsData and with the flush. For example, setting k to "a" and then to "b" while
     * unbound leaves k mapped to "b".
     */
    private void addPendingValues(Pair<String, String> values) {
        mHandler.post(() -> {
            synchronized (mPendingValues) {
                mPendingValues.put(values.first, values.second);
            }
        });
    }


    /**
     * Writes an event that has no caller parameters. With a binder attached, the global parameters
     * are merged onto an empty builder and sent. Without one, only the code is queued, and the
     * merge happens at flush time inside writeMultipleEvents.
     */
    public void writeEvent(String eventCode) {
        mHandler.post(() -> {
            Timber.d("(Request)writeEvent eventCode=%s", eventCode);
            // The check runs inside the posted task, so the caller returns at once even for
            // invalid input. A null or empty code is dropped without logging beyond the request
            // line.
            if (eventCode == null || (eventCode.length() <= 0)) {
                return;
            }
            try {
                // When the service level is below 3, the event is neither sent nor queued, so it
                // is lost.
                if (isSupported()) {
                    if (mAnalytics != null) {
                        Timber.d("(Sent)writeEvent eventCode=%s",eventCode);
                        // At level 12, for example, this takes the first branch and the merged
                        // JSON includes session, platform, interaction, headset, account and
                        // profile fields. At level 13, the second branch sends only time and app
                        // fields.
                        if (shouldAppendSystemParametersFromSDK()) {
                            mAnalytics.writeEventParameters(eventCode, mergeGlobalParameters(new ParameterBuilder()));
                        } else {
                            mAnalytics.writeEventParameters2(eventCode, mergeGlobalParameters(new ParameterBuilder()));
                        }
                    } else {
                        Timber.d("(Queued)writeEvent to Service eventCode=%s",eventCode);
                        addPendingEvents(new EventData(eventCode));
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                // A failed remote call is logged only. The event is neither queued nor retried.
                Timber.e(e);
            }
        });
    }

    /**
     * Sends a batch in one call. Unlike the other writers, it has no level-13 split and no queue:
     * while unbound, the batch is logged and dropped.
     */
    @Deprecated
    public void writeMultiEvent(ArrayList<AnalyticsEventData> events) {
        mHandler.post(() -> {
            Timber.d("(Request)writeEvent events=%s",events);
            if (events == null || events.isEmpty()) {
                return;
            }
            try {
                if (isSupported()) {
                    if (mAnalytics != null) {

                        for (AnalyticsEventData e : events) {
                            // Each caller-owned object is changed in place: its parameter JSON is
                            // replaced by the merged result. The caller's list therefore holds the
                            // merged parameters after this task runs.
                            e.setParameterJson(mergeGlobalParameters(new ParameterBuilder(e.getParameterJson())));
                        }
                        Timber.d("(Sent)writeEvent events=%s",events);
                        mAnalytics.writeMultiEvent(events);
                    } else {
                        // Nothing is queued here, so these events are lost if no binder is
                        // attached yet.
                        Timber.d("(Missed: Pending events not supported)writeEvent events=%s",events);
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Writes an event with caller-supplied parameters given as a JSON string. The string is parsed
     * by ParameterBuilder and the global parameters are added before sending.
     */
    public void writeEvent(String eventCode, String eventParametersJson) {
        mHandler.post(() -> {
            Timber.d("(Request)writeEvent eventCode=%s external parameters:%s", eventCode, eventParametersJson);
            if (eventCode == null || (eventCode.length() <= 0)) {
                return;
            }
            try {
                if (isSupported()) {
                    if (mAnalytics != null) {
                        Timber.d("(Sent)writeEvent eventCode=%s external parameters:%s", eventCode, eventParametersJson);
                        if (shouldAppendSystemParametersFromSDK()) {
                            mAnalytics.writeEventParameters(eventCode, mergeGlobalParameters(new ParameterBuilder(eventParametersJson)));
                        } else {
                            mAnalytics.writeEventParameters2(eventCode, mergeGlobalParameters(new ParameterBuilder(eventParametersJson)));
                        }
                    } else {
                        Timber.d("(Queued)writeEvent eventCode=%s external parameters:%s", eventCode, eventParametersJson);
                        // Queued events carry parameters already merged. At flush,
                        // writeMultipleEvents builds a new ParameterBuilder from that merged JSON
                        // and merges the global parameters onto it a second time.
                        addPendingEvents(new EventData(eventCode, mergeGlobalParameters(new ParameterBuilder(eventParametersJson))));
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Like the JSON overload, except the caller's builder is passed to mergeGlobalParameters
     * directly rather than wrapped in a new one.
     */
    public void writeEvent(String eventCode, ParameterBuilder eventParameters) {
        mHandler.post(() -> {
            Timber.d("(Request)writeEvent eventCode=%s external parameters:%s", eventCode, eventParameters.asString());
            if (eventCode == null || (eventCode.length() <= 0)) {
                return;
            }
            try {
                if (isSupported()) {
                    if (mAnalytics != null) {
                        Timber.d("(Sent)writeEvent eventCode=%s external parameters:%s", eventCode, eventParameters.asString());
                        if (shouldAppendSystemParametersFromSDK()) {
                            // The builder the caller passed goes through the merge chain, so any
                            // state the chain adds to it is visible to the caller afterwards.
                            mAnalytics.writeEventParameters(eventCode, mergeGlobalParameters(eventParameters));
                        } else {
                            mAnalytics.writeEventParameters2(eventCode, mergeGlobalParameters(eventParameters));
                        }
                    } else {
                        Timber.d("(Queued)writeEvent eventCode=%s external parameters:%s", eventCode, eventParameters.asString());
                        addPendingEvents(new EventData(eventCode, mergeGlobalParameters(eventParameters)));
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Timestamped variant: the caller's timestamp goes to the service's Timestamp methods. The
     * level-13 split chooses between the full-merge and the "2" method, as in the other writers.
     */
    public void writeEvent(String eventCode, String eventParametersJson, long timestamp) {
        mHandler.post(() -> {
            Timber.d("(Request)writeEvent eventCode=%s", eventCode);
            if (eventCode == null || (eventCode.length() <= 0)) {
                return;
            }
            try {
                if (isSupported()) {
                    if (mAnalytics != null) {
                        Timber.d("(Sent)writeEvent eventCode=%s",eventCode);
                        if (shouldAppendSystemParametersFromSDK()) {
                            // At level 5, for example, the full global parameter set is merged and
                            // writeEventParametersTimestamp receives the caller's timestamp
                            // unchanged.
                            mAnalytics.writeEventParametersTimestamp(eventCode, mergeGlobalParameters(new ParameterBuilder(eventParametersJson)), timestamp);
                        } else {
                            mAnalytics.writeEventParametersTimestamp2(eventCode, mergeGlobalParameters(new ParameterBuilder(eventParametersJson)), timestamp);
                        }

                    } else {
                        Timber.d("(Queued)writeEvent eventCode=%s",eventCode);
                        // The raw JSON and timestamp are queued unmerged, and merging happens at
                        // flush.
                        addPendingEvents(new EventData(eventCode, eventParametersJson, timestamp));
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Batch writer, used both by callers and by the queue flush. With a binder attached, it merges
     * global parameters into each event and makes one remote call for the whole list.
     */
    public void writeMultipleEvents(List<EventData> events) {
        mHandler.post(() -> {
            Timber.d("(Request)writeEvent events=%s",events);
            if (events == null || events.isEmpty()) {
                return;
            }
            try {
                if (isSupported()) {
                    if (mAnalytics != null) {

                        for (EventData e : events) {
                            // Each EventData's JSON is replaced in place by the merged result.
                            // This applies both to caller lists and to the flushed copy of the
                            // queue.
                            e.setParameterJson(mergeGlobalParameters(new ParameterBuilder(e.getParameterJson())));
                        }
                        Timber.d("(Sent)writeEvent events=%s",events);

                        // The same level split as single events: below 13, writeMultipleEvents;
                        // otherwise, writeMultipleEvents2.
                        if (shouldAppendSystemParametersFromSDK()) {
                            mAnalytics.writeMultipleEvents(events);
                        } else {
                            mAnalytics.writeMultipleEvents2(events);
                        }

                    } else {
                        Timber.d("(Queued)writeEvent events=%s",events);
                        // The events are queued as given, without merging, and are merged when a
                        // later flush passes them back through this method.
                        mPendingEvents.addAll(events);
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Adds global parameters to the builder and serializes it to a JSON string. The set added
     * depends on the service level. Any exception in the chain, including a failed remote
     * getPlatformId call, is logged and yields null for the whole result.
     */
    private String mergeGlobalParameters(ParameterBuilder parameterBuilder) {
        try {
            if (shouldAppendSystemParametersFromSDK()) {
                // Full chain for levels below 13. The platform identifier is fetched from the
                // service over the binder when one is attached, and null is passed when not.
                return parameterBuilder
                        .sessionParameters()
                        .timeParameters()
                        .appParameters()
                        .platformIdentifiers(mAnalytics != null ? mAnalytics.getPlatformId() : null)
                        .interactionIdentifiers()
                        .headsetIdentifiers()
                        .accountIdentifiers()
                        .activeProfileIdentifiers()
                        .buildJsonString();
            } else {
                // Reduced chain for level 13 and up: only time and app parameters are added.
                return parameterBuilder
                        .timeParameters()
                        .appParameters()
                        .buildJsonString();
            }
        } catch (Exception ignore) {
            Timber.e(ignore);
            // Callers pass this null straight on to the service as the parameter string.
            return null;
        }
    }

    /**
     * Returns the COMPUTE constant when isCU matches the device manufacturer, and PHONE for every
     * other device.
     */
    public String getPlatformDeviceType() {
        if (isCU()) {
            return Values.COMPUTE;
        } else {
            return Values.PHONE;
        }
    }

    public boolean isCU() {
        // Case-sensitive substring test, so any manufacturer string containing
        // CU_MANUFACTURER_NAME counts as a match.
        return Build.MANUFACTURER.contains(Values.CU_MANUFACTURER_NAME);
    }

    /**
     * Runs on the caller's thread. With a binder attached, the value goes to the service at once.
     * Without one, the put is posted to mHandler, so a read made right after may not see it yet.
     */
    public void setAnalyticsData(String key, String value) {
        Timber.d("(Request)setAnalyticsData key %s  value %s", key, value);
        try {
            if (isSupported()) {
                if (mAnalytics != null) {
                    Timber.d("(Sent)setAnalyticsData key %s  value %s", key, value);
                    mAnalytics.setDataLocally(key, value);
                } else {
                    Timber.d("(Queued)setAnalyticsData key %s  value %s", key, value);
                    // The queued pair is replayed by the next sendPendingValues flush. A later set
                    // for the same key overwrites it in the map, so only the last value is sent.
                    addPendingValues(new Pair<>(key, value));
                }
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Returns the service's value when a binder is attached. While unbound, it returns the pending
     * value for the key, or null if none is queued. Below level 3, or after a failed remote call,
     * it returns an empty string.
     */
    public String getSavedData(String key) {
        Timber.d("(Request)getSavedData called key %s", key);
        try {
            if (isSupported()) {
                if (mAnalytics != null) {
                    Timber.d("(Sent)getSavedData called key %s", key);
                    return mAnalytics.getSavedData(key);
                } else {
                    Timber.d("(Queued)getSavedData called key %s", key);
                    // The lock is needed because this read runs on the caller's thread while puts,
                    // removes and the flush run on mHandler's thread. For example, a set posted
                    // just before this call may still be waiting, in which case null is returned.
                    synchronized (mPendingValues) {
                        return mPendingValues.get(key);
                    }
                }
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return "";
    }

    /**
     * Deletes a stored key in the service, or, while unbound, drops it from the pending values so
     * it is never flushed.
     */
    public void deleteAnalyticsData(String key) {
        Timber.d("(Request)deleteAnalyticsData called key %s", key);
        try {
            if (isSupported()) {
                if (mAnalytics != null) {
                    Timber.d("(Sent)deleteAnalyticsData called key %s", key);
                    mAnalytics.deleteDataLocally(key);
                } else {
                    Timber.d("(Queue)deleteAnalyticsData called key %s", key);
                    // The remove is posted rather than done directly so it runs after any put for
                    // the same key that is still waiting on the handler. Done directly, it could
                    // run first and the later put would bring the value back.
                    mHandler.post(() -> {
                        synchronized (mPendingValues) {
                            mPendingValues.remove(key);
                        }
                    });
                }
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Asks the service whether analytics is enabled. It returns false when no binder is attached
     * (the null dereference is caught) or when the remote call fails.
     */
    public boolean isEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = mAnalytics.isEnabled();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return isEnabled;
    }

    /**
     * Switches the service's analytics state only when it differs from the requested state. The
     * state is read through isEnabled, which reports false while unbound.
     */
    public void toggleStatus(boolean forceToEnable) {
        try {
            // While unbound, a request to disable returns here, because isEnabled reports false. A
            // request to enable goes on and fails at the remote call with a caught
            // NullPointerException.
            if (isEnabled() == forceToEnable) {
                Timber.e("Analytics status is already Enabled:%s", forceToEnable);
                return;
            }
            // If the weak reference has been cleared, get() returns null, and the getPackageName
            // call throws a NullPointerException that is caught and logged, so no call is made.
            String packageName = mContext != null ? mContext.get().getPackageName() : null;
            // The second argument is the inverse of the request. For example, forceToEnable true
            // passes false.
            mAnalytics.disableAnalytics(packageName, !forceToEnable);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Read fresh on every call rather than cached, so a service at level 12 gets the full
     * parameter set and one at level 13 gets the reduced set.
     */
    private boolean shouldAppendSystemParametersFromSDK() {
        return com.bradaro.mr.common.sdk.Build.serviceApiLevel(mContext.get()) < 13;
    }

    /**
     * A level of 3 is the lowest for which events and data are sent or queued at all. At 2 or
     * below, every write and read here does nothing except return defaults.
     */
    private boolean isSupported() {
        return com.bradaro.mr.common.sdk.Build.serviceApiLevel(mContext.get()) >= 3;
    }

    /**
     * Parameter key constants for callers. Most values are the field name's suffix with an xr-
     * prefix. Several deprecated fields instead hold short code strings, which must be kept
     * exactly as they are because keys are compared as exact strings.
     */
    public static class Parameters {
        /** Represents XR App ID */
        public static final String xcp_appID = "xr-appID";
        /** Represents User friendly XR App name */
        public static final String xcp_appName = "xr-appName";
        /** Represents user selected XR App name to start */
        public static final String xcp_appNameStart = "xr-targetAppName";
        /** Represents user selected XR App name to stop */
        public static final String xcp_appNameStop = "xr-targetAppName";

        /**
         * App descriptor keys: category, service and SDK versions, type, and service and SDK
         * levels.
         */
        public static final String xcp_appCategory = "xr-appCategory";
        public static final String xcp_appServiceVersion = "xr-appServiceVersion";
        public static final String xcp_appSdkVersion = "xr-appSdkVersion";
        public static final String xcp_appType = "xr-appType";
        public static final String xcp_appServiceLevel = "xr-appServiceLevel";
        public static final String xcp_appSdkLevel = "xr-appSdkLevel";
        /**
         * Same field names as in Keys, but with different string values, so a key from one class
         * does not match the other.
         */
        public static final String xcp_accountType = "xr-accountType";
        public static final String xcp_accountName = "xr-accountName";
        public static final String xcp_activeprofileName = "xr-activeprofileName";
        /**  accountInfo  */
        @Deprecated
        public static final String xcp_accountInfo = "xr-accountInfo";
        /**
         * Package, version name and version code keys for the reporting app.
         */
        public static final String xcp_appPackage = "xr-appPackage";
        public static final String xcp_appVersion = "xr-appVersion";
        public static final String xcp_appVersionCode = "xr-appVersionCode";
        /** Represents Bandwidth used by the app */
        public static final String xcp_dataUsagekb = "xr-dataUsage";
        /**
         * Audio equalizer and battery keys. Platform battery maps to "xr-batteryPercentage" and
         * controller battery maps to "xr-interactionBattery", so field names and values differ.
         */
        public static final String xcp_audioEqualizerMode = "xr-audioEqMode";
        /** Represents battery percentage of Platform device (mobile phone, compute, etc) */
        public static final String xcp_platformBattery = "xr-batteryPercentage";
        public static final String xcp_controllerBattery = "xr-interactionBattery";
        /** Represents Error message shown to device */
        public static final String xcp_errorMessage = "xr-errorMessage";
        public static final String xcp_deviceId = "xr-deviceID";
        /**  voiceTimeoutMs  */
        public static final String xcp_voiceTimeoutMs = "xr-voiceTimeoutMs";
        /** The display's height in pixels. */
        public static final String xcp_displayHeight = "xr-displayHeight";
        /** The display's width in pixels. */
        public static final String xcp_displayWidth = "xr-displayWidth";
        /**
         * Download progress and the three Euler angle axes, each a separate key.
         */
        public static final String xcp_downloadProgress = "xr-downloadProgress";
        public static final String xcp_eulerX = "xr-eulerX";
        public static final String xcp_eulerY = "xr-eulerY";
        public static final String xcp_eulerZ = "xr-eulerZ";
        /**  errorInfo  */
        public static final String xcp_errorInfo = "xr-errorInfo";
        /**
         * Deprecated together with the other account-info fields; the organization and account ID
         * keys below carry the current names.
         */
        @Deprecated
        public static final String xcp_enterpriseAccountInfo = "xr-enterpriseAccountInfo";
        /**  The current display mode  */
        public static final String xcp_displayMode = "xr-displayMode";
        /**  The current headset mode  */
        public static final String xcp_headsetMode = "xr-headsetMode";
        /**  How the user has configured their hand preference */
        public static final String xcp_interactionHandPref = "xr-interactionHandPref";
        /**  App Error Code  */
        public static final String xcp_errorCode = "xr-errorCode";
        /**  Network type  */
        public static final String xcp_networktype = "xr-networkType";
        /**  Screen resolution for display  */
        public static final String xcp_displayResolution = "xr-displayResolution";
        /**  deviceServiceVersion  */
        public static final String xcp_deviceServiceVersion = "xr-deviceServiceVersion";
        /**  The common service level built into the device  */
        public static final String xcp_commonServiceLevel = "xr-commonServiceLevel";
        /**  The user service level built into the device  */
        public static final String xcp_userServiceLevel = "xr-userServiceLevel";
        /**  The user sdk version built into the device  */
        public static final String xcp_userSdkVersion = "xr-userSdkVersion";
        /**  The user sdk level built into the device  */
        public static final String xcp_userSdkLevel = "xr-userSdkLevel";
        /**  Rig type  */
        public static final String xcp_rigtype = "xr-rigType";
        /**  Current location  */
        public static final String xcp_location = "xr-location";
        /**  New version (after update)	 */
        public static final String xcp_targetVersion = "xr-targetVersion";
        /**  Current voice assistant language setting  */
        public static final String xcp_voiceLanguage = "xr-voiceLanguage";
        /**  Accuracy of understood word(s)  */
        public static final String xcp_wordAccuracy = "xr-wordAccuracy ";

        /**  Maximum number of voice results  */
        public static final String xcp_voiceMaxResults = "xr-voiceMaxResults ";
        /**
         * Emulated touch position on the controller trackpad
         */
        public static final String xcp_positionX = "xr-positionX";
        /**
         * Emulated touch position on the controller trackpad
         */
        public static final String xcp_positionY = "xr-positionY";
        /**  Type of headset  */
        public static final String xcp_headsetType = "xr-headsetType";
        /**  Interaction trigger type  */
        public static final String xcp_interactionTriggerType = "xr-interactionTriggerType";
        /**  moduleID  */
        public static final String xcp_moduleID = "xr-moduleID";
        /**  module  */
        public static final String xcp_module = "xr-module";
        /**  Event Duration_Time  */
        public static final String xcp_duration = "xr-time";
        /**
         * Common SDK level key, one of a family of level and version keys that also includes the
         * device, user and common service variants.
         */
        public static final String xcp_commonSdkLevel = "xr-commonSdkLevel";
        public static final String xcp_appSearch = "xr-appSearch";
        /**  Current Profile ID  */
        public static final String xcp_activeProfileID = "xr-activeProfileID";
        /**
         * App search, update list, camera control and category keys.
         */
        public static final String xcp_appUpdateList = "xr-appUpdateList";
        public static final String xcp_cameraBrightnessValue = "xr-cameraBrightnessValue";
        public static final String xcp_cameraContrastValue = "xr-cameraContrastValue";
        public static final String xcp_cameraExposureValue = "xr-cameraExposureValue";
        public static final String xcp_cameraFocusDistance = "xr-cameraFocusDistance";
        public static final String xcp_cameraStreamID = "xr-cameraStreamID";
        public static final String xcp_categoryID = "xr-categoryID";
        public static final String xcp_categoryName = "xr-categoryName";
        /**  stopServiceByApp  */
        public static final String xcp_appStopped = "xr-targetAppPackage";
        /**  appServiceStopped Time  */
        public static final String xcp_appStopped_time = "xr-time";
        /**  deviceSdkLevel  */
        public static final String xcp_deviceSdkLevel = "xr-deviceSdkLevel";
        /**  deviceServiceLevel  */
        public static final String xcp_deviceServiceLevel = "xr-deviceServiceLevel";
        /**  eventTime  */
        public static final String xcp_eventTime = "xr-eventTime";
        /**  eventType  */
        public static final String xcp_eventType = "xr-eventType";
        /**  Name of file  */
        public static final String xcp_fileName = "xr-fileName";
        /**  File path URI  */
        public static final String xcp_filePath = "xr-filePath";
        /**  File size (in bytes)  */
        public static final String xcp_fileSize = "xr-fileSize";
        /**  Type of file  */
        public static final String xcp_fileType = "xr-fileType";
        /**  Name of the hovered/focused game object in a scene  */
        public static final String xcp_focusedgameobject = "xr-focusedGameObject";
        /**  Unique identifier of the controller  */
        public static final String xcp_interactionID = "xr-interactionID";
        /**  The type of controller connected to the platform  */
        public static final String xcp_interactionType = "xr-interactionType";
        /**  The previous app version  */
        public static final String xcp_previousVersion = "xr-previousVersion";
        /**  Display brightness	 */
        public static final String xcp_displayBrightnessValue = "xr-displayBrightnessValue";
        /**
         * Display brightness mode, paired with the brightness value key just above.
         */
        public static final String xcp_displayBrightnessMode = "xr-displayBrightnessMode";

        /**
         * Media stream description keys: bitrate, compression, depth, frame rate, height and
         * width.
         */
        public static final String xcp_mediaBitrate = "xr-mediaBitrate";
        public static final String xcp_mediaCompression = "xr-mediaCompression";
        public static final String xcp_mediaDepth = "xr-mediaDepth";
        public static final String xcp_mediaFps = "xr-mediaFPS";
        public static final String xcp_mediaHeight = "xr-mediaHeight";
        public static final String xcp_mediaWidth = "xr-mediaWidth";

        /**  Top-level headset identifier  */
        public static final String xcp_headsetID = "xr-headsetID";
        /**  Name of the headset	 */
        public static final String xcp_headsetName = "xr-headsetName";
        /**  Currently active Jio user account  */
        public static final String xcp_jioAccountID = "xr-jioAccountID";
        /**  Active Tesseract developer account	 */
        public static final String xcp_tesseractAccountID = "xr-tesseractAccountID";
        /**  Current user name  */
        @Deprecated
        public static final String xcp_userCommonName = "XCP41";
        /**	 The name or nickname of the controller, as set by the user  */
        public static final String xcp_interactionName = "xr-interactionName";
        /**  Recently updated controller recenter data	 */
        public static final String xcp_interactionRecenterData = "xr-interactionRecenterData";
        /**  Recently updated headset recenter data	 */
        public static final String xcp_headsetRecenterData = "xr-headsetRecenterData";
        /**  Up to date interaction platforms connected to the handset  */
        public static final String xcp_interactionScanList = "xr-interactionScanList";
        /**
         * Interaction device index and object identifier keys.
         */
        public static final String xcp_interactionDeviceIndex = "xr-interactionDeviceIndex";
        public static final String xcp_objectID = "xr-objectID";
        /**  totalSpeakerCount  	*/
        public static final String xcp_speakerCount = "xr-speakerCount";
        /**  totalProfileCount	*/
        public static final String xcp_profileCount = "xr-profileCount";
        /**  jioAccountID	*/
        @Deprecated
        public static final String xcp_jioAccount = "XCP4";
        /**  headsetID */
        @Deprecated
        public static final String xcp_headset_deviceId = "XCP16";
        /**
         * Deprecated short-code keys from here on, kept for callers that still send them.
         */
        @Deprecated
        public static final String xcp_fotaError = "XCP36";
        @Deprecated
        public static final String xcp_accountMobileNumber = "XGL190";
        /**  XCP18 headset devicename	 */
        @Deprecated
        public static final String xcp_headset_deviceName = "XCP18";
        /**  XCP17 headset devicetype	 */
        @Deprecated
        public static final String xcp_headset_deviceType = "XCP17";
        /**  XCP12 controller devicename	 */
        @Deprecated
        public static final String xcp_interaction_deviceName = "XCP12";
        /**  XCP10 controller deviceId	 */
        @Deprecated
        public static final String xcp_interaction_deviceId = "XCP10";
        /** XCP11 controller devicetype	 */
        @Deprecated
        public static final String xcp_interaction_deviceType = "XCP11";
        /**  XCP13 platform deviceId	 */
        @Deprecated
        public static final String xcp_platform_deviceId = "XCP13";
        /**  XCP15 platform devicename	 */
        @Deprecated
        public static final String xcp_platform_deviceName = "XCP15";
        /**  XCP14 platform devicetype	 */
        @Deprecated
        public static final String xcp_platform_deviceType = "XCP14";
        /** XCP30 Battery Current HEALTH */
        @Deprecated
        public static final String xcp_batteryHealth = "XCP30";
        /**  XCP31 Is battery currently pluged in or not   */
        @Deprecated
        public static final String xcp_batteryPluggedState = "XCP31";
        /**  XCP29 Battery technology i.e., Li-Ion   */
        @Deprecated
        public static final String xcp_batteryTechnology = "XCP29";
        /**  XCP26 Current cycle of battery   */
        @Deprecated
        public static final String xcp_batteryCycle = "XCP26";
        /** XCP27 current temp of battery */
        @Deprecated
        public static final String xcp_batteryTempCelsius = "XCP27";
        /**  XCP28 current voltage of battery  */
        @Deprecated
        public static final String xcp_batteryVoltageMillivolts = "XCP28";
        /**  XCP20 supported firmware Type   */
        @Deprecated
        public static final String xcp_firmwareType = "XCP20";
        /**  XCP21 supported firmware Version  */
        @Deprecated
        public static final String xcp_firmwareVersion = "XCP21";
        /**  XCP22 CPU utilization percentage  */
        @Deprecated
        public static final String xcp_vitalsDeviceCpu = "XCP22";
        /** XCP23 Perentage of total memory being used  */
        @Deprecated
        public static final String xcp_vitalsDeviceRam = "XCP23";
        /** XCP24 current temp of platform in Celcius */
        @Deprecated
        public static final String xcp_vitalsDeviceTempCelsius = "XCP24";
        /**  XCP25 device battery leel percentage  */
        @Deprecated
        public static final String xcp_batteryLevel = "XCP25";
        /**  XCP33 time for which the platform is running  */
        @Deprecated
        public static final String xcp_deviceUptimeSeconds = "XCP33";
        /** XCP32 Active locale of the platform for SR purposes   */
        @Deprecated
        public static final String xcp_locale = "XCP32";
        /** XCP40 app which triggered the process  */
        @Deprecated
        public static final String xcp_triggeredByAppName = "XCP40";
        /**  XCP38 app package which triggered the process  */
        @Deprecated
        public static final String xcp_triggeredByAppPackage = "XCP38";
        /** XCP39 app version which triggered the process  */
        @Deprecated
        public static final String xcp_triggeredByAppVersion = "XCP39";
        /**  XCP37 in milliseconds   */
        @Deprecated
        public static final String xcp_appRunDurationMillis = "XCP37";
        /**
         * Deprecated token expiry key, next to the auth-token expiry key.
         */
        @Deprecated
        public static final String xcp_tokenExpiry = "XCP42";
        /** XCP43 JW authorizations expirty timestamp  */
        @Deprecated
        public static final String xcp_authTokenExpiry = "XCP43";
        /**  XCP34 pre-update firmware version of headset   */
        @Deprecated
        public static final String xcp_fotaFirmwareVersionOld = "XCP34";
        /** XCP35 post-update firmware version of headset   */
        @Deprecated
        public static final String xcp_fotaFirmwareVersionNew = "XCP35";
        /**
         * Deprecated account keys. The current ID keys are xcp_developerAccountID and
         * xcp_enterpriseAccountID.
         */
        @Deprecated
        public static final String xcp_developerAccount = "XCP8";
        @Deprecated
        public static final String xcp_tesseractAccount = "XCP6";
        @Deprecated
        public static final String xcp_tesseractAccountInfo = "xr-tesseractAccountInfo";
        /**
         * Both fields hold "xr-organizationId", so either name writes the same key.
         */
        public static final String xcp_enterpriseOrganizationId = "xr-organizationId";
        public static final String xcp_organizationId = "xr-organizationId";
        /** geoLocation API latitude value */
        public static final String xcp_locationLatitude = "xr-locationLatitude";
        /** geoLocation API location from latlng or ZIP */
        public static final String xcp_locationName = "xr-locationName";
        /** geoLocation API location fromlatlng */
        public static final String xcp_locationAddress = "xr-locationAddress";
        /** geoLocation API longitude value */
        public static final String xcp_locationLongitude = "xr-locationLongitude";
        /** analytics enable or disable param */
        @Deprecated
        public static final String xcp_analytics = "XG150";
        /** gaze and hand click event enable/disable */
        @Deprecated
        public static final String xcp_gazeAndClickStatus = "XGL180";
        /**
         * Deprecated profile info keys. xcp_activeProfileID and xcp_profileID are the ID keys
         * defined in this class.
         */
        @Deprecated
        public static final String xcp_activeProfileInfo = "xr-activeProfileInfo";
        @Deprecated
        public static final String xcp_profileName = "xr-profileName";
        /**  updatePercenatage  */
        public static final String xcp_updateProgress = "xr-updateProgress";
        /**  updateStage  */
        public static final String xcp_updateStage = "xr-updateStage";
        /**  Jio Account information  */
        @Deprecated
        public static final String xcp_jioAccountInfo = "xr-jioAccountInfo";
        /**  enterpriseAccountID  */
        public static final String xcp_enterpriseAccountID = "xr-enterpriseAccountID";
        /**  developerAccountID  */
        public static final String xcp_developerAccountID = "xr-developerAccountID";
        /**  view Angle-X  */
        public static final String xcp_quaternionX = "xr-quaternionX";
        /** view Angle-Y  */
        public static final String xcp_quaternionY = "xr-quaternionY";
        /**  view Angle-Z  */
        public static final String xcp_quaternionZ = "xr-quaternionZ";
        /**  view Angle-W  */
        public static final String xcp_quaternionW = "xr-quaternionW";
        /**  move Angle-X  */
        public static final String xcp_translationX = "xr-translationX";
        /**  move Angle-Y  */
        public static final String xcp_translationY = "xr-translationY";
        /** move Angle-Z  */
        public static final String xcp_translationZ = "xr-translationZ";
        /**  Number of display refresh per second  */
        public static final String xcp_displayFps = "xr-displayFPS";
        /**  Application versionCode  */
        public static final String xcp_targetAppVersionCode = "xr-targetAppVersionCode";
        /**  Application packageName  */
        public static final String xcp_targetAppPackage = "xr-targetAppPackage";
        /**
         * Target-app keys. xcp_targetAppName holds the same string as xcp_appNameStart and
         * xcp_appNameStop, and xcp_targetAppPackage is shared with xcp_appStarted and
         * xcp_appStopped.
         */
        public static final String xcp_targetAppCategory = "xr-targetAppCategory";
        public static final String xcp_targetAppID = "xr-targetAppID";
        public static final String xcp_targetAppName = "xr-targetAppName";
        public static final String xcp_targetAppType = "xr-targetAppType";
        public static final String xcp_targetAppVersion = "xr-targetAppVersion";
        /**  word ID  stands for word id, tryagain word*/
        public static final String xcp_wordId = "xr-wordID";
        /**  camera control event type exposure | focus | brightness | contrast */
        public static final String xcp_cameraType = "xr-cameraType";
        /**
         * - string | surface view used for preview
         */
        public static final String xcp_cameraSurface = "xr-cameraSurface";
        /**
         * - string | camera resolution
         */
        public static final String xcp_cameraResolutionSize = "xr-cameraResolutionSize";



        /**
         * Camera resolution list and further deprecated account info.
         */
        public static final String xcp_cameraResolutionList = "xr-cameraResolutionList";
        @Deprecated
        public static final String xcp_developerAccountInfo = "xr-developerAccountInfo";
        /**
         * Profile, device, hardware, permission and product keys.
         */
        public static final String xcp_profileID = "xr-profileID";
        public static final String xcp_deviceSdkVersion = "xr-deviceSdkVersion";
        public static final String xcp_hardwareID = "xr-hardwareID";
        public static final String xcp_permissionLevel = "xr-permissionLevel";
        public static final String xcp_permissionList = "xr-permissionList";
        public static final String xcp_permissionName = "xr-permissionName";
        public static final String xcp_productID = "xr-productID";
        public static final String xcp_subProductID = "xr-subProductID";
        public static final String xcp_profileList = "xr-profileList";
        public static final String xcp_accountUserType = "xr-accountUserType";
        /**
         * xcp_lifecycleTime, xcp_appStarted_time, xcp_appStopped_time and xcp_duration all hold
         * "xr-time", so they set the same key.
         */
        public static final String xcp_lifecycleTime = "xr-time";
        public static final String xcp_commonServiceVersion = "xr-commonServiceVersion";
        public static final String xcp_commonSdkVersion = "xr-commonSdkVersion";
        public static final String xcp_appStarted = "xr-targetAppPackage";
        public static final String xcp_appStarted_time = "xr-time";
        /**
         * File timestamp, equalizer mode list, display power and screen keys.
         */
        public static final String xcp_fileCreateTime = "xr-fileCreateTime";
        public static final String xcp_fileUpdateTime = "xr-fileUpdateTime";
        public static final String xcp_supportedAudioEqModeList = "xr-supportedAudioEqModeList";
        public static final String xcp_displayPowerMode = "xr-displayPowerMode";
        public static final String xcp_displayPowerState = "xr-displayPowerState";
        public static final String xcp_screenID = "xr-screenID";
        public static final String xcp_userServiceVersion = "xr-userServiceVersion";
        /**
         * Previous equalizer mode, headset IPD, and session and platform identity keys.
         */
        public static final String xcp_previousAudioEqualizerMode = "xr-previousAudioEqMode";
        public static final String xcp_headsetIPD = "xr-headsetIPD";
        public static final String xcp_sessionID = "xr-sessionID";
        public static final String xcp_platformID = "xr-platformID";
        public static final String xcp_platformName = "xr-platformName";
        public static final String xcp_platformType = "xr-platformType";
        public static final String xcp_volume = "xr-volume";
    }

    /**
     * Value constants for callers. Only PHONE, COMPUTE and CU_MANUFACTURER_NAME are used by this
     * file.
     */
    public static class Values {

        /**
         * getPlatformDeviceType returns PHONE or COMPUTE. HEADSET and CONTROLLER are not
         * referenced in this file.
         */
        public static final String PHONE = "PHONE";
        public static final String HEADSET = "HEADSET";
        public static final String CONTROLLER = "CONTROLLER";
        public static final String COMPUTE = "COMPUTE";

        /**
         * Uppercase identifier values, not referenced in this file.
         */
        public static final String JIOWARE = "JIOWARE";
        public static final String HOLOBOARD = "HOLOBOARD";
        public static final String JIOGLASS = "JIOGLASS";
        public static final String CARDBOARD = "CARDBOARD";


        /**
         * Lower-case event type values, not referenced in this file.
         */
        public static final String EVENT_TYPE_NORMAL = "normal";
        public static final String EVENT_TYPE_SUCCESS = "success";
        public static final String EVENT_TYPE_JOURNEY = "journey";


        /**
         * Matched against Build.MANUFACTURER by isCU. Changing it changes which devices report
         * COMPUTE.
         */
        public static final String CU_MANUFACTURER_NAME = "BradaRo";
        /**
         * The display-mode and app-type pairs share the same "2D" and "3D" strings.
         */
        public static final String DISPLAY_MODE_2D_VALUE = "2D";
        public static final String DISPLAY_MODE_3D_VALUE = "3D";
        public static final String APP_2D = "2D";
        public static final String APP_3D = "3D";

        /**
         * Identity key value, not referenced in this file.
         */
        public static final String CLEVERTAP_IDENTITY = "Identity";


    }

    /**
     * Event code constants for the eventCode argument of the writers. Most values are the
     * camel-case suffix of the field name with an xr- prefix. Deprecated entries hold short code
     * strings.
     */
    public static class Events{
        /**
         * Session open, heartbeat and close events.
         */
        public static final String xcpe_session_open = "xr-sessionOpen";
        public static final String xcpe_session_heartbeat = "xr-sessionHeartbeat";
        public static final String xcpe_session_close = "xr-sessionClose";
        /**
         * Start, stop, register and unregister events for the user and device services.
         */
        public static final String xcpe_userServiceStart = "xr-userServiceStart";
        public static final String xcpe_userServiceStop = "xr-userServiceStop";
        public static final String xcpe_userServiceRegistered = "xr-userServiceRegistered";
        public static final String xcpe_userServiceUnregistered = "xr-userServiceUnregistered";
        public static final String xcpe_deviceServiceStart = "xr-deviceServiceStart";
        public static final String xcp_deviceServiceStop = "xr-deviceServiceStop";
        public static final String xcpe_deviceServiceRegistered = "xr-deviceServiceRegistered";
        public static final String xcpe_deviceServiceUnregistered = "xr-deviceServiceUnregistered";
        /**
         * Device setting and scanning events.
         */
        public static final String xcpe_setIpd = "xr-setIPD";
        public static final String xcpe_setRecenterData = "xr-setRecenterData";
        public static final String xcpe_startScanning = "xr-startScanning";
        public static final String xcpe_stopScanning = "xr-stopScanning";
        public static final String xcpe_launchAppInfo = "xr-launchApp";
        public static final String xcpe_appClose = "xr-appClose";

        /**
         * Controller and platform battery events, each with change, low, critical and ultra-low
         * levels.
         */
        public static final String xcpe_controllerBatteryChange = "xr-controllerBatteryChange";

        public static final String xcpe_controllerBatteryLow = "xr-controllerBatteryLow";
        public static final String xcpe_controllerBatteryCritical = "xr-controllerBatteryCritical";
        public static final String xcpe_controllerBatteryUltraLow = "xr-controllerBatteryUltraLow";
        public static final String xcpe_platformBatteryChange = "xr-platformBatteryChange";
        public static final String xcpe_platformBatteryLow = "xr-platformBatteryLow";
        public static final String xcpe_platformBatteryCritical = "xr-platformBatteryCritical";
        public static final String xcpe_platfromBatteryUltraLow = "xr-platfromBatteryUltraLow";
        /**
         * Pose, touch, power and brightness events.
         */
        public static final String xcpe_controllerPose = "xr-controllerPose";
        public static final String xcpe_controllerTouch = "xr-controllerTouch";
        public static final String xcpe_headsetPose = "xr-headsetPose";
        public static final String xcpe_batteryLevel = "xr-batteryLevel";
        public static final String xcpe_powerMode = "xr-powerMode";
        public static final String xcpe_powerState = "xr-powerState";
        public static final String xcpe_brightness = "xr-brightness";
        public static final String xcpe_brightnessMode = "xr-brightnessMode";
        /**
         * Connected, disconnected and error events for devices, displays and interaction devices.
         */
        public static final String xcpe_deviceConnected = "xr-deviceConnected";
        public static final String xcpe_deviceError = "xr-deviceError";
        public static final String xcpe_deviceDisconnected = "xr-deviceDisconnected";
        public static final String xcpe_displayConnected = "xr-displayConnected";
        public static final String xcpe_displayDisconnected = "xr-displayDisconnected";
        public static final String xcpe_displayError = "xr-displayError";
        public static final String xcpe_interactionConnected = "xr-interactionConnected";
        public static final String xcpe_interactionDisconnected = "xr-interactionDisconnected";
        public static final String xcpe_interactionError = "xr-interactionError";
        /**
         * App install, signature check, permission and launch events.
         */
        public static final String xcpe_requestInstall = "xr-requestInstall";
        public static final String xcpe_requestUninstall = "xr-requestUninstall";
        public static final String xcpe_verifyAppSignature = "xr-verifyAppSignature";
        public static final String xcpe_requestPermission = "xr-requestPermission";
        public static final String xcpe_revokePermission = "xr-revokePermission";
        public static final String xcpe_permissionStatus = "xr-permissionStatus";
        public static final String xcpe_checkAppInstalled = "xr-checkAppInstalled";
        public static final String xcpe_startApplication = "xr-startApplication";
        public static final String xcpe_disableHomeBtn = "xr-disableHomeBtn";
        public static final String xcpe_enableHomeBtn = "xr-enableHomeBtn";
        public static final String xcpe_enableGlobalSearch = "xr-enableGlobalSearch";
        public static final String xcpe_disableGlobalSearch = "xr-disableGlobalSearch";
        /**
         * App open and app-service lifecycle events.
         */
        public static final String xcpe_appOpen = "xr-appOpen";
        public static final String xcpe_appServiceRegistered = "xr-appServiceRegistered";
        public static final String xcpe_appServiceUnregistered = "xr-appServiceUnregistered";
        public static final String xcpe_appServiceStart = "xr-appServiceStart";
        public static final String xcpe_appServiceStop = "xr-appServiceStop";
        public static final String xcpe_accountError = "xr-accountError";
        public static final String xcpe_checkUpdate = "xr-checkUpdate";
        public static final String xcpe_setPreviewResolution = "xr-setPreviewResolution";
        public static final String xcpe_stopPreview = "xr-stopPreview";
        public static final String xcpe_setCaptureResolution = "xr-setCaptureResolution";
        public static final String xcpe_requestProfiles = "xr-requestProfiles";


        /**
         * Profile create, switch, delete and update events, plus equalizer and device ID events.
         */
        public static final String xcpe_createProfile = "xr-createProfile";
        public static final String xcpe_switchProfile = "xr-switchProfile";
        public static final String xcpe_deleteProfile = "xr-deleteProfile";
        public static final String xcpe_updateProfile = "xr-updateProfile";
        public static final String xcpe_getSupportedEqModes = "xr-getSupportedEqModes";
        public static final String xcpe_getEqualizerMode = "xr-getEqMode";
        public static final String xcpe_setDeviceId = "xr-setDeviceID";
        public static final String xcpe_setEqualizerMode = "xr-setEqMode";


        /**
         * Token, recording, capture and device mode events.
         */
        public static final String xcpe_requestTokenComplete = "xr-requestTokenComplete";
        public static final String xcpe_startRecording = "xr-startRecording";
        public static final String xcpe_resumeRecording = "xr-resumeRecording";
        public static final String xcpe_stopRecording = "xr-stopRecording";
        public static final String xcpe_pauseRecording = "xr-pauseRecording";
        public static final String xcpe_captureImage = "xr-captureImage";
        public static final String xcpe_setDeviceMode = "xr-setDeviceMode";

        /**
         * Account info request events.
         */
        public static final String xcpe_requestAccountInfo = "xr-requestAccountInfo";
        public static final String xcpe_requestAccountSuccess = "xr-requestAccountSuccess";

        public static final String xcpe_vibrateController = "xr-vibrateController";

        /**
         * Controller hand preference, reboot and camera control events.
         */
        public static final String xcpe_setControllerHandPref = "xr-setControllerHandPref";
        public static final String xcpe_reboot = "xr-reboot";
        public static final String xcpe_startPreview = "xr-startPreview";
        public static final String xcpe_cameraBrightness = "xr-cameraBrightness";
        public static final String xcpe_cameraExposure = "xr-cameraExposure";
        public static final String xcpe_cameraFocusDistance = "xr-cameraFocusDistance";
        public static final String xcpe_cameraConstrast = "xr-cameraConstrast";
        public static final String xcpe_cameraError = "xr-cameraError";


        public static final String xcpe_setHeadsetRecenterData = "xr-setHeadsetRecenterData";



        /**
         * Download and update progress events.
         */
        public static final String xcpe_downloadStart = "xr-downloadStart";
        public static final String xcpe_downloadProgress = "xr-downloadProgress";
        public static final String xcpe_downloadCompleted = "xr-downloadCompleted";
        public static final String xcpe_downloadError = "xr-downloadError";
        public static final String xcpe_updateStart = "xr-updateStart";
        public static final String xcpe_updateProgress = "xr-updateProgress";


        /**
         * Button events. Each button has single-click, long-press start, long-press end, down and
         * up codes following the same naming pattern.
         */
        public static final String xcpe_triggerBtnSingleClick = "xr-triggerBtnSingleClick";
        public static final String xcpe_triggerBtnLongPressStart = "xr-triggerBtnLongPressStart";
        public static final String xcpe_triggerBtnLongPressEnd = "xr-triggerBtnLongPressEnd";
        public static final String xcpe_triggerBtnDown = "xr-triggerBtnDown";
        public static final String xcpe_triggerBtnUp = "xr-triggerBtnUp";

        public static final String xcpe_backBtnSingleClick = "xr-backBtnSingleClick";
        public static final String xcpe_backBtnLongPressStart = "xr-backBtnLongPressStart";
        public static final String xcpe_backBtnLongPressEnd = "xr-backBtnLongPressEnd";
        public static final String xcpe_backBtnDown = "xr-backBtnDown";
        public static final String xcpe_backBtnUp = "xr-backBtnUp";

        public static final String xcpe_homeBtnSingleClick = "xr-homeBtnSingleClick";
        public static final String xcpe_homeBtnLongPressStart = "xr-homeBtnLongPressStart";
        public static final String xcpe_homeBtnLongPressEnd = "xr-homeBtnLongPressEnd";
        public static final String xcpe_homeBtnDown = "xr-homeBtnDown";
        public static final String xcpe_homeBtnUp = "xr-homeBtnUp";

        public static final String xcpe_trackpadBtnSingleClick = "xr-trackpadBtnSingleClick";
        public static final String xcpe_trackpadBtnLongPressStart = "xr-trackpadBtnLongPressStart";
        public static final String xcpe_trackpadBtnLongPressEnd = "xr-trackpadBtnLongPressEnd";
        public static final String xcpe_trackpadBtnDown = "xr-trackpadBtnDown";
        public static final String xcpe_trackpadBtnUp = "xr-trackpadBtnUp";

        /**
         * Volume-up and volume-down button events, with the same five codes per button.
         */
        public static final String xcpe_volPlusBtnSingleClick = "xr-volPlusBtnSingleClick";
        public static final String xcpe_volPlusBtnLongPressStart = "xr-volPlusBtnLongPressStart";
        public static final String xcpe_volPlusBtnLongPressEnd = "xr-volPlusBtnLongPressEnd";
        public static final String xcpe_volPlusBtnDown = "xr-volPlusBtnDown";
        public static final String xcpe_volPlusBtnUp = "xr-volPlusBtnUp";
        public static final String xcpe_volMinusBtnSingleClick = "xr-volMinusBtnSingleClick";
        public static final String xcpe_volMinusBtnLongPressStart = "xr-volMinusBtnLongPressStart";
        public static final String xcpe_volMinusBtnLongPressEnd = "xr-volMinusBtnLongPressEnd";
        public static final String xcpe_volMinusBtnDown = "xr-volMinusBtnDown";
        public static final String xcpe_volMinusBtnUp = "xr-volMinusBtnUp";

        /**
         * Voice button events, with the same five codes.
         */
        public static final String xcpe_voiceBtnSingleClick = "xr-voiceBtnSingleClick";
        public static final String xcpe_voiceBtnLongPressStart = "xr-voiceBtnLongPressStart";
        public static final String xcpe_voiceBtnLongPressEnd = "xr-voiceBtnLongPressEnd";
        public static final String xcpe_voiceBtnDown = "xr-voiceBtnDown";
        public static final String xcpe_voiceBtnUp = "xr-voiceBtnUp";


        /**
         * Profile and update error events.
         */
        public static final String xcpe_profileError = "xr-profileError";
        public static final String xcpe_updateError = "xr-updateError";



        public static final String xcpe_userUniqueIdentifierChangedInternal = "xr-userUniqueIdentifierChangedInternal";

        /**
         * Voice listening start, stop, result, error and cancel events.
         */
        public static final String xcpe_startListening = "xr-startListening";
        public static final String xcpe_stopListening = "xr-stopListening";
        public static final String xcpe_listeningResult = "xr-listeningResult";
        public static final String xcpe_listeningError = "xr-listeningError";
        public static final String xcpe_cancelListening = "xr-cancelListening";

        public static final String xcpe_trackingError = "xr-trackingError";

        /**
         * Volume, display-mode and update-complete events. The constant named xcpe_2D3DSwitch
         * holds "xr-displayModeChange", so the value does not repeat the field name.
         */
        public static final String xcpe_volumeIncreased = "xr-volumeIncreased";
        public static final String xcpe_volumeDecreased = "xr-volumeDecreased";
        public static final String xcpe_2D3DSwitch = "xr-displayModeChange";
        public static final String xcpe_updateCompleted = "xr-updateCompleted";

        // XCPE#  - Login Logout Events
        @Deprecated
        public static final String xcp_login = "XCPE1"; /** login*/
        @Deprecated
        public static final String xcp_logout = "XCPE2"; /** logout*/
        /**
         * Login, logout and auth-token events, each with a request form and a success or error
         * form.
         */
        public static final String xcpe_loginSuccess = "xr-loginSuccess";
        public static final String xcpe_loginError = "xr-loginError";
        public static final String xcpe_logoutSuccess = "xr-logoutSuccess";
        public static final String xcpe_logoutError = "xr-logoutError";
        public static final String xcpe_requestLogin = "xr-requestLogin";
        public static final String xcpe_requestLogout = "xr-requestLogout";
        public static final String xcpe_requestAuthToken = "xr-requestAuthToken";
        public static final String xcpe_requestAuthTokenSuccess = "xr-requestAuthTokenSuccess";

        public static final String xcpe_invalidateAuthToken = "xr-invalidateAuthToken";
        public static final String xcpe_invalidateAuthTokenSuccess = "xr-invalidateAuthTokenSuccess";

        // XCPE#  - App Events
        @Deprecated
        public static final String xcp_appDownloaded = "XCPE3";
        /**
         * Deprecated app lifecycle codes. The trailing block comments on these lines document the
         * field just before them.
         */
        @Deprecated
        public static final String xcp_appInstalled = "XCPE4"; /**sdk. on app install*/
        @Deprecated
        public static final String xcp_appOpen = "XCPE5"; /** when app comes in foreground*/
        @Deprecated
        public static final String xcp_appClose = "XCPE6"; /** when app got cosed*/
        @Deprecated
        public static final String xcp_appStart = "XCPE7"; /** when app launch from background onCreate or onStart*/
        @Deprecated
        public static final String xcp_appResume = "XCPE8"; /** app resume called from background*/
        @Deprecated
        public static final String xcp_appPause = "XCPE9"; /** app pause called before backgournd*/
        @Deprecated
        public static final String xcp_appStop = "XCPE10"; /**app stop called before backgournd*/

        //XCPE#  - Device Up Down Events
        @Deprecated
        public static final String xcp_deviceConnected = "XCPE11";
        @Deprecated
        public static final String xcp_deviceDisconnected = "XCPE12";
        @Deprecated
        public static final String xcp_displayConnected = "XCPE13";
        @Deprecated
        public static final String xcp_displayDisconnected = "XCPE14";

        //XCPE#  - App Update Events
        @Deprecated
        public static final String xcp_updateDownloaded = "XCPE15";
        @Deprecated
        public static final String xcp_updateSuccess = "XCPE16";
        @Deprecated
        public static final String xcp_updateFailed = "XCPE17";

        /**
         * Data-usage and one-time-password events.
         */
        public static final String xcpe_2DNetworkDataUsage = "xr-appDataUsage2D";
        public static final String xcpe_3DNetworkDataUsage = "xr-appDataUsage3D";
        public static final String xcpe_requestSendOTP = "xr-requestOTP";
        public static final String xcpe_sendOTPSuccess = "xr-requestOTPSuccess";
        public static final String xcpe_requestOTPError = "xr-otpError";
        public static final String xcpe_requestLoginWithOTP = "xr-loginWithOTP";
        public static final String xcpe_requestResendOTP = "xr-resendOTP";
        public static final String xcpe_resendOTPSuccess = "xr-resendOTPSuccess";
        /**
         * Profile and profile-picture request success events.
         */
        public static final String xcpe_requestProfilesSuccess = "xr-requestProfilesSuccess";
        public static final String xcpe_switchProfileSuccess = "xr-switchProfileSuccess";
        public static final String xcpe_deleteProfileSuccess = "xr-deleteProfileSuccess";
        public static final String xcpe_updateProfileSuccess = "xr-updateProfileSuccess";
        public static final String xcpe_createProfileSuccess = "xr-createProfileSuccess";
        public static final String xcpe_updateProfilePicture = "xr-updateProfilePicture";
        public static final String xcpe_updateProfilePictureSuccess = "xr-updateProfilePictureSuccess";
        public static final String xcpe_createProfilePicture = "xr-createProfilePicture";
        public static final String xcpe_createProfilePictureSuccess = "xr-createProfilePictureSuccess";
        public static final String xcpe_deleteProfilePicture = "xr-deleteProfilePicture";
        public static final String xcpe_deleteProfilePictureSuccess = "xr-deleteProfilePictureSuccess";

        /**
         * Common service lifecycle events.
         */
        public static final String xcpe_commonServiceStart = "xr-commonServiceStart";
        public static final String xcpe_commonServiceStop = "xr-commonServiceStop";
        public static final String xcpe_commonServiceRegistered = "xr-commonServiceRegistered";
        public static final String xcpe_commonServiceUnregistered = "xr-commonServiceUnregistered";

        public static final String xcpe_requestToken = "xr-requestToken";
        /**
         * Deprecated activity lifecycle events.
         */
        @Deprecated
        public static final String xcpe_appPause = "xr-appPause";

        @Deprecated
        public static final String xcpe_appResume = "xr-appResume";
        @Deprecated
        public static final String xcpe_appDestroy = "xr-appDestroy";
        @Deprecated
        public static final String xcpe_appCreate = "xr-appCreate";
        @Deprecated
        public static final String xcpe_appStart = "xr-appStart";
        @Deprecated
        public static final String xcpe_appStop = "xr-appStop";

    }

    /**
     * Stored-data key constants. Their values differ from the same-named Parameters fields: two
     * use an underscore form and xcp_userId uses a hyphen.
     */
    public static class Keys {
        public static final String xcp_accountName = "xcp_accountName";
        public static final String xcp_accountType = "xcp_accountType";
        public static final String xcp_userId = "xcp-userId";
    }

}
