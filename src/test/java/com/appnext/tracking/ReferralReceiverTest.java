package com.appnext.tracking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The receiver's values are read from the private "appnext" preferences file.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("appnext", 0);
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        System.setProperty("appnext.server", url.substring(0, url.length() - 1));
        // guid is static, so it is cleared before each test runs.
        ReferralReceiver.guid = "";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("appnext.server");
        server.shutdown();
    }

    // as the store sends it: the referrer extra holds the url-encoded query
    private void sendReferrer(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        context.sendBroadcast(intent);
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(getMainLooper()).idle();
    }

    private RecordedRequest next() throws InterruptedException {
        // Waits up to 10 seconds for a request and returns null if none arrives.
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void referrerSavesUtmValuesAndPostsOnceAfterTheDelay() throws Exception {
        // The Android id set here appears in the install report as did=dev42.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        String raw = "utm_source%3Dstore%26utm_campaign%3Dspring%26utm_content%3Dguid-7";
        sendReferrer(raw);

        // ref keeps the raw, still-encoded string, while each utm value is stored decoded and
        // split out.
        assertEquals(raw, prefs.getString("ref", null));
        assertEquals("store", prefs.getString("utm_source", null));
        assertEquals("spring", prefs.getString("utm_campaign", null));
        assertEquals("guid-7", prefs.getString("utm_content", null));
        assertEquals("guid-7", ReferralReceiver.guid);

        // Nothing is sent at 2.9 seconds, and the sit post goes out once 100 ms more passes, which
        // shows a 3-second delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, server.getRequestCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        RecordedRequest sit = next();
        assertNotNull(sit);
        assertEquals("POST", sit.getMethod());
        assertEquals("/AdminService.asmx/sit", sit.getPath());
        String body = sit.getBody().readUtf8();
        assertTrue(body, body.contains("did=dev42"));
        // pak carries the host app's package name.
        assertTrue(body, body.contains("pak=com.velledex.hangman"));
        assertTrue(body, body.contains("guid=guid-7"));

        // appnextSent is set off the main thread after the post. The loop polls for up to 500 × 20
        // ms, which is 10 seconds.
        for (int i = 0; i < 500 && !prefs.getBoolean("appnextSent", false); i++) {
            Thread.sleep(20);
        }
        assertTrue(prefs.getBoolean("appnextSent", false));
        // Even 25 more seconds bring no second post.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void missingOrEmptyReferrerSavesAndSendsNothing() throws Exception {
        // Both a missing extra and an empty one are ignored.
        sendReferrer(null);
        sendReferrer("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));

        assertFalse(prefs.contains("ref"));
        assertFalse(prefs.contains("utm_content"));
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void partWithoutValueIsKeptEmptyAndABadEscapeSendsTheReferralCrashReport() throws Exception {
        // utm_source has no value, so it is saved as "", while utm_content is still read.
        sendReferrer("utm_source%3D%26utm_content%3Dguid-7%26broken");
        assertEquals("", prefs.getString("utm_source", null));
        assertEquals("guid-7", prefs.getString("utm_content", null));

        // %ZZ is not a valid escape, so decoding throws IllegalArgumentException and the receiver
        // posts a report to /ery.
        sendReferrer("utm_content%3Dguid%ZZ");
        RecordedRequest report = next();
        assertNotNull(report);
        assertEquals("/AdminService.asmx/ery", report.getPath());
        String body = report.getBody().readUtf8();
        // The + is the form-encoded space in "referral crash".
        assertTrue(body, body.contains("e=referral+crash"));
        assertTrue(body, body.contains("IllegalArgumentException"));
        assertTrue(body, body.contains("g=com.velledex.hangman"));
    }

    @Test
    public void postInstallSendsTheActionForTheSavedGuidOnly() throws Exception {
        // With no saved utm_content, postInstall sends nothing.
        AppnextTrack.postInstall(context, "open");
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        prefs.edit().putString("utm_content", "guid-9").apply();
        AppnextTrack.postInstall(context, "first run");
        RecordedRequest request = next();
        assertNotNull(request);
        // clickid is the saved utm_content, and the action is form-encoded, so "first run" becomes
        // first+run.
        assertEquals("/PostInstall.aspx?clickid=guid-9&action=first+run", request.getPath());
        // the install report that track scheduled still goes out after the post-install request
        Thread.sleep(300);
        // Three seconds is the delay the first test measured before sit is posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("/AdminService.asmx/sit", next().getPath());
    }
}
