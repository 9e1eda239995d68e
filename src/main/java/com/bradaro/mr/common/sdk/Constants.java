/*
 * Holds the bind action for the common service and the candidate companion package names that
 * Build probes when locating it.
 */
package com.bradaro.mr.common.sdk;

public class Constants
{
    private static final String COMMON_SERVICE_PATH = "com.bradaro.mr.common.service";
    private static final String COMMON_SERVICE_NAME = "CommonService";
    /**
     * Used as the bind intent action: com.bradaro.mr.common.service.CommonService.
     */
    public static final String COMMON_SERVICE_CLASS = COMMON_SERVICE_PATH + "." + COMMON_SERVICE_NAME;
    /**
     * Fallback returned by Build.getServicePackageName; it is the same string as the CONSUMER_JG
     * package.
     */
    public static final String JIO_TESSERACT_PACKAGE = "com.bradaro.mr";

    public static final String ICON_FOLDER = ".Notification";

    // constants for service identification
    static final String JIO_TESSERACT_ENTERPRISE_X_PACKAGE = "com.bradaro.mr.jxr.enterprise";
    /**
     * Package-private; used by Build's probe.
     */
    static final String JIO_TESSERACT_ENTERPRISE_JG_PACKAGE = "com.bradaro.mr.enterprise";
    static final String JIO_TESSERACT_CONSUMER_X_PACKAGE = "com.bradaro.mr.jxr";
    static final String JIO_TESSERACT_CONSUMER_JG_PACKAGE = "com.bradaro.mr";
}
