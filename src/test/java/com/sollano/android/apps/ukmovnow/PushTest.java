/*
 * Drives the app's Firebase services under Robolectric as the push service would. A
 * messaging-event intent carrying notification or data extras is started into the message service.
 * The resulting notification is then read back from the shadow NotificationManager, together with
 * the intent its tap would launch. A token-refresh intent started into the instance-id service
 * must post the device's registration to the stub server, which the test polls for until it
 * arrives.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollano.android.apps.ukmovnow.ui.MainActivity;
import com.sollano.android.apps.ukmovnow.ui.SearchActivity;
import com.sollano.android.apps.ukmovnow.utils.FCM.MyAndroidFirebaseInstanceIdService;
import com.sollano.android.apps.ukmovnow.utils.FCM.MyAndroidFirebaseMsgService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The push service (the host here) hands the app's services a message or a token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Extras come as alternating key, value pairs, so an odd count makes extras[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private Notification deliver(String... extras) {
        Intent intent = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra(RemoteMessage.FROM, "push");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // create() alone would not hand over the intent; startCommand(flags 0, startId 1) is what
        // delivers it to the service.
        Robolectric.buildService(MyAndroidFirebaseMsgService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads whatever is posted under notification id 0; the launcher test's second delivery is
        // read back from that same id.
        return shadowOf(manager).getNotification(0);
    }

    private static Intent tapped(Notification notification) {
        // The saved intent is the one wrapped by the PendingIntent, that is, the activity a tap
        // would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationTitleWith100OpensTheSearch() {
        // Keys under NOTIFICATION_PREFIX make this a notification message rather than a data
        // message.
        Notification shown = deliver(RemoteMessage.NOTIFICATION_PREFIX + "title", "Top 100 Movies 100",
                RemoteMessage.NOTIFICATION_PREFIX + "body", "New this week");
        assertEquals("New this week", shadowOf(shown).getContentText());
        assertEquals(SearchActivity.class.getName(), tapped(shown).getComponent().getClassName());
        // The keyword is the title with every "100" removed: "Top 100 Movies 100" becomes "Top
        // Movies ", keeping the double and trailing spaces.
        assertEquals("Top  Movies ", tapped(shown).getStringExtra("keyword"));
    }

    @Test
    public void dataMessageWithoutTheNumberOrATitleOpensTheLauncher() {
        // Unprefixed title and body keys are plain data extras; with no 100 in the title, the tap
        // goes to MainActivity.
        Notification shown = deliver("title", "Tonight", "body", "Quiet Valley at nine");
        assertEquals("Tonight", shadowOf(shown).getContentTitle());
        assertEquals(MainActivity.class.getName(), tapped(shown).getComponent().getClassName());
        // Here there is no title at all, only a body, and the tap still opens MainActivity.
        shown = deliver("body", "Quiet Valley at nine");
        assertEquals("Quiet Valley at nine", shadowOf(shown).getContentText());
        assertEquals(MainActivity.class.getName(), tapped(shown).getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRegistersTheDevice() {
        StubServer.start();
        // A fixed ANDROID_ID lets the test check the device_id that the registration sends.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        Robolectric.buildService(MyAndroidFirebaseInstanceIdService.class,
                new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        // The registration is not on the server as soon as startCommand returns, so the test waits
        // until at least one is recorded.
        waitFor("the registration", () -> !StubServer.registrations().isEmpty());
        Map<String, String> kept = StubServer.registrations().get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), kept.get("reg_id"));
        assertEquals("device-42", kept.get("device_id"));
    }
}
