/*
 * Checks that the ad settings the API serves at app start are stored in AppPreferences and then
 * decide what each screen shows. The class-wide stub server is up before the app's first start,
 * and setUp waits until its shipped settings are stored. startAppWith swaps in a one-off HTTPS
 * server that serves edited settings, runs Application.onCreate again, waits for a stored flag and
 * then brings the stub server back. The tests build activities with Robolectric and inspect ad
 * views, the latest dialog and the intents those activities start.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollano.android.apps.ukmovnow.ui.FavoriteActivity;
import com.sollano.android.apps.ukmovnow.ui.RecentlyWatchedActivity;
import com.sollano.android.apps.ukmovnow.ui.SearchActivity;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sun.net.httpserver.HttpsServer;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The ad settings that the API serves when the app starts, and each screen's ads by them. */
@RunWith(RobolectricTestRunner.class)
public class AdChoiceTest {
    /**
     * Reads the same preferences the app fills at start, so the tests can poll stored settings
     * instead of the network.
     */
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /** Up before each test's app starts, as the API is on a phone. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // A non-empty banner ad is the sign that the start-up fetch has been stored. Without this
        // wait, the first assertions could run against empty preferences. If the shipped banner_ad
        // were empty, this would fail with a timeout.
        waitFor("the shipped settings", () -> !prefs.getBannerAd().isEmpty());
    }

    /**
     * Starts the app again while the API serves the shipped settings with these keys replaced
     * (values in JSON), and waits until stored says that they have arrived.
     */
    private void startAppWith(BooleanSupplier stored, String... replaced) throws Exception {
        // Parsed fresh on every call, so edits from an earlier call never carry over: each call
        // starts from the shipped file.
        JsonObject settings;
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"))) {
            settings = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("settings");
        }
        // Arguments come in key/value pairs, with JSON text at odd indexes: "true" becomes a
        // boolean, "\"ourad\"" the string ourad and "\"\"" an empty string. add replaces an
        // existing member of the same name. An odd count throws at replaced[i + 1].
        for (int i = 0; i < replaced.length; i += 2) {
            settings.add(replaced[i], JsonParser.parseString(replaced[i + 1]));
        }
        // Wraps the settings in the success/msg envelope. serve stops the stub server first and
        // answers every path with this body.
        HttpsServer other = AppTestSupport.serve("{\"success\":1,\"msg\":" + settings + "}");
        try {
            // Running the application's onCreate again repeats the start-up settings fetch, now
            // against the one-off server.
            RuntimeEnvironment.getApplication().onCreate();
            waitFor("the served settings", stored);
        } finally {
            // The finally block runs even when the wait times out, so later calls and tests always
            // get the stub server back.
            other.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void servedSettingsReachTheScreens() throws Exception {
        // With the shipped settings, the favourites screen puts an AdView first in ad_container,
        // hides bannerView, and opens no dialog and no other activity.
        FavoriteActivity shipped = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        LinearLayout container = (LinearLayout) shipped.findViewById(R.id.ad_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, shipped.findViewById(R.id.bannerView).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(shipped).getNextStartedActivity());

        // Switches the favourites screen on with the own ad and empties banner_ad. isFavScreen
        // turning true shows the new settings are stored.
        startAppWith(prefs::isFavScreen, "fav_screen", "true", "fav_screen_selected_ad", "\"ourad\"", "banner_ad", "\"\"");
        FavoriteActivity flagged = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // The own-ad choice shows up as a dialog holding our_ad, while the ad container is hidden.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.our_ad));
        assertEquals(View.GONE, flagged.findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void interstitialTakesAdinCubeOrTheLinkByTheScreensChoice() throws Exception {
        // Favourites is set to the adincube choice and the search screen is switched on. The wait
        // is on the search flag.
        startAppWith(prefs::isSearchScreen, "fav_screen", "true", "fav_screen_selected_ad", "\"adincube\"",
                "search_screen", "true");
        FavoriteActivity adinCube = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // The adincube choice on favourites neither shows a dialog nor starts an activity.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(adinCube).getNextStartedActivity());

        RecentlyWatchedActivity recent = Robolectric.buildActivity(RecentlyWatchedActivity.class).setup().get();
        // Recently watched keeps its shipped settings, which make it open the own-ad link.
        assertEquals("http://media.example/api/our_ad.php", shadowOf(recent).getNextStartedActivity().getDataString());

        // SearchActivity gets a keyword extra here, as it does when started from the main screen's
        // search.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", "lost")).setup().get();
        Intent link = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://media.example/api/our_ad.php", link.getDataString());
    }
}
