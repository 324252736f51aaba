// Stand-in for the phone: Robolectric hosts the app as Android would. It starts the stand-in API
// server, creates the manifest's Application, starts the launcher activity that the package
// manager resolves, waits for its list to load and prints what the launcher screen shows.
// Run it with the README's start command.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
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

    /** The API is up before the phone starts the app, whose start fetches the ad settings. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        final View content = activity.findViewById(android.R.id.content);
        waitFor(() -> visibleList(content) != null && visibleList(content).getChildCount() > 0, 10000);

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launcher:    " + activity.getClass().getName());
        System.out.println("Title:       " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(com.sollano.android.apps.ukmovnow.R.id.tabs);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTexts.add((i == tabs.getSelectedTabPosition() ? "[" : "") + tabs.getTabAt(i).getText()
                    + (i == tabs.getSelectedTabPosition() ? "]" : ""));
        }
        System.out.println("Tabs:        " + String.join("  ", tabTexts));
        ListView list = visibleList(content);
        System.out.println("Rows:        " + (list == null ? 0 : list.getAdapter().getCount()));
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + String.join(" | ", texts(row, new ArrayList<String>())));
        }
        StubServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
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

    /** The shown list of the pager's current page. */
    private static ListView visibleList(View content) {
        ViewPager pager = (ViewPager) content.findViewById(com.sollano.android.apps.ukmovnow.R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                for (int id : new int[]{com.sollano.android.apps.ukmovnow.R.id.channel_list,
                        com.sollano.android.apps.ukmovnow.R.id.tvshow_list}) {
                    View list = page.findViewById(id);
                    if (list instanceof ListView && list.getVisibility() == View.VISIBLE) {
                        return (ListView) list;
                    }
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
