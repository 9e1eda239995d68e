package com.bradaro.mr.usersdk;

import com.bradaro.mr.usersdk.ICoreCallback;

/** The platform's user service, bound with the action ACTION_USER_SERVICES (UserManager). */
interface IUserService {
    /** 1: account service, 2: profile service, 3: auth service. */
    IBinder queryBinder(int binderCode);
    void registerCoreCallback(com.bradaro.mr.usersdk.ICoreCallback callback);
    void unregisterCoreCallback(com.bradaro.mr.usersdk.ICoreCallback callback);
}
