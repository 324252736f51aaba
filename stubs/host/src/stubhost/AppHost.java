// Stand-in for the phone: Robolectric hosts the app as Android would. It starts the stand-in API
// server, creates the manifest's Application, starts the launcher activity that the package
// manager resolves, waits for its list to load and prints what the launcher screen shows. As the
// phone's push service, it then hands the app its token, or a push message, through the services
// that the manifest declares for them. Run it with the README's start and push commands.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollano.android.apps.ukmovnow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** This phone's ANDROID_ID; every phone has one. */
    private static final String ANDROID_ID = "7c2f4e91a3b5d608";

    /** The API is up before the phone starts the app, whose start fetches the ad settings. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The app's first start: the launcher, then the push service hands the app its token. */
    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(classOf(launch.getComponent().getClassName()), launch).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launcher:    " + activity.getClass().getName());
        show(activity);

        startDeclaredService(new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT));
        waitFor(() -> !StubServer.registrations().isEmpty(), 10000);
        for (Map<String, String> registration : StubServer.registrations()) {
            System.out.println("Registered:  reg_id " + registration.get("reg_id") + ", device_id " + registration.get("device_id"));
        }
        StubServer.stop();
    }

    /**
     * Delivers a push message whose title and body are the properties push.title and push.body,
     * prints its notification and, as if it were tapped, the screen that it opens.
     */
    @Test
    public void push() {
        startDeclaredService(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra(RemoteMessage.FROM, "push")
                .putExtra(RemoteMessage.NOTIFICATION_PREFIX + "title", System.getProperty("push.title", ""))
                .putExtra(RemoteMessage.NOTIFICATION_PREFIX + "body", System.getProperty("push.body", "")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        System.out.println("Notification: " + shadowOf(shown).getContentTitle() + " | " + shadowOf(shown).getContentText());
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(classOf(tapped.getComponent().getClassName()), tapped).setup().get();
        System.out.println("Opens:       " + screen.getClass().getName()
                + (tapped.hasExtra("keyword") ? ", keyword \"" + tapped.getStringExtra("keyword") + "\"" : ""));
        show(screen);
        StubServer.stop();
    }

    /** Starts the app's service that the manifest declares for the intent's action. */
    private static void startDeclaredService(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo declared = app.getPackageManager().resolveService(new Intent(intent).setPackage(app.getPackageName()), 0);
        Robolectric.buildService(classOf(declared.serviceInfo.name), intent).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's title, its tabs if it has any, the rows of its shown list and its message. */
    private static void show(Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        waitFor(() -> shownList(content) != null && shownList(content).getChildCount() > 0
                || content.findViewById(android.support.design.R.id.snackbar_text) != null, 10000);
        System.out.println("Title:       " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            tabTexts.add((i == tabs.getSelectedTabPosition() ? "[" : "") + tabs.getTabAt(i).getText()
                    + (i == tabs.getSelectedTabPosition() ? "]" : ""));
        }
        if (tabs != null) {
            System.out.println("Tabs:        " + String.join("  ", tabTexts));
        }
        ListView list = shownList(content);
        System.out.println("Rows:        " + (list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount()));
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        TextView message = (TextView) content.findViewById(android.support.design.R.id.snackbar_text);
        if (message != null) {
            System.out.println("Message:     " + message.getText());
        }
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The shown list: that of the pager's current page, or else the screen's own. */
    private static ListView shownList(View content) {
        ViewPager pager = (ViewPager) content.findViewById(R.id.viewpager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return visibleList(page);
            }
        }
        return pager == null ? visibleList(content) : null;
    }

    private static ListView visibleList(View view) {
        for (int id : new int[]{R.id.channel_list, R.id.tvshow_list}) {
            View list = view.findViewById(id);
            if (list instanceof ListView && list.getVisibility() == View.VISIBLE) {
                return (ListView) list;
            }
        }
        return null;
    }

    /** The texts that the view shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
