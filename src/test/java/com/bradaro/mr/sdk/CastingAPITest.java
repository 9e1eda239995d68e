package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradaro.mr.sdk.casting.Background;
import com.bradaro.mr.sdk.casting.CastingAPI;
import com.bradaro.mr.sdk.casting.CastingExecutor;
import com.bradaro.mr.sdk.casting.CastingStatusCallback;
import com.bradaro.mr.sdk.casting.ScreenCastRecordingCallback;
import com.bradaro.photos.start.HeadsetHost;

import org.junit.Before;
import org.junit.Test;

/** The casting jobs through CastingAPI as an app gets it from JmrManager. */
public class CastingAPITest extends HeadsetBase {
    private CastingAPI casting;
    private final Background room = background("room");

    static Background background(String name) {
        Background b = new Background();
        b.setName(name);
        return b;
    }

    @Before
    public void getApi() {
        casting = manager.getCastingAPI(app);
    }

    @Test
    public void generatesALinkAndFollowsTheState() {
        casting.registerCallback(listener(CastingStatusCallback.class));
        casting.generateLink("token");
        service.casting.readyToCast("https://cast.example/1");
        assertEquals("https://cast.example/1", casting.getValidCastingLink());
        assertEquals(CastingAPI.STATE_READY_TO_CAST, casting.getCastingState());
        HeadsetHost.castingState(service, CastingAPI.STATE_ON);
        assertHeard("onPreparingLink()", "onReadyToCast(https://cast.example/1)", "onCastingOn()");
    }

    @Test
    public void startsAndStopsCastingAndReportsErrors() {
        casting.registerCallback(listener(CastingStatusCallback.class));
        casting.startCasting("token", room);
        assertEquals(CastingAPI.STATE_ON_REQUESTED, casting.getCastingState());
        casting.notifyCastingError(CastingAPI.CASTING_ERROR_TIMEOUT);
        assertEquals(CastingAPI.CASTING_ERROR_TIMEOUT, casting.getLastCastingError());
        casting.stopCasting();
        assertHeard("onCastingOnRequested()", "onCastingError(" + CastingAPI.CASTING_ERROR_TIMEOUT + ")",
                "onCastingOffRequested()");
    }

    @Test
    public void executorIsAskedToStartAndStop() throws Exception {
        CastingExecutor executor = listener(CastingExecutor.class);
        casting.setExecutor(executor);
        assertTrue(casting.isActive(executor));
        assertTrue(service.casting.executor().isSupported());
        casting.startCasting(null, room);
        casting.stopCasting();
        casting.removeExecutor();
        assertFalse(casting.isActive(executor));
        assertHeard("isSupported()", "onStartCastingRequested(, " + room + ")", "onStopCastingRequested(" + room + ")");
    }

    @Test
    public void listsAndFetchesBackgrounds() {
        service.casting.backgrounds.add(room);
        casting.registerCallback(listener(CastingStatusCallback.class));
        assertEquals(1, casting.getAvailableBackgrounds().size());
        casting.startCasting("token", room);
        assertEquals("room", casting.getCurrentBackground().getName());
        heard.clear();
        casting.fetchUpdatedBackgroundList("token");
        assertHeard("onBackgroundListUpdated([" + room + "])");
    }

    @Test
    public void followsScreenCastRecording() {
        casting.registerCallback(listener(ScreenCastRecordingCallback.class));
        service.casting.recordingStarted(1000L);
        service.casting.recordingStopped(2000L);
        assertEquals(1000L, casting.getRecordingStartTime());
        assertHeard("onRecordingStarted(1000)", "onRecordingStopped(2000)");
    }

    @Test
    public void keepsUiData() {
        casting.setUIData("{\"page\":2}");
        assertEquals("{\"page\":2}", casting.getUIData());
    }
}
