/*
 * Robolectric tests for the app's two Firebase services, reached through the manifest's intent
 * filters rather than by class name. Token events must store the current token and clear
 * hasDeviceToken only when the token changed. Each push message must post one notification plus a
 * group summary on the push channel. The notification's content intent reopens MainActivity,
 * carrying the key_1 link when there is one. posted() expects exactly two notifications, so each
 * test pushes a single message.
 */
package gr.valrorio.kubrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    /**
     * Created with each test instance, so it sees only the notifications of that test's
     * application.
     */
    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Starts the service that the manifest's intent filter gives the event to, as the Firebase host
     * would.
     */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent event) throws ClassNotFoundException {
        // Limiting the match to the app's package makes resolveService choose the app's own
        // service. If no filter matched, it would return null and the chain would throw.
        event.setPackage("gr.valrorio.kubrick");
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name;
        // create() then startCommand(0, 1) stands for one delivery. The Firebase base class turns
        // that start into onTokenRefresh or onMessageReceived.
        Robolectric.buildService((Class<? extends Service>) Class.forName(name), event).create().startCommand(0, 1);
    }

    private static void push(Map<String, String> data, String title, String body) throws ClassNotFoundException {
        // A null title and a null body mean no notification payload, so only the data map is sent.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", new RemoteMessage(data, title, body)));
    }

    /**
     * The one notification posted beside the group summary.
     */
    private Notification posted() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(2, all.size());
        // The group summary and the real notification are told apart by FLAG_GROUP_SUMMARY.
        assertTrue(all.stream().anyMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0));
        Notification notification = all.stream().filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0).findFirst().get();
        assertEquals("my_notification_channel_push", notification.getChannelId());
        // The channel must also exist, because on API 26 and later a notification on an
        // unregistered channel is not shown.
        assertNotNull(notifications.getNotificationChannel("my_notification_channel_push"));
        return notification;
    }

    @Test
    public void tokenRefreshKeepsTokenAndAsksForRegistrationWhenItChanged() throws Exception {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Seeds a stored token that differs from the instance id, so the first refresh counts as a
        // change.
        pref.edit().putString("KEY_DEVICE_TOKEN", "old").putBoolean("hasDeviceToken", true).commit();

        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref.getString("KEY_DEVICE_TOKEN", ""));
        // Changed token: the new one is stored and hasDeviceToken is cleared, so registration can
        // run again.
        assertFalse(pref.getBoolean("hasDeviceToken", true));

        // Same token on the second refresh: the flag set back to true must stay true.
        pref.edit().putBoolean("hasDeviceToken", true).commit();
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertTrue(pref.getBoolean("hasDeviceToken", false));
    }

    @Test
    public void dataPayloadWithLinkOpensHomeScreenWithLink() throws Exception {
        // Data-only payload: the title and body are read from the data map, and key_1 holds the
        // link.
        push(Map.of("title", "New", "body", "Spring models", "key_1", "https://shop.example/spring"), null, null);

        Notification notification = posted();
        assertEquals("New", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Spring models", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://shop.example/spring", opens.getStringExtra("url"));
        // isnotificationclick travels as the string "1", not as a boolean.
        assertEquals("1", opens.getStringExtra("isnotificationclick"));

        // Tapped, it opens the link on the web screen.
        Host.wifi(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The home screen is launched with the notification's intent instead of the launcher's.
        // Wi-Fi is off and the camera is granted beforehand.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, opens).setup().get();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/spring", web.getStringExtra("currentURL"));
    }

    @Test
    public void bothPayloadsPostOneNotificationWithTheLink() throws Exception {
        // With both payloads, the notification payload's title is shown and the data map's link
        // still reaches the intent.
        push(Map.of("key_1", "https://shop.example/spring"), "New", "Spring models");

        Notification notification = posted();
        assertEquals("New", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("https://shop.example/spring", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void notificationPayloadWithoutTitleShowsShowroom() throws Exception {
        // Notification payload with only a body: the title falls back to Showroom. With no key_1,
        // the intent carries no url extra.
        push(Collections.emptyMap(), null, "Open today");

        Notification notification = posted();
        assertEquals("Showroom", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(opens.getStringExtra("url"));
    }
}
