package com.bradaro.mr.common.sdk.analytics.builder

import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Analytics Parameter Builder, for building and providing JSON
 * object or string to send data to Analytics
 *
 * @param jsonString Optional JSON string from where you wish to continue building the object
 *
 */
class ParameterBuilder(jsonString: String? = null) {
    /**
     * Public and mutable, so a caller can read or replace the object between steps. Every method
     * writes into whichever instance this holds at that moment.
     */
    var json = JSONObject()

    init {
        // Null or empty input starts from an empty object. Input that fails to parse is logged,
        // and the builder also starts empty, so the constructor never throws for bad JSON.
        if (jsonString != null && jsonString.isNotEmpty())
            try {
                json = JSONObject(jsonString)
            } catch (e: JSONException) {
                Timber.e(e)
            }
    }

    /**
     * Deprecated
     */
    @Deprecated("This information is already put by system")
    fun sessionParameters(): ParameterBuilder {
        fetchValueAndPut("xr-sessionID")
        return this
    }

    /**
     * xr-eventTime
     */
    @Throws(JSONException::class)
    fun timeParameters(): ParameterBuilder {
        // Replaces any earlier xr-eventTime, including one from the starting JSON, with the
        // current time in whole seconds.
        json.put("xr-eventTime", getUTCTime())
        return this
    }

    /**
     * xr-appPackage, xr-appVersion, xr-appVersionCode, xr-appName
     */
    @Throws(JSONException::class)
    fun appParameters(): ParameterBuilder {
        // Each DataStore value is read separately. A null value leaves its key untouched, so a
        // value carried in from the starting JSON survives.
        DataStore.appPackage?.let { json.put("xr-appPackage", it) }
        DataStore.appVersion?.let { json.put("xr-appVersion", it) }
        DataStore.appVersionCode?.let { json.put("xr-appVersionCode", it) }
        DataStore.appName?.let { json.put("xr-appName", it) }
        return this
    }

    /**
     * xr-eventType
     *
     * @param eventType Event type to be set
     */
    @Throws(JSONException::class)
    fun eventParameters(eventType: String?): ParameterBuilder {
        // A null type leaves any earlier xr-eventType in place. If none is set by build time,
        // buildJsonObject falls back to "normal".
        eventType?.let {
            json.put("xr-eventType", it)
        }
        return this
    }

    /**
     * Deprecated
     */
    @Deprecated("This information is already put by system")
    @Throws(JSONException::class)
    fun platformIdentifiers(id: String?): ParameterBuilder {
        json.put("xr-platformName", DataStore.platformName)
        json.put("xr-platformType", DataStore.platformType)
        json.put("xr-platformID", id)
        return this
    }

    /**
     * xr-headsetID, xr-headsetType, xr-headsetName
     */
    @Deprecated("This information is already put by system")
    fun headsetIdentifiers(): ParameterBuilder {
        fetchValueAndPut("xr-headsetID")
        fetchValueAndPut("xr-headsetType")
        fetchValueAndPut("xr-headsetName")
        return this
    }

    /**
     * Deprecated
     */
    @Deprecated("This information is already put by system")
    fun interactionIdentifiers(): ParameterBuilder {
        fetchValueAndPut("xr-interactionID")
        fetchValueAndPut("xr-interactionType")
        fetchValueAndPut("xr-interactionName")
        return this
    }

    /**
     * Deprecated
     */
    @Deprecated("This information is already put by system")
    fun accountIdentifiers(): ParameterBuilder {
        fetchValueAndPut("xr-jioAccountID")
        fetchValueAndPut("xr-tesseractAccountID")
        fetchValueAndPut("xr-developerAccountID")
        fetchValueAndPut("xr-enterpriseAccountID")
        fetchValueAndPut("xr-organizationId")
        fetchValueAndPut("xr-accountUserType")
        return this
    }

    /**
     * Deprecated
     */
    @Deprecated("This information is already put by system")
    fun activeProfileIdentifiers(): ParameterBuilder {
        fetchValueAndPut("xr-activeProfileID")
        return this
    }

    /**
     * xr-commonSdkVersion, xr-commonSdkLevel
     *
     * @param sdkVersion String value of SDK version
     * @param sdkLevel Int value of SDK level
     */
    @Throws(JSONException::class)
    fun commonSDKVersion(sdkVersion: String?, sdkLevel: Int?): ParameterBuilder {
        sdkVersion?.let {
            json.put("xr-commonSdkVersion", it)
        }
        sdkLevel?.let {
            json.put("xr-commonSdkLevel", it)
        }
        return this
    }

    /**
     * xr-userSdkVersion, xr-userSdkLevel
     *
     * @param sdkVersion String value of SDK version
     * @param sdkLevel Int value of SDK level
     */
    @Throws(JSONException::class)
    fun userSDKVersion(sdkVersion: String?, sdkLevel: Int?): ParameterBuilder {
        sdkVersion?.let {
            json.put("xr-userSdkVersion", it)
        }
        sdkLevel?.let {
            json.put("xr-userSdkLevel", it)
        }
        return this
    }

    /**
     * xr-appSdkVersion, xr-appSdkLevel
     *
     * @param sdkVersion String value of SDK version
     * @param sdkLevel Int value of SDK level
     */
    fun appSDKVersion(sdkVersion: String?, sdkLevel: Int?): ParameterBuilder {
        sdkVersion?.let {
            json.put("xr-appSdkVersion", it)
        }
        sdkLevel?.let {
            json.put("xr-appSdkLevel", it)
        }
        return this
    }

    /**
     * xr-deviceSdkVersion, xr-deviceSdkLevel
     *
     * @param sdkVersion String value of SDK version
     * @param sdkLevel Int value of SDK level
     */
    @Throws(JSONException::class)
    fun deviceSDKVersion(sdkVersion: String?, sdkLevel: Int?): ParameterBuilder {
        sdkVersion?.let {
            json.put("xr-deviceSdkVersion", it)
        }
        sdkLevel?.let {
            json.put("xr-deviceSdkLevel", it)
        }
        return this
    }

    /**
     * xr-commonServiceVersion, xr-commonServiceLevel
     */
    fun commonServiceVersion(): ParameterBuilder {
        fetchValueAndPut("xr-commonServiceVersion")
        fetchValueAndPut("xr-commonServiceLevel")
        return this
    }

    /**
     * xr-userServiceVersion, xr-userServiceLevel
     */
    fun userServiceVersion(): ParameterBuilder {
        fetchValueAndPut("xr-userServiceVersion")
        fetchValueAndPut("xr-userServiceLevel")
        return this
    }

    /**
     * xr-appServiceVersion, xr-appServiceLevel
     */
    fun appServiceVersion(): ParameterBuilder {
        fetchValueAndPut("xr-appServiceVersion")
        fetchValueAndPut("xr-appServiceLevel")
        return this
    }

    /**
     * xr-deviceServiceVersion, xr-deviceServiceLevel
     */
    fun deviceServiceVersion(): ParameterBuilder {
        fetchValueAndPut("xr-deviceServiceVersion")
        fetchValueAndPut("xr-deviceServiceLevel")
        return this
    }

    /**
     * xr-commonServiceVersion, xr-commonServiceLevel
     * xr-userServiceVersion, xr-userServiceLevel
     * xr-appServiceVersion, xr-appServiceLevel
     * xr-deviceServiceVersion, xr-deviceServiceLevel
     */
    fun serviceVersions(): ParameterBuilder {
        // Writes the same keys as the four per-group service methods combined. A null or empty
        // DataStore value leaves its key as it was.
        fetchValueAndPut("xr-commonServiceVersion")
        fetchValueAndPut("xr-commonServiceLevel")
        fetchValueAndPut("xr-deviceServiceVersion")
        fetchValueAndPut("xr-deviceServiceLevel")
        fetchValueAndPut("xr-appServiceVersion")
        fetchValueAndPut("xr-appServiceLevel")
        fetchValueAndPut("xr-userServiceVersion")
        fetchValueAndPut("xr-userServiceLevel")
        return this
    }

    /**
     * Set data values from AccountInfo object
     */
    @Throws(JSONException::class)
    fun accountInfo(accountInfo: AccountInfo?): ParameterBuilder {
        // A null object adds nothing, and each field is checked on its own, so a partly filled
        // object writes only its non-null fields.
        accountInfo?.let { info ->
            info.type?.let { json.put("xr-accountType", it) }
            info.name?.let { json.put("xr-accountName", it) }
            info.mobile?.let { json.put("XGL190", "") } // only a blank marker is sent, never the number
        }
        return this
    }

    /**
     * Set data values from ProfileInfo object
     */
    @Throws(JSONException::class)
    fun profileInfo(info: ProfileInfo?): ParameterBuilder {
        info?.let { profileInfo ->
            profileInfo.id?.let { json.put("xr-profileID", it) }
            profileInfo.name?.let { json.put("xr-profileName", it) }
        }
        return this
    }

    /**
     * Set data values from ProfileListInfo object
     */
    @Throws(JSONException::class)
    fun profileListInfo(info: ProfileListInfo?): ParameterBuilder {
        info?.let { profileListInfo ->
            profileListInfo.count?.let { json.put("xr-profileCount", it) }
            profileListInfo.list?.let { json.put("xr-profileList", it) }
        }
        return this
    }

    /**
     * Set data values from PermissionInfo object
     */
    @Throws(JSONException::class)
    fun permissionInfo(info: PermissionInfo?): ParameterBuilder {
        info?.let { permissionListInfo ->
            permissionListInfo.name?.let { json.put("xr-permissionName", it) }
            permissionListInfo.level?.let { json.put("xr-permissionLevel", it) }
            permissionListInfo.list?.let { json.put("xr-permissionList", it) }
        }
        return this
    }

    /**
     * Set data values from TargetAppInfo object
     */
    @Throws(JSONException::class)
    fun targetAppInfo(info: TargetAppInfo?): ParameterBuilder {
        info?.let { targetAppInfo ->
            targetAppInfo.packageName?.let { json.put("xr-targetAppPackage", it) }
            targetAppInfo.version?.let { json.put("xr-targetAppVersion", it) }
            targetAppInfo.versionCode?.let { json.put("xr-targetAppVersionCode", it) }
            targetAppInfo.appName?.let { json.put("xr-targetAppName", it) }
            targetAppInfo.type?.let { json.put("xr-targetAppType", it) }
            targetAppInfo.id?.let { json.put("xr-targetAppID", it) }
            targetAppInfo.category?.let { json.put("xr-targetAppCategory", it) }
        }
        return this
    }

    /**
     * Set data values from PlatformInfo object
     */
    @Throws(JSONException::class)
    fun platformInfo(info: PlatformInfo?): ParameterBuilder {
        info?.let { platformInfo ->
            platformInfo.battery?.let { json.put("xr-batteryPercentage", it) }
        }
        return this
    }

    /**
     * Set data values from DeviceInfo object
     */
    @Throws(JSONException::class)
    fun deviceInfo(info: DeviceInfo?): ParameterBuilder {
        info?.let { deviceInfo ->
            deviceInfo.id?.let { json.put("xr-deviceID", it) }
        }
        return this
    }

    /**
     * Set data values from TimeInfo object
     *
     * @param info TimeInfo object holding the duration
     */
    @Throws(JSONException::class)
    fun timeInfo(info: TimeInfo?): ParameterBuilder {
        // Writes the same xr-time key as lifecycleInfo. put replaces an existing key, so whichever
        // of the two is called last wins.
        info?.let { timeInfo ->
            timeInfo.duration?.let { json.put("xr-time", it) }
        }
        return this
    }

    /**
     * Set data values from NetworkDataInfo object
     */
    @Throws(JSONException::class)
    fun networkDataInfo(info: NetworkDataInfo?): ParameterBuilder {
        info?.let { networkDataInfo ->
            networkDataInfo.dataUsagekb?.let { json.put("xr-dataUsage", it) }
        }
        return this
    }

    /**
     * Set data values from InteractionInfo object
     *
     * @param info InteractionInfo object holding the interaction device values
     */
    @Throws(JSONException::class)
    fun interactionInfo(info: InteractionInfo?): ParameterBuilder {
        info?.let { interactionInfo ->
            interactionInfo.index?.let { json.put("xr-interactionDeviceIndex", it) }
            interactionInfo.handPreference?.let { json.put("xr-interactionHandPref", it) }
            interactionInfo.recenterData?.let { json.put("xr-interactionRecenterData", it) }
            interactionInfo.scanList?.let { json.put("xr-interactionScanList", it) }
            interactionInfo.battery?.let { json.put("xr-interactionBattery", it) }
        }
        return this
    }

    /**
     * Set data values from HeadsetInfo object
     */
    @Throws(JSONException::class)
    fun headsetInfo(info: HeadsetInfo?): ParameterBuilder {
        info?.let { headsetInfo ->
            headsetInfo.mode?.let { json.put("xr-headsetMode", it) }
            headsetInfo.ipd?.let { json.put("xr-headsetIPD", it) }
            headsetInfo.recenterData?.let { json.put("xr-headsetRecenterData", it) }
        }
        return this
    }

    /**
     * Set data values from DisplayInfo object
     */
    @Throws(JSONException::class)
    fun displayInfo(info: DisplayInfo?): ParameterBuilder {
        info?.let { displayInfo ->
            displayInfo.resolution?.let { json.put("xr-displayResolution", it) }
            displayInfo.width?.let { json.put("xr-displayWidth", it) }
            displayInfo.height?.let { json.put("xr-displayHeight", it) }
            displayInfo.fps?.let { json.put("xr-displayFPS", it) }
            displayInfo.brightness?.let { json.put("xr-displayBrightnessValue", it) }
            displayInfo.brightnessMode?.let { json.put("xr-displayBrightnessMode", it) }
            displayInfo.powerState?.let { json.put("xr-displayPowerState", it) }
            displayInfo.powerMode?.let { json.put("xr-displayPowerMode", it) }
            displayInfo.displayMode?.let { json.put("xr-displayMode", it) }
        }
        return this
    }

    /**
     * Set data values from CameraInfo object
     */
    @Throws(JSONException::class)
    fun cameraInfo(info: CameraInfo?): ParameterBuilder {
        info?.let { cameraInfo ->
            cameraInfo.surface?.let { json.put("xr-cameraSurface", it) }
            cameraInfo.streamId?.let { json.put("xr-cameraStreamID", it) }
            cameraInfo.type?.let { json.put("xr-cameraType", it) }
            cameraInfo.resolutionSize?.let { json.put("xr-cameraResolutionSize", it) }
            cameraInfo.resolutionList?.let { json.put("xr-cameraResolutionList", it) }
            cameraInfo.brightness?.let { json.put("xr-cameraBrightnessValue", it) }
            cameraInfo.exposure?.let { json.put("xr-cameraExposureValue", it) }
            cameraInfo.contrast?.let { json.put("xr-cameraContrastValue", it) }
            cameraInfo.focusDistance?.let { json.put("xr-cameraFocusDistance", it) }
        }
        return this
    }

    /**
     * Set data values from AudioInfo object
     */
    @Throws(JSONException::class)
    fun audioInfo(info: AudioInfo?): ParameterBuilder {
        info?.let { audioInfo ->
            audioInfo.previousMode?.let { json.put("xr-previousAudioEqMode", it) }
            audioInfo.mode?.let { json.put("xr-audioEqMode", it) }
            audioInfo.supportedModesList?.let { json.put("xr-supportedAudioEqModeList", it) }
        }
        return this
    }

    /**
     * Set data values from SpeakerInfo object
     */
    @Throws(JSONException::class)
    fun speakerInfo(info: SpeakerInfo?): ParameterBuilder {
        info?.let { speakerInfo ->
            speakerInfo.volume?.let { json.put("xr-volume", it) }
            speakerInfo.speakerCount?.let { json.put("xr-speakerCount", it) }
        }
        return this
    }

    /**
     * Set data values from LifecycleInfo object
     */
    fun lifecycleInfo(info: LifecycleInfo?): ParameterBuilder {
        // Shares the xr-time key with timeInfo; the later call overwrites the earlier value.
        info?.let { lifeCycleInfo ->
            lifeCycleInfo.timeDiff?.let { json.put("xr-time", it) }
        }
        return this
    }

    /**
     * Set data values from VoiceInfo object
     */
    @Throws(JSONException::class)
    fun voiceInfo(info: VoiceInfo?): ParameterBuilder {
        info?.let { voiceInfo ->
            voiceInfo.language?.let { json.put("xr-voiceLanguage", it) }
            voiceInfo.maxResults?.let { json.put("xr-voiceMaxResults ", it) }
            voiceInfo.timeout?.let { json.put("xr-voiceTimeoutMs", it) }
        }
        return this
    }

    /**
     * Set data values from HotwordInfo object
     */
    @Throws(JSONException::class)
    fun hotwordInfo(info: HotwordInfo?): ParameterBuilder {
        info?.let { hotwordInfo ->
            hotwordInfo.wordId?.let { json.put("xr-wordID", it) }
            hotwordInfo.wordAccuracy?.let { json.put("xr-wordAccuracy ", it) }
        }
        return this
    }

    /**
     * Set data values from UpdateDownloadInfo object
     */
    @Throws(JSONException::class)
    fun updateInfo(info: UpdateDownloadInfo?): ParameterBuilder {
        info?.let { updateInfo ->
            updateInfo.module?.let { json.put("xr-module", it) }
            updateInfo.previousVersion?.let { json.put("xr-previousVersion", it) }
            updateInfo.targetVersion?.let { json.put("xr-targetVersion", it) }
            updateInfo.subProductId?.let { json.put("xr-subProductID", it) }
            updateInfo.productId?.let { json.put("xr-productID", it) }
            updateInfo.hardwareId?.let { json.put("xr-hardwareID", it) }
            updateInfo.downloadProgress?.let { json.put("xr-downloadProgress", it) }
            updateInfo.updateStage?.let { json.put("xr-updateStage", it) }
            updateInfo.updateProgress?.let { json.put("xr-updateProgress", it) }
        }
        return this
    }

    /**
     * Set data values from FileMetadata object
     */
    @Throws(JSONException::class)
    fun fileMetadata(metadata: FileMetadata?): ParameterBuilder {
        metadata?.let { fileMeta ->
            fileMeta.name?.let { json.put("xr-fileName", it) }
            fileMeta.path?.let { json.put("xr-filePath", it) }
            fileMeta.size?.let { json.put("xr-fileSize", it) }
            fileMeta.type?.let { json.put("xr-fileType", it) }
            fileMeta.createTime?.let { json.put("xr-fileCreateTime", it) }
            fileMeta.updateTime?.let { json.put("xr-fileUpdateTime", it) }
        }
        return this
    }

    /**
     * Set data values from MediaMetadata object
     */
    @Throws(JSONException::class)
    fun mediaMetadata(metadata: MediaMetadata?): ParameterBuilder {
        metadata?.let { mediaMeta ->
            mediaMeta.width?.let { json.put("xr-mediaWidth", it) }
            mediaMeta.height?.let { json.put("xr-mediaHeight", it) }
            mediaMeta.depth?.let { json.put("xr-mediaDepth", it) }
            mediaMeta.compression?.let { json.put("xr-mediaCompression", it) }
            mediaMeta.bitrate?.let { json.put("xr-mediaBitrate", it) }
            mediaMeta.fps?.let { json.put("xr-mediaFPS", it) }
        }
        return this
    }

    /**
     * Set data values from LocationMetadata object
     */
    @Throws(JSONException::class)
    fun locationMetadata(metadata: LocationMetadata?): ParameterBuilder {
        metadata?.let { locationMeta ->
            locationMeta.latitude?.let { json.put("xr-locationLatitude", it) }
            locationMeta.longitude?.let { json.put("xr-locationLongitude", it) }
            locationMeta.name?.let { json.put("xr-locationName", it) }
            locationMeta.address?.let { json.put("xr-locationAddress", it) }
        }
        return this
    }

    /**
     * Set data values from MRPositionInfo object
     */
    @Throws(JSONException::class)
    fun mrPositionInfo(info: MRPositionInfo?): ParameterBuilder {
        // Flattens the nested quaternion, translation, euler and position groups into top-level
        // keys. A null group or coordinate is skipped without affecting the others, and the
        // position group only ever writes x and y.
        info?.let { mrPosInfo ->
            mrPosInfo.quaternion?.let { quaternion ->
                quaternion.x?.let { json.put("xr-quaternionX", it) }
                quaternion.y?.let { json.put("xr-quaternionY", it) }
                quaternion.z?.let { json.put("xr-quaternionZ", it) }
                quaternion.w?.let { json.put("xr-quaternionW", it) }
            }

            mrPosInfo.translationInfo?.let { translationInfo ->
                translationInfo.x?.let { json.put("xr-translationX", it) }
                translationInfo.y?.let { json.put("xr-translationY", it) }
                translationInfo.z?.let { json.put("xr-translationZ", it) }
            }

            mrPosInfo.eulerInfo?.let { eulerInfo ->
                eulerInfo.x?.let { json.put("xr-eulerX", it) }
                eulerInfo.y?.let { json.put("xr-eulerY", it) }
                eulerInfo.z?.let { json.put("xr-eulerZ", it) }
            }

            mrPosInfo.positionInfo?.let { positionInfo ->
                positionInfo.x?.let { json.put("xr-positionX", it) }
                positionInfo.y?.let { json.put("xr-positionY", it) }
            }
        }

        return this
    }

    /**
     * Set data values from ErrorInfo object
     */
    @Throws(JSONException::class)
    fun errorInfo(errorInfo: ErrorInfo?): ParameterBuilder {
        errorInfo?.let { errInfo ->
            errInfo.code?.let { json.put("xr-errorCode", it) }
            errInfo.message?.let { json.put("xr-errorMessage", it) }
            errInfo.info?.let { json.put("xr-errorInfo", it) }
        }
        return this
    }

    /**
     * Adds an int value for given key as a parameter
     *
     * @param key Key for parameter name
     * @param value Integer value to be added for the given key
     */
    @Throws(JSONException::class)
    fun intParameter(key: String?, value: Int?): ParameterBuilder {
        // A null key or value is a no-op rather than an error, so optional values can be chained
        // without checks. An existing key is overwritten.
        if (key != null && value != null) {
            json.put(key, value)
        }
        return this
    }

    /**
     * Adds an String value for given key as a parameter
     *
     * @param key Key for parameter name
     * @param value String value to be added for the given key
     */
    @Throws(JSONException::class)
    fun stringParameter(key: String?, value: String?): ParameterBuilder {
        if (key != null && value != null) {
            json.put(key, value)
        }
        return this
    }

    /**
     * Adds an float value for given key as a parameter
     *
     * @param key Key for parameter name
     * @param value Float value to be added for the given key
     */
    @Throws(JSONException::class)
    fun floatParameter(key: String?, value: Float?): ParameterBuilder {
        // org.json rejects NaN and infinite numbers with a JSONException, which is what the
        // declared throw covers here.
        if (key != null && value != null) {
            json.put(key, value)
        }
        return this
    }

    /**
     * Adds an double value for given key as a parameter
     *
     * @param key Key for parameter name
     * @param value Double value to be added for the given key
     */
    @Throws(JSONException::class)
    fun doubleParameter(key: String?, value: Double?): ParameterBuilder {
        // A NaN or infinite double is rejected by org.json with a JSONException instead of being
        // written.
        if (key != null && value != null) {
            json.put(key, value)
        }
        return this
    }

    /**
     * Adds an long value for given key as a parameter
     *
     * @param key Key for parameter name
     * @param value Long value to be added for the given key
     */
    @Throws(JSONException::class)
    fun longParameter(key: String?, value: Long?): ParameterBuilder {
        if (key != null && value != null) {
            json.put(key, value)
        }
        return this
    }

    /**
     * Adds an boolean value for given key as a parameter
     *
     * @param key Key for parameter name
     * @param value Boolean value to be added for the given key
     */
    @Throws(JSONException::class)
    fun booleanParameter(key: String?, value: Boolean?): ParameterBuilder {
        if (key != null && value != null) {
            json.put(key, value)
        }
        return this
    }

    /**
     * Builds and returns the finalised JSON object with Analytics
     * parameters
     *
     * @return The finalised JSON object with Analytics parameters
     */
    @Throws(JSONException::class)
    fun buildJsonObject(): JSONObject {
        // An absent or empty xr-eventType becomes "normal". optString turns a non-string value
        // into text, so a numeric 5 reads as "5", counts as set and is kept.
        try {
            val type = json.optString("xr-eventType")
            if (type == null || type.isEmpty()) json.put(
                "xr-eventType",
                "normal"
            )
        } catch (ignored: JSONException) {
            json.put("xr-eventType", "normal")
        }

        try {
            // xr-appType is filled from DataStore only when it is absent or empty. If DataStore
            // also has no app type, the key stays absent rather than being set to an empty value.
            val type = json.optString("xr-appType")
            if (type == null || type.isEmpty()) DataStore.appType
                ?.let { json.put("xr-appType", it) }
        } catch (ignored: JSONException) {
            DataStore.appType?.let { json.put("xr-appType", it) }
        }

        // The builder's own object is returned, not a copy, and the defaults above are written
        // into it. Later builder calls therefore also change the returned object, and asString
        // afterwards includes the defaults.
        return json
    }

    /**
     * Builds and returns the finalised JSON object with Analytics
     * parameters in its string form
     *
     * @return The finalised JSON object string with Analytics parameters
     */
    @Throws(JSONException::class)
    fun buildJsonString(): String {
        // Goes through buildJsonObject, so the string includes the defaults and the builder's
        // object keeps them afterwards.
        return buildJsonObject().toString()
    }

    /**
     * Returns current JSON object in its string form
     *
     * @return Current JSON object string
     */
    fun asString(): String {
        // Unlike buildJsonString, this skips the defaults that buildJsonObject adds. Before any
        // build, the output can lack xr-eventType and xr-appType.
        return json.toString()
    }

    /**
     * The parameter name is both the DataStore lookup name and the JSON key. A null or empty value
     * leaves any existing value for the key unchanged. Any exception is logged and swallowed, so
     * one failed lookup does not stop the rest of the chain.
     */
    private fun fetchValueAndPut(parameter: String) {
        try {
            val value = DataStore.fetchValue(parameter)
            if (value != null && value.isNotEmpty())
                json.put(parameter, value)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // Current time in whole seconds
    private fun getUTCTime(): Long {
        // Integer division truncates toward zero, so 1700000000999 ms gives 1700000000 s rather
        // than rounding up.
        return System.currentTimeMillis() / 1000
    }
}
