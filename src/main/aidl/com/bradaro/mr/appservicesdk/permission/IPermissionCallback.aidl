package com.bradaro.mr.appservicesdk.permission;

/** Errors that the permission service sends to PermissionAPI. */
oneway interface IPermissionCallback {
    void onError(int errorCode);
    void onUnregistered();
}
