/*
 * Carries an event code, its parameter JSON and a timestamp across a binder as a Parcelable. The
 * two shorter constructors delegate to the full one, filling in a null JSON and a timestamp of 0.
 * writeToParcel writes the code, then the JSON, then the timestamp as a long. The parcel
 * constructor, which CREATOR calls, reads them back in that order.
 */
package com.bradaro.mr.common.sdk.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One analytics event as it crosses to the service in a batch: its code, the parameter JSON and
 * the time it happened (0 when the caller gave none).
 */
public class EventData implements Parcelable {

    private final String eventCode;
    private String parameterJson;
    private final long timestamp;

    /**
     * For example, new EventData("x") gives a parameterJson of null and a timestamp of 0.
     */
    public EventData(String eventCode) {
        this(eventCode, null, 0);
    }

    public EventData(String eventCode, String parameterJson) {
        this(eventCode, parameterJson, 0);
    }

    public EventData(String eventCode, String parameterJson, long timestamp) {
        this.eventCode = eventCode;
        this.parameterJson = parameterJson;
        this.timestamp = timestamp;
    }

    /**
     * The reads must mirror writeToParcel: two strings first and the long last. Reading the long
     * earlier would misalign every field.
     */
    protected EventData(Parcel in) {
        eventCode = in.readString();
        parameterJson = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventCode);
        dest.writeString(parameterJson);
        // The timestamp is a primitive long, so it is never null; an unset time travels as 0.
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparcelling goes through the protected Parcel constructor, so that constructor and
     * writeToParcel must change together.
     */
    public static final Creator<EventData> CREATOR = new Creator<EventData>() {
        @Override
        public EventData createFromParcel(Parcel in) {
            return new EventData(in);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };

    public String getEventCode() {
        return eventCode;
    }

    public String getParameterJson() {
        return parameterJson;
    }

    public void setParameterJson(String parameterJson) {
        this.parameterJson = parameterJson;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "EventData{" + "eventCode='" + eventCode + '\'' + ", parameterJson='" + parameterJson + '\'' + ", timestamp=" + timestamp + '}';
    }
}
