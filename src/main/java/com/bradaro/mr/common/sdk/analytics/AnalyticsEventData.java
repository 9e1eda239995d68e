/*
 * Carries one event code and its parameter JSON across a binder as a Parcelable. writeToParcel
 * writes the code and then the JSON, and the parcel constructor, which CREATOR calls, reads them
 * back in that same order. After construction only the JSON can change, because the code is final.
 */
package com.bradaro.mr.common.sdk.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One analytics event of the older batch write (AnalyticsAPI.writeMultiEvent): its code and the
 * parameter JSON.
 */
public class AnalyticsEventData implements Parcelable {

    private final String eventCode;
    private String parameterJson;

    public AnalyticsEventData(String eventCode, String parameterJson) {
        this.eventCode = eventCode;
        this.parameterJson = parameterJson;
    }

    /**
     * The reads must follow writeToParcel's order, or the JSON would land in eventCode and the
     * code in parameterJson.
     */
    protected AnalyticsEventData(Parcel in) {
        eventCode = in.readString();
        parameterJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventCode);
        dest.writeString(parameterJson);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    public static final Creator<AnalyticsEventData> CREATOR = new Creator<AnalyticsEventData>() {
        @Override
        public AnalyticsEventData createFromParcel(Parcel in) {
            return new AnalyticsEventData(in);
        }

        @Override
        public AnalyticsEventData[] newArray(int size) {
            return new AnalyticsEventData[size];
        }
    };

    public String getEventCode() {
        return eventCode;
    }

    public String getParameterJson() {
        return parameterJson;
    }

    /**
     * This is the only mutator; the event code stays as it was constructed.
     */
    public void setParameterJson(String parameterJson) {
        this.parameterJson = parameterJson;
    }

    @Override
    public String toString() {
        return "AnalyticsEventData{" + "eventCode='" + eventCode + '\'' + ", parameterJson='" + parameterJson + '\'' + '}';
    }
}
