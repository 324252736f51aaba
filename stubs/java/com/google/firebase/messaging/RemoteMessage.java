// Stand-in for Firebase Cloud Messaging's RemoteMessage (no registry serves it here): a message
// read from the extras of the intent that the push service (here the host) delivers. The extras
// "title" and "body" under NOTIFICATION_PREFIX make its notification part; the others are its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String FROM = "from";
    public static final String NOTIFICATION_PREFIX = "notification.";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString(FROM);
        for (String key : extras.keySet()) {
            if (!key.equals(FROM) && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, extras.getString(key));
            }
        }
        String title = extras.getString(NOTIFICATION_PREFIX + "title");
        String body = extras.getString(NOTIFICATION_PREFIX + "body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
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
