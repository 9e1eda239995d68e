package com.bradaro.mr.usersdk;

/** Service state events that the user service sends to UserManager. */
oneway interface ICoreCallback {
    void onTrimMemory(int level);
    void onServiceDestroy();
}
