package com.bradaro.mr.appservicesdk;

/** Service state events that the app service sends to AppManager. */
oneway interface ICoreCallback {
    void onTrimMemory(int level);
    void onServiceDestroy();
}
