/*
 * Turns incoming push messages into system notifications whose tap opens MainActivity with the
 * message link. onMessageReceived copies the data payload into a Gson JsonObject for logging,
 * takes the link from the data key key_1, and posts at most one notification: from the data title
 * and body when there is no notification payload, otherwise from the notification payload's title
 * and body with the same link. sendNotification builds the tap intent and, on Android O and later,
 * creates a high-importance channel and posts the item with a group summary.
 */
package gr.valrorio.kubrick;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Counter shared by all notifications in the process, used as the PendingIntent request code
     * and, on O and later, as the notification id; the first notification gets 1, and the count
     * starts again from 0 when the process restarts.
     */
    static int NOTIFICATION_ID = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "PUUUUUUUUUUUUUUUUUUUSSHHHHH incoming");

        JsonObject jsonObject = new JsonObject();
        JsonParser parser = new JsonParser();

        Map<String, String> data = remoteMessage.getData();
        for (String key : data.keySet()) {
            String value = data.get(key);
            System.out.println(value);


            try {
                // Each value is parsed as JSON, so a value such as {"a":1} becomes a nested
                // object; when parsing throws, the raw text is stored as a string property
                // instead.
                jsonObject.add(key, parser.parse(value));
            } catch (Exception ignored) {
                jsonObject.addProperty(key, value);
            }

        }

        System.out.println("getCollapseKey: " + remoteMessage.getCollapseKey());
        System.out.println("getFrom: " + remoteMessage.getFrom());
        System.out.println("getMessageId: " + remoteMessage.getMessageId());
        System.out.println("getMessageType: " + remoteMessage.getMessageType());
        System.out.println("getTo: " + remoteMessage.getTo());
        System.out.println("getSentTime: " + remoteMessage.getSentTime());
        System.out.println("getTtl: " + remoteMessage.getTtl());
        Log.d(TAG, "jsonObject: " + jsonObject);

        // Stays empty when there is no data payload, so the tap intent then carries no extras.
        String link = "";


        //handle data payload
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            System.out.println("getLink: " + remoteMessage.getData().get("key_1"));
            // Null when the data has no key_1; sendNotification treats null like an empty link.
            link = remoteMessage.getData().get("key_1");
            // A notification payload, when there is one too, is posted below with this link.
            if (remoteMessage.getNotification() == null) {
                // A missing "title" key gives a null title, which is shown as "Showroom" below.
                sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), link);
            }
        }

        //handle notification payload
        System.out.print(remoteMessage.getNotification());

        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody() + " priority :" + remoteMessage.toString());

            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), link);
        }

    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    //This method is only generating push notification

    private void sendNotification(String title, String messageBody, String url) {
        // Incremented before use so each notification gets its own request code; with
        // FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of an earlier
        // notification's intent.
        NOTIFICATION_ID++;

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // MainActivity opens the url only when isnotificationclick is "1", so these extras are set
        // only when there is a link.
        if ((url != null) && (!url.equals(""))) {
            intent.putExtra("title", title);
            intent.putExtra("message", messageBody);
            intent.putExtra("url", url);
            intent.putExtra("isnotificationclick", "1");
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification channels exist only from Android O, so the item must name one there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_notification_channel_push";
            CharSequence name = "My Notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Called for every message; creating a channel whose ID already exists keeps that
            // channel.
            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification1 = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_state)
                    .setContentTitle((title == null) ? "Showroom" : title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.WHITE, 3000, 3000)
                    .setChannelId(CHANNEL_ID)
                    .setGroup("gr.valrorio.Kubrick.TOPIC_POST")
                    .setContentIntent(pendingIntent)
                    .build();

            Notification summary = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_state)
                    .setContentTitle("Showroom ")
                    .setContentText(messageBody)
                    .setSmallIcon(R.drawable.ic_stat_state)
                    .setGroup("gr.valrorio.Kubrick.TOPIC_POST")
                    .setGroupSummary(true)
                    .build();

            // Each item has its own id, so earlier ones stay visible, while the summary always
            // uses id 0 and replaces the previous summary.
            mNotificationManager.notify(NOTIFICATION_ID, notification1);
            mNotificationManager.notify(0, summary);
        } else {

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_state)
                    .setContentTitle((title == null) ? "Showroom" : title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.WHITE, 3000, 3000)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setGroup("gr.valrorio.Kubrick.TOPIC_POST")
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Before O the id is always 0, so each new notification replaces the one before it.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        }


    }
}
