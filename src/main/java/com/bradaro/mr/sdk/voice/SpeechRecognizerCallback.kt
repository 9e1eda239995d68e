package com.bradaro.mr.sdk.voice

/**
 * The result callbacks use different confidence scales in their samples. The partial results show
 * values like 94.57 (0 to 100), while the final results and intents show values like 0.956 (0 to
 * 1). Check which callback a value came from before comparing or thresholding it. eventId in
 * onSpeechEvent takes the EVENT_SPEECH_* constants. errorId in onError takes the VoiceAPIConstants
 * error codes, and those overlap the event values. onSpeechSessionEnd is documented as the last
 * event of a session, so per-session state can be released there. The final result JSON uses the
 * key "result" in onSpeechResults and "results" in onSpeechIntents, so a shared parser must look
 * up both names.
 */
@Suppress("UNUSED_PARAMETER", "unused", "RedundantVisibilityModifier")
public interface SpeechRecognizerCallback {
    /**
     * languageJson is nullable, so an implementation has to handle a null value here without
     * parsing it.
     */
    public fun onInit(languageJson: String?)

    /**
     * Speech recognizer reports partial results via this callback.
     * The json string contains only the result hypothesis, besides the timestamp.
     * The string format and a sample
     * reported result are as follows:
     * {"processed_sound_level": 100.0, "result": [{"confidence": 94.57410431, "utterance": "i see hello jio"},{"confidence":
     * 94.22660065, "utterance": "i see molo jio"}],
     * "timestamp": 1682064020}
     *
     * @param jsonResult Json string containing partial voice recognition results
     * @param timeStampMS Time stamp of the result/hypothesis is in milliseconds
     */
    public fun onSpeechPartialResults(jsonResult: String, timeStampMS: Long)

    /**
     * Speech recognizer reports advanced final result including all the alternatives via
     * this callback.
     * It is called after the audio input ends and speech recognizer has processed the final output.
     * The json string contains the result hypothesis and their confidence values, besides
     * the timestamp.
     * The string format and a sample
     * reported result are as follows(simplified):
     * {
     * "result": [
     * {
     * "confidence": 0.9564750790596008,
     * "utterance": "i see hello jio"
     * },
     * {
     * "confidence": 0.8564750790596008,
     * "utterance": "i see molo jio"
     * },
     * {
     * "confidence": 0.7500750790596008,
     * "utterance": "i see hello io"
     * },
     * {
     * "confidence": 0.4564750790596008,
     * "utterance": "i see hi jio"
     * }
     * ],
     * "timestamp": 1682064020
     * }
     *
     * @param timeStampMS Time stamp of the result/hypothesis is in milliseconds
     */
    public fun onSpeechResults(jsonResult: String, timeStampMS: Long)

    /**
     * Speech recognizer reports advanced final result which also holds the recognized intents
     * via this callback.
     * It is called after the audio input ends and speech recognizer has processed the final output.
     * The json string contains the result hypothesis and their confidence values besides recognised intents,
     * along with the entity names, values and their confidence values, besides the timestamp.
     * The string format for results is the same as for onSpeechResults callback and contains the results key.
     * The string format for recognised intents and the sample
     * reported result are as follows(simplified):
     *
     * {
     * "intents": [
     * {
     * "audit_entities": [

     * ],
     * "confidence": 0.956475079059600854,
     * "intent": "intent_name",
     * "intent_type": "system",
     * "probability": 0.8231239676475525,
     * "slots": [
     * {
     * "confidence": 0.885585548111217167,
     * "entity": "entity_name",
     * "type": "system",
     * "value": "entity_value"
     * },
     * {
     * "confidence": 0.956475079059860892,
     * "entity": "entity_name",
     * "type": "system",
     * "value": "entity_value"
     * }
     * ]
     * },
     * {
     * "audit_entities": [
     *
     * ],
     * "confidence": 0.856475079059860852,
     * "intent": "intent_name",
     * "intent_type": "system",
     * "probability": 0.7231239676475525,
     * "slots": [
     * {
     * "confidence": 0.885585548111217167,
     * "entity": "entity_name",
     * "type": "system",
     * "value": "entity_value"
     * },
     * {
     * "confidence": 0.956475079059860892,
     * "entity": "entity_name",
     * "type": "system",
     * "value": "entity_value"
     * }
     * ]
     * }
     * ],
     * "results": [
     * {
     * "confidence": 0.956475079059860892,
     * "utterance": "i see hello jio"
     * },
     * {
     * "confidence": 0.856475079059860892,
     * "utterance": "i see helo jio"
     * },
     * {
     * "confidence": 0.756475079059860848,
     * "utterance": "i see hay jio"
     * },
     * {
     * "confidence": 0.606475079059860846,
     * "utterance": "i see hi jio"
     * }
     * ],
     * "timestamp": 1682064020
     * }
     *
     * @param jsonResult Json string containing speech results
     * @param timeStampMS Time stamp of the result/hypothesis is in milliseconds
     */
    public fun onSpeechIntents(jsonResult: String, timeStampMS: Long)

    /**
     * Various events that can occur while the API is running, and the timestamp corresponding
     * to the event..
     *
     * @param eventId Event ID
     * @param timeStampMS Time stamp of the result/hypothesis is in milliseconds
     */
    public fun onSpeechEvent(eventId: Int, timeStampMS: Long)

    /**
     * Speech Session ended event. All Speech events internal to the library will receive this
     * event as the last event.
     *
     * @param timeStampMS Time stamp of the result/hypothesis is in milliseconds
     */
    public fun onSpeechSessionEnd(timeStampMS: Long)

    /**
     * Reports an error by its id.
     *
     * @param errorId Error id associated.
     * @see C.VoiceAPIConstants.ERROR_UNKNOWN
     *
     * @see C.VoiceAPIConstants.ERROR_INITIALIZATION_FAIL
     *
     * @see C.VoiceAPIConstants.ERROR_NETWORK
     *
     * @see C.VoiceAPIConstants.ERROR_AUDIO
     *
     * @see C.VoiceAPIConstants.ERROR_SERVER
     *
     * @see C.VoiceAPIConstants.ERROR_CLIENT
     *
     * @see C.VoiceAPIConstants.ERROR_SPEECH_TIMEOUT
     *
     * @see C.VoiceAPIConstants.ERROR_NO_MATCH
     *
     * @see C.VoiceAPIConstants.ERROR_RECOGNIZER_BUSY
     *
     * @see C.VoiceAPIConstants.ERROR_INSUFFICIENT_PERMISSIONS
     *
     * @see C.VoiceAPIConstants.ERROR_LANGUAGE_NOT_SUPPORTED
     *
     * @see C.VoiceAPIConstants.ERROR_INITIALIZATION_TIMEOUT_OR_INTERNET
     *
     * @see C.VoiceAPIConstants.ERROR_SERVICE_NOT_AVAILABLE
     */
    public fun onError(errorId: Int)

    /**
     * Speech recognition cancelled
     *
     * @param cancelReason Reason why speech session was cancelled
     * @param timeStampMS Time stamp of the result/hypothesis is in milliseconds
     */
    public fun onSpeechCancelled(cancelReason: String, timeStampMS: Long)
}
