package com.bradaro.mr.common.sdk.analytics;

import com.bradaro.mr.common.sdk.analytics.AnalyticsEventData;
import com.bradaro.mr.common.sdk.analytics.EventData;

/**
 * The common service's analytics binder (ICommonService.queryBinder(1)). The methods ending in 2
 * (service level 13 and above) take parameters to which the service adds the system ones.
 */
interface IAnalyticsAPI {
    void writeEventParameters(String eventCode, String parametersJson);
    void writeEventParameters2(String eventCode, String parametersJson);
    void writeEventParametersTimestamp(String eventCode, String parametersJson, long timestamp);
    void writeEventParametersTimestamp2(String eventCode, String parametersJson, long timestamp);
    void writeMultiEvent(in List<AnalyticsEventData> events);
    void writeMultipleEvents(in List<EventData> events);
    void writeMultipleEvents2(in List<EventData> events);
    String getPlatformId();
    void setDataLocally(String key, String value);
    String getSavedData(String key);
    void deleteDataLocally(String key);
    boolean isEnabled();
    void disableAnalytics(String packageName, boolean disable);
}
