package com.bradaro.mr.appservicesdk;

/**
 * This class contains constants used in the app service sdk
 */
public class Constants {

    /**
     * action string to bind the app service.
     */
    protected static final String APP_SERVICES = "APP_SERVICES";

    /**
     * binder code to retrieve package api
     */
    public static final int BINDER_CODE_PACKAGE = 10;
    /**
     * binder code to retrieve permission api
     */
    public static final int BINDER_CODE_PERMISSION = 11;

    /**
     * Same value as JIO_TESSERACT_CONSUMER_JG_PACKAGE; used as the bind target when no service app
     * is found.
     */
    public static final String TESSERACT_PACKAGE = "com.bradaro.mr";

    /**
     * Consumer packages are tried only after both enterprise packages are missing.
     */
    static final String JIO_TESSERACT_CONSUMER_JG_PACKAGE = "com.bradaro.mr";
    static final String JIO_TESSERACT_CONSUMER_X_PACKAGE = "com.bradaro.mr.jxr";

    /**
     * Build.getServiceAppInfo tries these before the consumer packages.
     */
    static final String JIO_TESSERACT_ENTERPRISE_JG_PACKAGE = "com.bradaro.mr.enterprise";
    static final String JIO_TESSERACT_ENTERPRISE_X_PACKAGE = "com.bradaro.mr.jxr.enterprise";

    /**
     * indicates empty package name parameter.
     */
    public static final int PACKAGE_NAME_EMPTY = 1;
    /**
     * indicates empty apk name parameter.
     */
    public static final int APK_NAME_EMPTY = 2;
    /**
     * indicates whether the application is installed or not.
     */
    public static final int APP_NOT_INSTALLED = 3;

    /**
     * indicates whether apk file does not exist at the location.
     */
    public static final int APK_FILE_DOES_NOT_EXIST = 4;
    /**
     * indicates whether the context parameter is null in one of functions in app service sdk.
     */
    public static final int CONTEXT_NULL = 5;
    /**
     * indicates downgrade is not allowed.
     */
    public static final int DOWNGRADE_NOT_ALLOWED = 6;

    /**
     * indicates that the connection to the service was lost.
     */
    public static final int ERROR_SERVICE_KILLED = 2;
}
