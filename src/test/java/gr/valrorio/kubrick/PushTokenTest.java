package gr.valrorio.kubrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private final PushServer server = new PushServer();
    /**
     * Read before the test changes it, so restore() can put the old value back.
     */
    private final String setting = System.getProperty("kubrick.pushServer");
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void pointAppAtStandIn() throws Exception {
        // Port 0 lets the server take a free port, which start() returns.
        System.setProperty("kubrick.pushServer", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void restore() {
        server.stop();
        System.setProperty("kubrick.pushServer", setting);
    }

    @Test
    public void homeScreenRegistersTokenOnce() throws Exception {
        Host.home(true);

        // Waits until the reply has been handled, i.e. until the flag is set, before reading what
        // was stored.
        assertTrue(Host.idleUntil(() -> pref.getBoolean("hasDeviceToken", false)));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, pref.getString("deviceToken", ""));
        assertEquals("Android", server.registrations().get(token).get("platform"));

        server.registrations().clear();
        Host.launcher().setup();
        // idleUntil returns false only after its whole 5 s wait, so this check always takes that
        // long.
        assertFalse(Host.idleUntil(() -> !server.registrations().isEmpty()));
    }

    @Test
    public void nothingIsSentOffline() throws Exception {
        Host.home(false);

        assertFalse(Host.idleUntil(() -> !server.registrations().isEmpty()));
    }

    @Test
    public void refusedRegistrationLeavesFlagsUnset() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // HTTP 200 with StatusCode 500 in the body, so the refusal has to be read from the
            // JSON and not from the HTTP status.
            byte[] body = "{\"StatusCode\":500,\"msg\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.set(true);
        });
        refusing.start();
        System.setProperty("kubrick.pushServer", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            Host.home(true);

            // First waits until the reply has gone out, then checks that neither preference
            // appears during the next 5 s.
            assertTrue(Host.idleUntil(answered::get));
            assertFalse(Host.idleUntil(() -> pref.contains("hasDeviceToken") || pref.contains("deviceToken")));
        } finally {
            refusing.stop(0);
        }
    }
}
