package com.google.firebase.messaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase push message (the push service cannot be had here): it carries the data
 * payload and the notification payload that its sender gives it, and no routing details, so those
 * getters answer null or 0.
 */
public class RemoteMessage implements Serializable {

    private final HashMap<String, String> data;
    private final Notification notification;

    /**
     * A null title and body mean the message has no notification payload.
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = new HashMap<>(data);
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getCollapseKey() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public long getSentTime() {
        return 0;
    }

    public int getTtl() {
        return 0;
    }

    public static class Notification implements Serializable {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
