/*
 * Drives the SDK's public calls inside Robolectric against a TrackingServer on a free loopback
 * port, recording every server line and every listener outcome. Each test starts a login through
 * initSdk and pumps the main looper with await until the expected outcome appears. It then checks
 * the server's lines and the listener's results together. Since the SDK's state is static, setUp
 * resets the token and listener before each test.
 */
package com.vellalia.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vellalia.sdk.core.util.DeviceInfo;
import com.vellalia.sdk.tracking.listener.LoginListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.TrackingServer;

/** Login, events and ad records through SdkUtil, as a host app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    /**
     * Thread-safe lists, because the server appends from its own handler thread while the test
     * thread reads.
     */
    private static final List<String> serverLines = new CopyOnWriteArrayList<>();
    private static final List<String> loginResults = new CopyOnWriteArrayList<>();
    /**
     * Static so a test can stop it and start a replacement on the same port, which later tests
     * then use.
     */
    private static TrackingServer server;

    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes a free port, and port() reads it back to build the SDK's address.
        server = new TrackingServer(0, serverLines::add);
        // TrackingService reads the address once, when it is first loaded.
        System.setProperty("tracking.host", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // TrackingService's state is static and outlives a test: start each one without a token.
        Field token = TrackingService.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, "");
        serverLines.clear();
        loginResults.clear();
        // The listener is set statically, so each test installs a fresh one that records "success"
        // or "failed: " plus the message.
        TrackingService.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                loginResults.add("success");
            }

            @Override
            public void onLoginFailed(String errMsg) {
                loginResults.add("failed: " + errMsg);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void emptyAppIdSendsNothingAndLogsOnlyWhenEnabled() {
        SdkUtil.initSdk(activity, "", "default", false, true);
        // With logging on, the first message under the SDK's tag must report the empty app id.
        assertTrue(ShadowLog.getLogsForTag("NovaGameSDK_Log").get(0).msg.contains("appid is null"));

        ShadowLog.clear();
        SdkUtil.initSdk(activity, "", "default", false, false);
        assertTrue(ShadowLog.getLogsForTag("NovaGameSDK_Log").isEmpty());

        // An idle main looper and an empty line list show that no request was started or queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(serverLines.isEmpty());
    }

    @Test
    public void loginReachesListenerAndServerWithDeviceDetails() {
        SdkUtil.initSdk(activity, "app-1", "default", false, false);
        // The outcome appears only after the HTTP thread replies and await runs the callback
        // posted to the main looper.
        await(() -> !loginResults.isEmpty());

        assertEquals("[success]", loginResults.toString());
        assertEquals(1, serverLines.size());
        // The line must carry the app id, the same uid that DeviceInfo returns, and a 36-character
        // OAID of hex digits and dashes.
        assertTrue(serverLines.get(0).matches(
                "login app_id=app-1 uid=" + DeviceInfo.getUserId(activity) + " oaid=[0-9a-f-]{36}"));
    }

    @Test
    public void promotionLogsInOnChannelEndpointAndRefusalReachesListener() {
        // With the fourth argument true, the login must use the channel endpoint, which the server
        // logs as lyLogin together with the channel id.
        SdkUtil.initSdk(activity, "app-1", "ch-7", true, false);
        await(() -> !loginResults.isEmpty());
        assertTrue(serverLines.get(0), serverLines.get(0).startsWith("lyLogin app_id=app-1 cid=ch-7 uid="));

        loginResults.clear();
        // With an empty channel id the server still replies HTTP 200, but its JSON carries status
        // 400. The JSON's message must reach onLoginFailed.
        SdkUtil.initSdk(activity, "app-1", "", true, false);
        await(() -> !loginResults.isEmpty());
        assertEquals("[failed: missing X-LEYO-CID header]", loginResults.toString());
    }

    @Test
    public void eventAndAdRecordReachServerWithTheirFields() {
        logIn();
        String uid = DeviceInfo.getUserId(activity);
        SdkUtil.sendEvent("level_start");
        SdkUtil.logAdEvent("ad-9", "banner", "1.5", 3);
        // Three lines: the login, the event and the ad record. The two records may arrive in
        // either order, hence contains instead of fixed indexes.
        await(() -> serverLines.size() == 3);

        assertTrue(serverLines.contains("eventLog app_id=app-1 uid=" + uid + " event_id=level_start"));
        assertTrue(serverLines.contains(
                "bxLog app_id=app-1 uid=" + uid + " ad_id=ad-9 source_id=banner ecpm=1.5 type=3"));
    }

    @Test
    public void eventWithoutTokenIsDroppedAndStartsLogin() {
        // The server refuses this login, so no token is ever held.
        SdkUtil.initSdk(activity, "app-1", "", true, false);
        // Waiting for the first failure keeps its server line apart from the one the event
        // triggers.
        await(() -> loginResults.size() == 1);

        SdkUtil.sendEvent("level_start");
        // The event itself must not be sent. The only new server line is a second refused login.
        await(() -> loginResults.size() == 2);
        assertEquals(2, serverLines.size());
        assertTrue(serverLines.stream().allMatch(line -> line.startsWith("lyLogin refused")));
    }

    @Test
    public void tokenForgottenByServerLeadsToFreshLogin() throws Exception {
        logIn();
        int port = server.port();
        server.stop();
        // A restarted server has an empty token set, so the token the SDK still holds is now
        // unknown.
        server = new TrackingServer(port, serverLines::add);

        // "lost" is refused with status 401 in the JSON and must be dropped, not resent, and a
        // second login must follow. "kept" is sent after that login and must arrive with the new
        // token.
        SdkUtil.sendEvent("lost");
        await(() -> loginResults.size() == 2);
        SdkUtil.sendEvent("kept");
        await(() -> serverLines.stream().anyMatch(line -> line.endsWith("event_id=kept")));

        assertEquals("[success, success]", loginResults.toString());
        // The list survived the restart, so index 0 is the first login and index 1 is the refused
        // event.
        assertEquals("eventLog refused: unknown token", serverLines.get(1));
        assertTrue(serverLines.get(2).startsWith("login app_id=app-1"));
        assertFalse(serverLines.stream().anyMatch(line -> line.endsWith("event_id=lost")));
    }

    @Test
    public void unreachableServerReachesOnLoginFailed() throws Exception {
        int port = server.port();
        server.stop();
        try {
            SdkUtil.initSdk(activity, "app-1", "default", false, false);
            await(() -> !loginResults.isEmpty());
            // The expected text has the shape of an IOException's toString, which is the form
            // HttpClient passes to onFailure when nothing listens on the port.
            assertTrue(loginResults.get(0), loginResults.get(0).startsWith("failed: java.net.ConnectException"));
        } finally {
            // The server is restarted on the same port even when the assertion fails, so later
            // tests still find it at the address fixed in startServer.
            server = new TrackingServer(port, serverLines::add);
        }
    }

    private void logIn() {
        SdkUtil.initSdk(activity, "app-1", "default", false, false);
        await(() -> !loginResults.isEmpty());
        assertEquals("[success]", loginResults.toString());
    }

    /** Runs what the SDK posts to the main thread until done holds. */
    private static void await(BooleanSupplier done) {
        // A ten-second limit applies. Each pass runs the tasks posted to the main thread, then
        // sleeps 10 ms so HTTP and server threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
