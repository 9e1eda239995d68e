package com.bradaro.mr.appservicesdk;

import com.bradaro.mr.appservicesdk.ICoreCallback;

/** The platform's app service, bound with the action APP_SERVICES (AppManager). */
interface IAppService {
    void setLogging(boolean enable);
    void registerCoreCallback(com.bradaro.mr.appservicesdk.ICoreCallback callback);
    void unregisterCoreCallback(com.bradaro.mr.appservicesdk.ICoreCallback callback);
    /** 10: package service, 11: permission service. */
    IBinder queryBinder(int type);
}
