package com.bradaro.mr.sdk.platform;

import android.content.Context;
import android.os.IBinder;

/**
 * Handle on the platform service (binder code 11). The context is read only when the instance is
 * first created; later calls replace only the binder.
 */
public class PlatformAPI {
    private static volatile PlatformAPI sInstance;
    private IBinder mPlatform;
    private Context mContext;

    private PlatformAPI(Context context) {
        mContext = context;
    }

    public static PlatformAPI getInstance(IBinder binder) {
        return getInstance(binder, null);
    }

    public static PlatformAPI getInstance(IBinder binder, Context context) {
        if (sInstance == null) {
            synchronized (PlatformAPI.class) {
                if (sInstance == null) {
                    sInstance = new PlatformAPI(context);
                }
            }
        }
        synchronized (PlatformAPI.class) {
            sInstance.mPlatform = binder;
        }
        return sInstance;
    }
}
