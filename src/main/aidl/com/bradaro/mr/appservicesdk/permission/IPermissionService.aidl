package com.bradaro.mr.appservicesdk.permission;

import com.bradaro.mr.appservicesdk.permission.IPermissionCallback;
import com.bradaro.mr.appservicesdk.permission.Permission;

/** The app service's permission service (binder code 11), used by PermissionAPI. */
interface IPermissionService {
    boolean requestPermission(String packageName);
    boolean revokePermission(String packageName);
    String[] getPermissionList(String packageName);
    boolean getPermissionStatus(String packageName);
    void registerPermissionCallback(IPermissionCallback callback);
    void unregisterPermissionCallback(IPermissionCallback callback);
    void registerPermissionCallbackForPackage(String packageName, IPermissionCallback callback);
    void unregisterPermissionCallbackForPackage(String packageName, IPermissionCallback callback);
    boolean hasSystemModificationPermission();
    boolean hasInstallFromUnknownSourceSetting();
    void openSystemModificationPermission();
    void openInstallFromUnknownResourceSetting();
    List<Permission> checkPermissions(String packageName);
}
