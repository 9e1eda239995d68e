/*
 * Holds the shared constants of the user SDK: grant and login values, key names, account types,
 * profile task and error codes, binder codes, service package names and general result codes.
 * Nested objects group the account, profile and binder values, while the top-level values cover
 * package names and general results. Most result codes are Strings compared by value, but a few
 * service errors are Ints, so the two kinds must not be mixed. Build uses the package constants to
 * find the service app.
 */
package com.bradaro.mr.usersdk

object C {

    /**
     * Holds grant types, login flow types and KEY_ names for account data. Each KEY_ value is the
     * literal key string, so editing the value changes the key itself, while renaming the constant
     * does not.
     */
    object AccountConstants {
        const val GRANT_TYPE_DEALER = "dealer"
        const val GRANT_TYPE_DEVELOPER = "developer"
        const val GRANT_TYPE_GENERAL_USER = "general-user"
        const val GRANT_TYPE_JIO = "jio"
        const val GRANT_TYPE_ENTERPRISE = "enterprise"

        /**
         * Includes the leading plus sign, so prepending it to a number needs no extra "+".
         */
        const val COUNTRY_CODE_INDIA = "+91"

        //Account type
        const val ACCOUNT_TYPE_JIO = 1
        const val ACCOUNT_TYPE_TESSERACT = 2
        const val ACCOUNT_TYPE_TESSERACT_DEV = 3
        const val ACCOUNT_TYPE_JIO_MEET = 4
        const val ACCOUNT_TYPE_TESSERACT_ENTERPRISE = 5

        /**
         * Names exist only for types 1, 2, 3 and 5. ACCOUNT_TYPE_JIO_MEET (4) has no ACCOUNT_NAME
         * counterpart here.
         */
        const val ACCOUNT_NAME_JIO = "Jio"
        const val ACCOUNT_NAME_TESSERACT = "Tesseract"
        const val ACCOUNT_NAME_TESSERACT_DEV = "Developer Account"
        const val ACCOUNT_NAME_TESSERACT_ENTERPRISE = "Enterprise Account"

        const val LOGIN_FLOW_TYPE_OTP = "mobile-otp"
        const val LOGIN_FLOW_TYPE_ZLA = "zla-login"

        const val KEY_PLATFORM = "platform"
        const val KEY_GRANT = "grantType"
        const val KEY_MOBILE = "mobileNumber"
        const val KEY_MSISDN = "msisdn"
        const val KEY_COUNTRY_CODE = "countryCode"
        const val KEY_PASSWORD = "password"
        const val KEY_SCOPE = "scope"
        const val KEY_SOURCE = "source"
        const val KEY_D_AUTH_TOKEN = "d_auth_Token"
        const val KEY_EMAIL = "email"
        const val KEY_J_OR_D_TOKEN = "jOrdToken"
        const val KEY_T_TOKEN = "tToken"
        const val KEY_D_ACCOUNT_TOKEN = "d_Token"
        const val KEY_OTP = "otp"
        const val KEY_APP_HASH_CODE = "appHashCode"
        const val KEY_LOGIN_FLOW_TYPE = "loginFlowType"
        const val KEY_IS_DEV = "isDev"
    }

    /**
     * TASK_ codes 1 to 10 are distinct within this object but overlap the values 1 to 3 in
     * BinderCodes, so a task code is only meaningful within its own group.
     */
    object ProfileConstants {
        const val TASK_GET_SUPPORTED_LANGUAGE = 1
        const val TASK_GET_PROFILE = 2
        const val TASK_GET_PROFILE_INFO = 3
        const val TASK_SWITCH_PROFILE = 4
        const val TASK_GET_ACTIVE_PROFILE_INFO = 5
        const val TASK_UPDATE_PROFILE = 6
        const val TASK_DELETE_PROFILE = 7
        const val TASK_CREATE_PROFILE = 8

        const val TASK_UPLOAD_PROFILE_PICTURE = 9
        const val TASK_DELETE_PROFILE_PICTURE = 10

        //Key Profile
        const val KEY_PROFILE_NAME = "profileName"
        const val KEY_IS_DEFAULT = "isDefault"
        const val KEY_IS_ACTIVE = "isActive"
        const val KEY_OTHER_CONFIG = "otherConfig"

        //Key Profile Info
        const val KEY_NICK_NAME = "nickname"
        const val KEY_DEVICE_UUID = "deviceUuid"
        const val KEY_ABOUT_ME = "aboutMe"
        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_ADDRESS = "address"
        const val KEY_AGE = "age"
        const val KEY_LANGUAGE_KNOWN_ARRAY = "languageKnown"
        const val KEY_LOCATION = "location"
        const val KEY_LANGUAGE_CODE = "code"
        const val KEY_LANGUAGE_NAME = "name"
        const val KEY_CALLING_CODE = "callingCode"
        const val KEY_CONTACT_NUMBER = "contactNo"
        const val KEY_GENDER = "gender"
        const val KEY_DOB = "dob"
        /**
         * Has the same "email" value as AccountConstants.KEY_EMAIL. Refer to it qualified, since
         * both objects declare a KEY_EMAIL.
         */
        const val KEY_EMAIL = "email"
        const val KEY_CONTROLLER_HANDEDNESS = "controllerHandiness"
        const val KEY_IPD = "ipd"

        //gender
        const val GENDER_MALE = "male"
        const val GENDER_FEMALE = "female"
        const val GENDER_OTHER = "other"

        //Profile error code
        const val ERROR_PROFILE_SERVER = "299"
        /**
         * Profile error codes are Strings from "201" up to "299", and none repeats a top-level
         * code in C, so a code string identifies its error on its own.
         */
        const val ERROR_PROFILE_NOT_FOUND = "201"
        const val ERROR_PROFILE_ACTIVE_NOT_FOUND = "202"
        const val ERROR_PROFILE_DATA_NOT_FOUND = "203"
        const val ERROR_PROFILE_IMAGE_NOT_FOUND = "204"
        const val ERROR_PROFILE_NAME_ALREADY_EXISTS = "205"
        const val ERROR_PROFILE_MAX_LIMIT = "211"
        const val ERROR_PROFILE_IMAGE_UPLOAD = "212"
        const val ERROR_PROFILE_DATA_UPDATE = "213"
        const val ERROR_PROFILE_DEFAULT_DELETE_RESTRICTED = "221"
        const val ERROR_PROFILE_IMAGE_DELETE = "222"
        const val ERROR_EMAIL_EMPTY = "230"
        const val ERROR_EMAIL_INVALID = "231" /*Names*/
        const val ERROR_NAME_EMPTY = "232"
        const val ERROR_NAME_RANGE = "233"
        const val ERROR_NICKNAME_EMPTY = "234"
        const val ERROR_NICKNAME_RANGE = "235"
        const val ERROR_ABOUT_ME_EMPTY = "236"
        const val ERROR_ABOUT_ME_RANGE = "237"
        const val ERROR_AGE_EMPTY = "238"
        const val ERROR_AGE_RANGE = "239"
        const val ERROR_LATITUDE_EMPTY = "240"
        const val ERROR_LATITUDE_INVALID = "241"
        const val ERROR_LONGITUDE_EMPTY = "242"
        const val ERROR_LONGITUDE_INVALID = "243"
        const val ERROR_LOCATION_EMPTY = "244"
        const val ERROR_LANGUAGE_EMPTY = "245"
        const val ERROR_LANGUAGE_RANGE = "246"
        const val ERROR_CONTACT_NUMBER_EMPTY = "247"
        const val ERROR_CONTACT_NUMBER_INVALID = "248"
        const val ERROR_DOB_EMPTY = "249"
        const val ERROR_DOB_INVALID = "250"
        const val ERROR_LANGUAGES_INVALID = "251"
    }

    object BinderCodes {
        const val BINDER_CODE_ACCOUNT_API = 1
        const val BINDER_CODE_PROFILE_API = 2
        const val BINDER_CODE_AUTH_API = 3
    }

    const val ERROR_EACCESS_PERMISSION_OR_NO_FOUND = "4041"
    const val BASE_PACKAGE = "com.bradaro.mr"
    /**
     * The consumer JG package is BASE_PACKAGE itself, so the fallback in
     * Build.getServicePackageName names this same package.
     */
    const val JIO_TESSERACT_CONSUMER_JG_PACKAGE = BASE_PACKAGE
    /**
     * Derived by suffixing, e.g. BASE_PACKAGE + ".jxr.enterprise" gives
     * "com.bradaro.mr.jxr.enterprise".
     */
    const val JIO_TESSERACT_CONSUMER_X_PACKAGE = BASE_PACKAGE + ".jxr"
    /**
     * Build.getServiceAppInfo tries ENTERPRISE_JG, ENTERPRISE_X, CONSUMER_JG and then CONSUMER_X,
     * so the enterprise packages take priority when several are installed.
     */
    const val JIO_TESSERACT_ENTERPRISE_JG_PACKAGE = BASE_PACKAGE + ".enterprise"
    const val JIO_TESSERACT_ENTERPRISE_X_PACKAGE = BASE_PACKAGE + ".jxr.enterprise"

    /**
     * Compare this as a String: "001".toInt() is 1, the same number ERROR_SOMETHING_WENT_WRONG
     * ("1") parses to, so a numeric comparison would confuse success with failure.
     */
    const val SUCCESS_RESPONSE = "001"
    const val ERROR_INTERNAL_SERVER_ERROR = "500"

    const val ERROR_CODE_EXPECTATION_FAILED = "417"
    const val ERROR_CODE_NO_LOGIN = "403"

    const val ERROR_USER_DOES_NOT_EXISTS = "111"
    const val ERROR_USER_BLOCKED = "112"
    const val ERROR_NO_ORGANIZATION_ASSOCIATED = "113"
    const val ERROR_AUTH_FAILED = "101"
    const val ERROR_ACCOUNT_NOT_VERIFIED = "102"
    const val ERROR_TOKEN_FETCH_FAILED = "121"
    const val ERROR_AUTH_TOKEN_EXPIRED = "123"
    const val ERROR_TOKEN_EXPIRED = "124"
    const val ERROR_AUTH_TOKEN_INVALID = "122"

    const val ERROR_OTP_VERIFICATION_SESSION_EXPIRED = "150"
    const val ERROR_OTP_INVALID_INPUT = "151"
    const val ERROR_OTP_ATTEMPT_MAX_LIMIT_REACHED = "152"

    //JSON parse Error
    const val ERROR_JSON_PARSE_FAILED = "422"
    const val ERROR_SSL_HAND_SHAKE_EXCEPTION = "525"
    const val ERROR_SSL_CERTIFICATE_FAILED = "495"

    /**
     * These service errors are Ints, unlike the String codes around them.
     * ERROR_SERVICE_BIND_FAILED (1) and ERROR_SOMETHING_WENT_WRONG ("1") are different types and
     * are never equal.
     */
    const val ERROR_SERVICE_BIND_FAILED = 1
    const val ERROR_SERVICE_KILLED = 2

    const val ERROR_INVALID_MOBILE_NUMBER = "153"
    const val ERROR_INVALID_SERVICE_PROVIDER = "154"
    const val ERROR_LICENSE_NOT_FOUND = "155"
    const val ERROR_LICENSE_EXPIRED = "156"
    const val ERROR_LICENSE_CONCURRENT_USER_LIMIT_REACHED = "157"

    // Throttling
    const val ERROR_RATE_LIMIT_EXCEEDED = "192"
    const val ERROR_CONNECTION_TIMEOUT = "598"

    const val ERROR_MISSING_FIELD = "193"
    const val ERROR_FILE_NOT_FOUND = "194"
    const val ERROR_IMAGE_SIZE_EXCEEDED = "195"
    const val ERROR_INVALID_INPUT = "191"
    const val ERROR_READ_EXTERNAL_STORAGE = "196"
    /**
     * Also an Int, following ERROR_SERVICE_BIND_FAILED (1) and ERROR_SERVICE_KILLED (2); no Int
     * code 3 is declared here.
     */
    const val ERROR_NO_COMPANION_APP = 4
    const val ERROR_SERVER = "199"


    const val ERROR_SERVICE_NOT_AVAILABLE = "503"
    const val ERROR_INTERNET_CONNECTION = "599"
    const val ERROR_SOMETHING_WENT_WRONG = "1"
    /**
     * The action string is the constant's own name, "ACTION_USER_SERVICES", with no package
     * prefix.
     */
    const val ACTION_USER_SERVICES = "ACTION_USER_SERVICES"


}
