/*
 * Tests AnalyticsAPI obtained through CommonAPIManager against an analytics service object that
 * records each call's method name, event code, JSON and timestamp, plus the key values it holds.
 * The analytics helper installs the service package at a chosen common API level and optionally
 * binds. The tests expect that level to pick the behaviour: at 2 nothing is sent, at 12 the older
 * method names and fuller parameter set are used, and at 13 the methods ending in 2. Events and
 * key values written while unbound are queued and flushed on connect, and every event's JSON gains
 * app facts such as package, name and type. Further tests cover ParameterBuilder defaults,
 * DataStore lookups and Masking of personal data.
 */
package com.bradaro.mr.common.sdk.analytics;

import static com.bradaro.mr.common.sdk.analytics.builder.Masking.INSTANCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.bradaro.mr.SdkReset;
import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.analytics.builder.AccountInfo;
import com.bradaro.mr.common.sdk.analytics.builder.DataStore;
import com.bradaro.mr.common.sdk.analytics.builder.Masking;
import com.bradaro.mr.common.sdk.analytics.builder.ParameterBuilder;
import com.bradaro.photos.start.CommonHost;
import com.bradaro.photos.start.ServicePackage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import standin.common.AnalyticsService;
import standin.common.AnalyticsService.Event;
import standin.common.CommonService;

/** Analytics through CommonAPIManager.getAnalyticsAPI against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Application app;
    /**
     * Set by analytics() on each call; its events list and data map are what the assertions read.
     */
    private AnalyticsService service;

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Installs the service package at the given level; start says whether the app binds. */
    private AnalyticsAPI analytics(int level, boolean start) {
        Bundle b = new Bundle();
        CommonHost.putMetaData(b);
        // Written after putMetaData so the chosen level replaces the default level the metadata
        // carries.
        b.putInt(CommonHost.COMMON_LEVEL_KEY, level);
        ServicePackage.install(app, b);
        CommonService common = CommonHost.serveCommon(app);
        service = common.analytics;
        if (start) {
            CommonAPIManager.getInstance().start(app);
            // Idling lets the connection complete, so the calls that follow go straight to the
            // service instead of being queued.
            CommonHost.idle();
        }
        // Returned whether or not start ran, since getAnalyticsAPI does not need a binding.
        return CommonAPIManager.getInstance().getAnalyticsAPI(app);
    }

    private static JSONObject json(Event e) throws Exception {
        // Event.json holds the parameter string the service received; parsing it lets assertions
        // read single keys.
        return new JSONObject(e.json);
    }

    @Test
    public void writesEventsWithAppParameters() throws Exception {
        AnalyticsAPI api = analytics(13, true);
        api.writeEvent("OPEN");
        // Three write forms follow: a code alone, a code with a ParameterBuilder, and a code with
        // a JSON string and timestamp. Together with the batch below they map to distinct service
        // methods.
        api.writeEvent("PICK", new ParameterBuilder().stringParameter("xr-photo", "a.jpg"));
        api.writeEvent("SEEN", "{\"xr-count\":2}", 1234L);
        List<EventData> batch = new ArrayList<>();
        batch.add(new EventData("B1", "{\"k\":1}"));
        api.writeMultipleEvents(batch);
        CommonHost.idle();

        List<Event> events = service.events;
        // One recorded event per call, in call order; the one-entry batch becomes a single
        // writeMultipleEvents2 event.
        assertEquals(4, events.size());
        assertEquals("writeEventParameters2", events.get(0).method);
        JSONObject open = json(events.get(0));
        // Even a bare code gets the app facts added: package, eventType "normal", appType "2D" and
        // an eventTime.
        assertEquals("com.bradaro.photos", open.getString("xr-appPackage"));
        assertEquals("normal", open.getString("xr-eventType"));
        assertEquals("2D", open.getString("xr-appType"));
        assertTrue(open.has("xr-eventTime"));
        assertEquals("a.jpg", json(events.get(1)).getString("xr-photo"));
        assertEquals("writeEventParametersTimestamp2", events.get(2).method);
        assertEquals(1234L, events.get(2).timestamp);
        assertEquals(2, json(events.get(2)).getInt("xr-count"));
        assertEquals("writeMultipleEvents2", events.get(3).method);
        assertEquals("B1", events.get(3).code);
        // Batch entries also get the app name merged into their own JSON.
        assertEquals("Photos", json(events.get(3)).getString("xr-appName"));
    }

    @Test
    public void keyValuesGoToTheService() {
        AnalyticsAPI api = analytics(13, true);
        api.setAnalyticsData("xr-sessionID", "S1");
        // setAnalyticsData writes through to the service synchronously, and getSavedData reads the
        // value back; after deletion both the service map and the read return nothing.
        assertEquals("S1", service.data.get("xr-sessionID"));
        assertEquals("S1", api.getSavedData("xr-sessionID"));

        api.deleteAnalyticsData("xr-sessionID");
        assertFalse(service.data.containsKey("xr-sessionID"));
        assertNull(api.getSavedData("xr-sessionID"));
    }

    @Test
    public void analyticsSwitchesOffAndOnForThisApp() {
        AnalyticsAPI api = analytics(13, true);
        assertTrue(api.isEnabled());
        api.toggleStatus(false);
        assertFalse(api.isEnabled());
        api.toggleStatus(true);
        assertTrue(api.isEnabled());
    }

    @Test
    public void unboundAnalyticsReadsAsDisabled() {
        // Without a binding, isEnabled reports false rather than a stored default.
        assertFalse(analytics(13, false).isEnabled());
    }

    @Test
    public void deviceTypeFollowsTheManufacturer() {
        AnalyticsAPI api = analytics(13, false);
        assertEquals("PHONE", api.getPlatformDeviceType());
        // The result tracks the current manufacturer, with no caching: changing it turns isCU true
        // and the device type from PHONE to COMPUTE within the same API object.
        ShadowBuild.setManufacturer("BradaRo Devices");
        assertTrue(api.isCU());
        assertEquals("COMPUTE", api.getPlatformDeviceType());
    }

    @Test
    public void builderAddsDefaultsAndKeepsTheMobileNumberOut() throws Exception {
        analytics(13, false);
        // Starts from existing JSON that sets appType to 3D, which the builder must keep instead
        // of its 2D default.
        ParameterBuilder builder = new ParameterBuilder("{\"xr-appType\":\"3D\"}")
                .intParameter(null, 3)
                .stringParameter("xr-mode", "grid")
                .accountInfo(new AccountInfo().name("n").mobile("919876543210"));
        // asString returns only what was put in; defaults such as eventType are added only by
        // buildJsonObject and buildJsonString.
        assertFalse(new JSONObject(builder.asString()).has("xr-eventType"));

        JSONObject built = builder.buildJsonObject();
        assertEquals("normal", built.getString("xr-eventType"));
        assertEquals("3D", built.getString("xr-appType"));
        assertEquals("grid", built.getString("xr-mode"));
        // Account info shows up under the XGL190 key with an empty value, and no part of the
        // mobile number reaches the built string.
        assertEquals("", built.getString("XGL190"));
        assertFalse(builder.buildJsonString().contains("9876"));
        // Five keys in all: the four checked above plus one more that building adds.
        assertEquals(4 + 1, built.length());

        // Input that is not valid JSON does not throw; the builder falls back to an empty object
        // with defaults, giving appType 2D.
        assertEquals("2D", new ParameterBuilder("not json").buildJsonObject().getString("xr-appType"));
    }

    @Test
    public void dataStoreHoldsAppFactsAndReadsSavedValues() {
        analytics(13, true);
        // A value set directly on the service is visible through DataStore.fetchValue, and a null
        // key reads as null instead of throwing.
        service.setDataLocally("xr-headsetID", "H1");
        assertEquals("com.bradaro.photos", DataStore.INSTANCE.getAppPackage());
        assertEquals("Photos", DataStore.INSTANCE.getAppName());
        assertEquals("2D", DataStore.INSTANCE.getAppType());
        assertEquals("H1", DataStore.INSTANCE.fetchValue("xr-headsetID"));
        assertNull(DataStore.INSTANCE.fetchValue(null));
    }

    @Test
    public void maskingHidesPersonalData() {
        Masking m = INSTANCE;
        // Expected masks: a 12-digit number keeps its first two and last two digits and stars the
        // 8 between. A name keeps its first and last letter, and a one-letter name stays as is. An
        // email keeps the first letter and the last three letters of the part before the @, so
        // 9-letter "johnathan" becomes j + 5 stars + han, 3-letter "bob" becomes b*b, and a string
        // without @ is unchanged.
        assertEquals("91********10", m.maskNumber("919876543210"));
        assertEquals("A***e", m.maskName("Alice"));
        assertEquals("A", m.maskName("A"));
        assertEquals("j*****han@x.com", m.maskEmail("johnathan@x.com"));
        assertEquals("b*b@x.com", m.maskEmail("bob@x.com"));
        assertEquals("no-at-sign", m.maskEmail("no-at-sign"));
        assertNull(m.maskNumber(null));
    }

    @Test
    public void shortNumbersAreMaskedNotDuplicated() {
        Masking m = INSTANCE;
        // Short numbers are masked without repeating digits: 3 digits keep first and last, while 2
        // or 1 digits become all stars.
        assertEquals("1*3", m.maskNumber("123"));
        assertEquals("**", m.maskNumber("12"));
        assertEquals("*", m.maskNumber("1"));
    }

    // The rules the jobs rest on.

    @Test
    public void eventsAndValuesAreQueuedUntilBoundThenSent() throws Exception {
        // Everything is written before any binding, so it must wait in the queue.
        AnalyticsAPI api = analytics(13, false);
        api.writeEvent("Q1");
        api.writeEvent("Q2", "{\"n\":1}", 42L);
        api.setAnalyticsData("xr-k", "v1");
        api.setAnalyticsData("xr-k", "v2");
        CommonHost.idle();
        // Nothing reaches the service while unbound, yet getSavedData already answers from the
        // queued values: the later v2 wins, and an unknown key gives null.
        assertTrue(service.events.isEmpty());
        assertEquals("v2", api.getSavedData("xr-k"));
        assertNull(api.getSavedData("xr-none"));

        CommonAPIManager.getInstance().start(app);
        CommonHost.idle();

        // On connect the two queued events are flushed, each sent as writeMultipleEvents2 with app
        // facts added. Q2 keeps its own timestamp 42 and JSON, and the key value arrives as its
        // last write, v2.
        assertEquals(2, service.events.size());
        Event q1 = service.eventsOf("Q1").get(0);
        Event q2 = service.eventsOf("Q2").get(0);
        assertEquals("writeMultipleEvents2", q1.method);
        assertEquals("com.bradaro.photos", json(q1).getString("xr-appPackage"));
        assertEquals(42L, q2.timestamp);
        assertEquals(1, json(q2).getInt("n"));
        assertEquals("v2", service.data.get("xr-k"));
    }

    @Test
    public void silentBelowLevelThree() {
        // At level 2 nothing is queued or sent, either before or after binding, and getSavedData
        // returns an empty string instead of null.
        AnalyticsAPI api = analytics(2, false);
        api.writeEvent("LOST");
        api.setAnalyticsData("xr-k", "v");
        CommonHost.idle();
        CommonAPIManager.getInstance().start(app);
        CommonHost.idle();
        api.writeEvent("LOST2", "{}");
        api.setAnalyticsData("xr-k2", "v");
        CommonHost.idle();

        assertTrue(service.events.isEmpty());
        assertTrue(service.data.isEmpty());
        assertEquals("", api.getSavedData("xr-k2"));
    }

    @Test
    public void levelsBelowThirteenSendTheFullParameters() throws Exception {
        // Level 12 selects the method names without the 2 suffix.
        AnalyticsAPI api = analytics(12, true);
        // The platform id and headset id are set on the service so their presence in the event
        // JSON can be checked.
        service.setPlatformId("P-7");
        service.setDataLocally("xr-headsetID", "H1");
        api.writeEvent("FULL");
        // A null JSON string is accepted for the timestamped write.
        api.writeEvent("TS", null, 99L);
        List<EventData> batch = new ArrayList<>();
        batch.add(new EventData("B"));
        api.writeMultipleEvents(batch);
        CommonHost.idle();

        Event full = service.eventsOf("FULL").get(0);
        assertEquals("writeEventParameters", full.method);
        assertEquals("P-7", json(full).getString("xr-platformID"));
        assertEquals("H1", json(full).getString("xr-headsetID"));
        assertTrue(json(full).has("xr-platformType"));
        assertEquals("writeEventParametersTimestamp", service.eventsOf("TS").get(0).method);
        assertEquals("writeMultipleEvents", service.eventsOf("B").get(0).method);
        // Batch entries at this level also carry the headset id.
        assertEquals("H1", json(service.eventsOf("B").get(0)).getString("xr-headsetID"));
    }

    @Test
    public void emptyCodesAndBatchesAreDropped() {
        AnalyticsAPI api = analytics(13, true);
        // An empty code, a null code, an empty batch and a null batch are each dropped without
        // reaching the service.
        api.writeEvent("");
        api.writeEvent(null, "{}");
        api.writeMultipleEvents(new ArrayList<>());
        api.writeMultiEvent(null);
        CommonHost.idle();
        assertTrue(service.events.isEmpty());
    }

    @Test
    public void olderBatchWriteIsDroppedWhileUnboundAndSentOnceBound() throws Exception {
        // Unlike writeEvent, writeMultiEvent is not queued while unbound: the first call is lost
        // even after binding.
        AnalyticsAPI api = analytics(13, false);
        ArrayList<AnalyticsEventData> batch = new ArrayList<>();
        batch.add(new AnalyticsEventData("M1", "{\"a\":1}"));
        api.writeMultiEvent(batch);
        CommonHost.idle();
        CommonAPIManager.getInstance().start(app);
        CommonHost.idle();
        assertTrue(service.events.isEmpty());

        // Once bound, the same batch goes out through writeMultiEvent, with its own JSON kept and
        // the app package added.
        api.writeMultiEvent(batch);
        CommonHost.idle();
        Event m1 = service.eventsOf("M1").get(0);
        assertEquals("writeMultiEvent", m1.method);
        assertEquals(1, json(m1).getInt("a"));
        assertEquals("com.bradaro.photos", json(m1).getString("xr-appPackage"));
    }
}
