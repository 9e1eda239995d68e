/*
 * Holds shared constants: candidate service package names, connection state values, response and
 * error codes, the service class name and build flavour names. Build reads the package names to
 * locate the service app and the manufacturer name to test the device.
 */
package com.bradaro.mr.sdk;

public class Constants {

    /**
     * BASE_PACKAGE, the consumer JG package and TESSERACT_PACKAGE all hold the same string.
     */
    public static final String JMR_UNITY_ACTIVITY = "com.bradaro.mr.sdk.JmrUnityActivity",
            BASE_PACKAGE = "com.bradaro.mr",
            JIO_TESSERACT_ENTERPRISE_JG_PACKAGE = "com.bradaro.mr.enterprise",
            JIO_TESSERACT_ENTERPRISE_X_PACKAGE = "com.bradaro.mr.jxr.enterprise",
            JIO_TESSERACT_CONSUMER_JG_PACKAGE = "com.bradaro.mr",
            JIO_TESSERACT_CONSUMER_X_PACKAGE = "com.bradaro.mr.jxr";

    /**
     * The two integer groups share values; for example, CONNECTED and STATE_CONNECTING are both 1.
     * A value therefore means something only together with the group it came from.
     */
    public static final int DISCONNECTED = 0, CONNECTED = 1, ERROR = 3,
            STATE_DISCONNECTED = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2, ERROR_NO_COMPANION_APP = 4;

    /**
     * These codes are held as strings, not ints, so compare them with equals.
     */
    public static final String SUCCESS_RESPONSE = "001",
            ERROR_AUTH_FAILED = "101",
            ERROR_ACCOUNT_NOT_VERIFIED = "102",
            ERROR_USER_DOES_NOT_EXISTS = "111",
            ERROR_USER_BLOCKED = "112",
            ERROR_NO_ORGANIZATION_ASSOCIATED = "113",
            ERROR_TOKEN_FETCH_FAILED = "121",
            ERROR_AUTH_TOKEN_INVALID = "122",
            ERROR_AUTH_TOKEN_EXPIRED = "123",
            ERROR_TOKEN_EXPIRED = "124",
            ERROR_INVALID_INPUT = "191",
            ERROR_RATE_LIMIT_EXCEEDED = "192",
            ERROR_MISSING_FIELD = "193",
            ERROR_FILE_NOT_FOUND = "194",
            ERROR_IMAGE_SIZE_EXCEEDED = "195",
            ERROR_READ_EXTERNAL_STORAGE = "196",
            ERROR_SERVER = "199",
            ERROR_JSON_PARSE_FAILED = "422",
            ERROR_CODE_NO_LOGIN = "403",
            ERROR_SOMETHING_WENT_WRONG = "1",
            ERROR_SERVICE_NOT_AVAILABLE = "503",
            ERROR_SSL_CERTIFICATE_FAILED = "495",
            ERROR_INTERNET_CONNECTION = "599",
            ERROR_CODE_EXPECTATION_FAILED = "417",
            ERROR_SSL_HAND_SHAKE_EXCEPTION = "525",
            ERROR_CONNECTION_TIMEOUT = "598",
            ERROR_INTERNAL_SERVER_ERROR = "500",
            ERROR_EACCESS_PERMISSION_OR_NO_FOUND = "4041";

    public static final String TESSERACT_PACKAGE = "com.bradaro.mr";

    /**
     * These also overlap the connection values above, since 1 and 2 appear in both groups.
     */
    public static final int ERROR_SERVICE_BIND_FAILED = 1;
    public static final int ERROR_SERVICE_KILLED = 2;
    private static final String TMR_SERVICE_PATH = "com.bradaro.mr.hardware.services",
            TMR_SERVICE_NAME = "JmrService";
    /**
     * Joins path and simple name with "." into a fully qualified class name; only the joined form
     * is public.
     */
    public static final String TMR_SERVICE_CLASS = TMR_SERVICE_PATH + "." + TMR_SERVICE_NAME;

    /**
     * Set once at class initialisation from the running device's API level.
     */
    public static final int DEVICE_VERSION = android.os.Build.VERSION.SDK_INT;
    public static final String CU_MANUFACTURER_NAME = "BradaRo";

    public static final String FLAVOUR_DEV = "dev";
    public static final String FLAVOUR_ENG = "eng";
    public static final String FLAVOUR_PROD = "prod";

}
