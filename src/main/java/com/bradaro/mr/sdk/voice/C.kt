package com.bradaro.mr.sdk.voice

@Suppress("UNUSED_PARAMETER", "unused", "RedundantVisibilityModifier")
public object C {
    /**
     * Each binder API needs its own code, 1 to 5 here. A new entry must take a value not used yet,
     * or two APIs become indistinguishable.
     */
    public object BinderCodes{
        public const val BINDER_CODE_ACCOUNT_API = 1
        public const val BINDER_CODE_PROFILE_API = 2
        public const val BINDER_CODE_VOICE_API = 3
        public const val BINDER_CODE_NOTIFICATION = 4
        public const val BINDER_CODE_LOGIN = 5
    }

    /**
     * Error codes and event codes here overlap in value (EVENT_SPEECH_READY and
     * ERROR_INITIALIZATION_FAIL are both 2). Read a number by the callback it arrived through,
     * onError or onSpeechEvent. ERROR_CONNECTION_TIMEOUT and the deprecated
     * ERROR_INITIALIZATION_TIMEOUT_OR_INTERNET are both 598, so a check against either matches the
     * same code.
     */
    public object VoiceAPIConstants{
        //region ERROR CODES

        /* Any error */
        public const val ERROR_UNKNOWN = 0
        /* Associated with api initialization failure */
        public const val ERROR_INITIALIZATION_FAIL = 1
        /* Other network related errors */
        public const val ERROR_NETWORK = 2
        /* Audio recording error */
        public const val ERROR_AUDIO = 3
        /* Server sends error status */
        public const val ERROR_SERVER = 4
        /* Other client side errors */
        public const val ERROR_CLIENT = 5
        /* No speech input */
        public const val ERROR_SPEECH_TIMEOUT = 6
        /* No recognition result matched */
        public const val ERROR_NO_MATCH = 7
        /* RecognitionService busy */
        public const val ERROR_RECOGNIZER_BUSY = 8
        /* Insufficient permissions */
        public const val ERROR_INSUFFICIENT_PERMISSIONS = 9
        /* Requested language code not supported */
        public const val ERROR_LANGUAGE_NOT_SUPPORTED = 12
        /* Requested language code not available for offline mode,
        * because it needs to be downloaded. */
        public const val ERROR_LANGUAGE_UNAVAILABLE_FOR_OFFLINE_MODE = 13
        /* Timeout error while initializing the API or while waiting for results*/
        @Deprecated("USE ERROR_INTERNET_CONNECTION AND ERROR_CONNECTION_TIMEOUT SEPARATELY")
        public const val ERROR_INITIALIZATION_TIMEOUT_OR_INTERNET = 598
        /* Timeout error while waiting for results*/
        public const val ERROR_CONNECTION_TIMEOUT = 598
        /* Error occurs due to No Internet Connection*/
        public const val ERROR_INTERNET_CONNECTION = 599
        /* API service not available*/
        public const val ERROR_SERVICE_NOT_AVAILABLE = 503

        //endregion ERROR
        // CODES
        /* Various events that can occur while the API is running. */
        public const val EVENT_SPEECH_BEGINNING = 1
        public const val EVENT_SPEECH_READY = 2
        public const val EVENT_SPEECH_END = 3
        /* Hot word ids*/
        public const val HOT_WORD_ID_HELLO_JIO = 0
    }

    public object VoiceServices{
        const val VOICE_SERVICE_TESSERACT: String = "tesseract"
        public const val VOICE_SERVICE_JIO = "jio"
        public const val VOICE_SERVICE_CLOUD = "cloud"
        public const val VOICE_SERVICE_ANDROID_SPEECH_TO_TEXT = "android speech to text"
    }

    const val JIO_TESSERACT_PACKAGE = "com.bradaro.mr"
    /* Action set on Intent broadcast to get status of binder services*/
    const val ACTION_USER_SERVICES = "ACTION_USER_SERVICES"

    /**
     * Account types start at 1, so 0 matches none of them.
     */
    public object AccountType {
        const val ACCOUNT_TYPE_JIO = 1
        const val ACCOUNT_TYPE_TESSERACT = 2
        const val ACCOUNT_TYPE_TESSERACT_DEV = 3
        const val ACCOUNT_TYPE_JIO_MEET = 4
    }

    //region ERROR CODES

    const val ERROR_SERVICE_BIND_FAILED = 1
    /**
     * These service errors reuse values from VoiceAPIConstants (1 is also
     * ERROR_INITIALIZATION_FAIL). Compare them only with this group.
     */
    const val ERROR_SERVICE_KILLED = 2
    const val ERROR_NO_COMPANION_APP = 4

    //endregion
}
