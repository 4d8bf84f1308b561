/*
 * Robolectric tests of TrackingHelper.fetchConfig against a local HTTP server that returns a fixed
 * JSON body. A body with all three expected keys is stored in the default preferences, and a body
 * missing one of them stores none.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingHelperTest {
    private HttpServer server;
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private void serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Points the static config URL at this server.
        TrackingHelper.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs fetchConfig and waits for the thread it starts. */
    private void fetchConfig() throws InterruptedException {
        // fetchConfig works on a thread of its own, so the threads alive before the call are noted
        // and each new one is joined for up to 10 seconds before asserting.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        TrackingHelper.fetchConfig(TrackingHelper.configUrl, RuntimeEnvironment.getApplication());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) thread.join(10000);
        }
    }

    @Test
    public void configValuesAreStored() throws Exception {
        serve("{\"verification_box_title\":\"Check\",\"BANNER_POC_1_A\":\"a\",\"BANNER_POC_1_B\":\"b\"}");
        fetchConfig();
        assertEquals("Check", prefs.getString("verification_box_title", null));
        assertEquals("a", prefs.getString("BANNER_POC_1_A", null));
        assertEquals("b", prefs.getString("BANNER_POC_1_B", null));
    }

    @Test
    public void aBodyMissingAKeyStoresNone() throws Exception {
        // The body lacks BANNER_POC_1_B, so the keys it does carry must not be stored either.
        serve("{\"verification_box_title\":\"Check\",\"BANNER_POC_1_A\":\"a\"}");
        fetchConfig();
        assertFalse(prefs.contains("verification_box_title"));
        assertFalse(prefs.contains("BANNER_POC_1_A"));
    }
}
