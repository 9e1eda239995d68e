/*
 * Checks NetworkConnectionUtility against Robolectric's ConnectivityManager. The helper network
 * replaces the active network's capabilities with one transport and given link speeds. A
 * CONNECTIVITY_ACTION broadcast then drives the registered listener, whose callbacks are recorded
 * as strings. Other tests call the query methods directly, including with no network info or no
 * capabilities.
 */
package in.tesseract.networkconnectionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.bradaro.photos.start.ServicePackage;

import in.tesseract.networkconnection.INetworkListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Connectivity changes and link speeds as NetworkConnectionUtility reports them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionUtilityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final NetworkConnectionUtility utility = new NetworkConnectionUtility();
    private final List<String> events = new ArrayList<>();
    /**
     * Note the argument order: networkSpeed(up, down) is recorded as "up … down …".
     */
    private final INetworkListener listener = new INetworkListener() {
        @Override public void onNetworkResponse(int code, String name) { events.add(code + " " + name); }
        @Override public void networkSpeed(int up, int down) { events.add("up " + up + " down " + down); }
    };

    /**
     * Each call replaces the earlier capabilities rather than adding a transport to them.
     */
    private void network(int transport, int downKbps, int upKbps) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).setLinkDownstreamBandwidthKbps(downKbps);
        shadowOf(caps).setLinkUpstreamBandwidthKbps(upKbps);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
    }

    /**
     * Broadcasts the connectivity change and runs pending main-thread work so the receiver has run
     * before the next step.
     */
    private void broadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServicePackage.idle();
    }

    @Test public void listensForNetworkTypeAndSpeed() {
        utility.initialization(app, listener);
        utility.registerNetworkConnection();
        network(NetworkCapabilities.TRANSPORT_WIFI, 24000, 8000);
        broadcast();
        network(NetworkCapabilities.TRANSPORT_CELLULAR, 5000, 1000);
        broadcast();
        network(NetworkCapabilities.TRANSPORT_BLUETOOTH, 100, 100);
        broadcast();
        utility.unregisterNetworkConnection();
        broadcast();
        // Wi-Fi reports code 2 and cellular code 1. Bluetooth reports code 0 "No Internet
        // Connection" but still reports its speeds. Each speed callback follows its type callback.
        // After unregisterNetworkConnection, the last broadcast adds nothing.
        assertEquals(Arrays.asList("2 WIFI network connected", "up 8000 down 24000",
                "1 Cellular network connected", "up 1000 down 5000",
                "0 No Internet Connection", "up 100 down 100"), events);
    }

    @Test public void queriesTheActiveNetwork() {
        utility.initialization(app, listener);
        network(NetworkCapabilities.TRANSPORT_WIFI, 24000, 8000);
        assertTrue(utility.isConnected(app));
        assertTrue(utility.isConnectedWifi(app));
        assertFalse(utility.isConnectedMobile(app));
        assertEquals(24000, utility.getDownstreamBandwidthKbps());
        assertEquals(8000, utility.getUpstreamBandwidthKbps());
        // Kbps are divided by 1000 and printed with one decimal, so 24000 gives 24.0 and 8000
        // gives 8.0.
        assertEquals("downSpeed :24.0 Mb/s  and upSpeed : 8.0 Mb/s", utility.checkNetworkSpeed());

        network(NetworkCapabilities.TRANSPORT_CELLULAR, 0, 0);
        assertTrue(utility.isConnectedMobile(app));
        // Zero is printed as 0 with no decimal, unlike the nonzero values above.
        assertEquals("downSpeed :0 Mb/s  and upSpeed : 0 Mb/s", utility.checkNetworkSpeed());
        // Without active network info, the utility reports neither connected nor Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(utility.isConnected(app));
        assertFalse(utility.isConnectedWifi(app));
    }

    /**
     * initialization is never called here, since the query methods take the context themselves.
     */
    @Test public void noCapabilitiesMeansNeitherWifiNorMobile() {
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        // Missing capabilities leave isConnected true, but the transport checks both come out
        // false.
        assertTrue(utility.isConnected(app));
        assertFalse(utility.isConnectedWifi(app));
        assertFalse(utility.isConnectedMobile(app));
    }
}
