/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived takes body
 * and title from the notification payload when present, and otherwise from the "body" and "title"
 * data keys. It passes them to showNotification, which picks the activity to open, wraps it in a
 * PendingIntent and posts the notification under a fixed id.
 */
package com.sollano.android.apps.ukmovnow.utils.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.ui.MainActivity;
import com.sollano.android.apps.ukmovnow.ui.SearchActivity;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyAndroidFCMService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            showNotification( remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }
        else{
            // Either value is null when the data map lacks that key; a null title falls through to
            // the MainActivity branch below.
            showNotification(remoteMessage.getData().get("body"), remoteMessage.getData().get("title") );
        }

    }

    private void showNotification(String messageBody,String title) {
        Intent i;

        // A title containing "100" opens a search for the rest of the title; a message without a
        // title opens the launcher
        if(title != null && title.contains("100")){
            // Every "100" is removed, not just the first. For example, the title "Film 100"
            // becomes "Film ", and that string, trailing space kept, is both the search keyword
            // and the shown title.
            title=title.replaceAll("100","");
            i=new Intent(this, SearchActivity.class);
            i.putExtra("keyword",title);
        }
        else{
            i = new Intent(this, MainActivity.class);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Casting the current time to int gives each notification its own request code, so each
        // tap intent stays a separate PendingIntent.
        PendingIntent resultIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri notificationSoundURI = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(messageBody).setAutoCancel(true)
                .setSound(notificationSoundURI)
                .setContentIntent(resultIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is always 0, so each new message replaces the notification still showing from the
        // previous one.
        notificationManager.notify(0, mNotificationBuilder.build());
    }

}
