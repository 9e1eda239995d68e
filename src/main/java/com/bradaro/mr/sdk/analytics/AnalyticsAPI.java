/*
 * Forwards analytics events over binder to a remote IAnalyticsService, adding details of the host
 * app to every event sent with parameters. getInstance creates one shared instance on first use
 * and reads package, version and label from that first context. Every later call swaps in a new
 * service proxy built from the given binder. The writeEvent overloads drop null or empty event
 * names, turn a null parameter string into an empty JSON object, merge the global fields through
 * addGlobalParameters and send the result. Remote and null-pointer failures are logged rather than
 * thrown.
 */
package com.bradaro.mr.sdk.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.JmrManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Deprecated
public class AnalyticsAPI {

    /**
     * Shared instance created under the class lock; its context and app details come from
     * whichever caller arrives first.
     */
    private static AnalyticsAPI sInstance;
    /**
     * Replaced on every getInstance call; it is null when a null binder was passed, and writes are
     * then skipped without any log.
     */
    private IAnalyticsService mAnalytics;
    /**
     * Held weakly so the singleton does not keep the context alive; get() returns null once it has
     * been collected.
     */
    private WeakReference<Context> mContext;
    /**
     * Filled once by updateApplicationInfo in the constructor and attached to every event sent
     * with parameters.
     */
    private String appPackage = "";
    private String appName = "";
    private String appVersion = "";

    // Event ID Keys
    @Deprecated
    public static final String KEY_EVENTS_xcp_login = "xcp-login";
    @Deprecated
    public static final String KEY_EVENTS_xcp_logout = "xcp-logout";
    @Deprecated
    public static final String KEY_EVENTS_xcp_appDownloaded = "xcp-appDownloaded";
    @Deprecated
    public static final String KEY_EVENTS_xcp_appOpen = "xcp-appOpen";
    @Deprecated
    public static final String KEY_EVENTS_xcp_appClosed = "xcp-appClosed";

    // Parameters Label Keys
    @Deprecated
    public static final String KEY_PARAMETERS_xcp_jioId = "xcp-jioId";
    @Deprecated
    public static final String KEY_PARAMETERS_xcp_tesseractId = "xcp-tesseractId";

    private AnalyticsAPI() {
        // not used
    }

    @Deprecated
    public static AnalyticsAPI getInstance(Context context, IBinder service) {
        // The first block only creates the instance; the second runs on every call so that a fresh
        // binder replaces the old proxy.
        synchronized (AnalyticsAPI.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsAPI(context);
            }
        }

        synchronized (AnalyticsAPI.class) {
            sInstance.mAnalytics = IAnalyticsService.Stub.asInterface(service);
        }
        return sInstance;
    }

    @Deprecated
    private AnalyticsAPI(Context context) {
        mContext = new WeakReference<>(context);
        updateApplicationInfo();
    }

    @Deprecated
    public void writeEvent(String event) {
        Timber.d("writeEvent event=%s", event);
        if (event != null && event.length() > 0) {
            try {
                if (mAnalytics != null) {
                    // Plain event path: only the name is sent, without the global app fields.
                    mAnalytics.writeEvent(event);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    @Deprecated
    public void writeEvent(String event, String jsonParameters) {
        Timber.d("writeEvent event=%s", event + ", jsonParameters : " + jsonParameters);
        if (event != null && event.length() > 0) {
            if (jsonParameters == null) {
                // Gives the JSON parse in addGlobalParameters an object to extend.
                jsonParameters = "{}";
            }
            try {
                if (mAnalytics != null) {
                    // A NullPointerException while building the global fields, for example once
                    // the weakly held context is gone, lands in the catch below and the event is
                    // dropped.
                    mAnalytics.writeEventParameters(event, addGlobalParameters(jsonParameters));
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    @Deprecated
    public void writeEvent(String event, String jsonParameters, long currTime, boolean
            isForceUpload) {
        Timber.d("writeEvent event=%s", event);
        if (event != null && event.length() > 0) {
            if (jsonParameters == null) {
                jsonParameters = "{}";
            }
            try {
                if (mAnalytics != null) {
                    // Same as the two-argument form, but the caller's timestamp and force-upload
                    // flag are passed through unchanged.
                    mAnalytics.writeEventParametersTimestamp(event, addGlobalParameters
                            (jsonParameters),
                            currTime, isForceUpload);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    @Deprecated
    private String addGlobalParameters(String jsonParameters) {
        try {
            if (jsonParameters == null) {
                jsonParameters = "{}";
            }
            // Throws JSONException when the string is not a JSON object, such as "[1]" or "abc";
            // the method then logs and returns null, and that null is what the caller sends.
            JSONObject data = new JSONObject(jsonParameters);
            /*app globalParameters*/
            data.put("xcp-appPackage", appPackage);//attach globalParameters
            data.put("xcp-appVersion", appVersion);
            data.put("xcp-appName", appName);
            data.put("xcp-deviceType", JmrManager.getInstance()
                    .getDeviceAPI(mContext.get()).getDeviceName());
            return data.toString();
        } catch (JSONException e) {
            Timber.e(e);
        }
        return null;
    }

    @Deprecated
    private void updateApplicationInfo() {
        // Runs from the constructor, so the context is still reachable here.
        appPackage = mContext.get().getPackageName();
        try {
            PackageInfo packageInfos = mContext.get().getPackageManager()
                    .getPackageInfo(mContext.get().getPackageName(), 0);
            appVersion = packageInfos.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            // Used when the package manager cannot find this package.
            appVersion = "v4.55.0";
        }
        ApplicationInfo applicationInfo = mContext.get().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // Label resource id 0 means there is no resource, so the non-localized label is used, or
        // "" if that is null too; any other id is resolved through getString.
        appName = stringId == 0 ? (applicationInfo.nonLocalizedLabel != null
                ? applicationInfo.nonLocalizedLabel.toString() : "") :
                mContext.get().getString(stringId);
    }
}
