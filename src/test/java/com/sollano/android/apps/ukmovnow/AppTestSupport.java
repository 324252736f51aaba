package com.sollano.android.apps.ukmovnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollano.android.apps.ukmovnow.adapter.TabPagerAdapter;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;
import stubserver.StubServer;

/** Waits, looks and serves for the app's Robolectric tests. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        if (!AppHost.waitFor(condition, 10000)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Waits until the list shows at least one row and returns each row's texts. */
    public static List<String> rows(ListView list) {
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", AppHost.texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The list in the fragment of the activity's tab, which is made the current one. */
    public static ListView tabList(Activity activity, int tab, int listId) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        return (ListView) ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(listId);
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a Snackbar on the activity, or a toast, that shows the text. The clock moves on, so
     * that queued Snackbars take their turn.
     */
    public static void waitForMessage(Activity activity, String text) {
        waitFor("message " + text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return AppHost.texts(activity.getWindow().getDecorView()).contains(text)
                    || text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Waits until the image of the list's first shown row has loaded, and returns its drawable. */
    public static Drawable firstImage(ListView list, int imageId) {
        waitFor("an image", () -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.loader).getVisibility() == View.GONE
                && ((ImageView) list.getChildAt(0).findViewById(imageId)).getDrawable() != null);
        return ((ImageView) list.getChildAt(0).findViewById(imageId)).getDrawable();
    }

    /** Replaces the stand-in server on 127.0.0.1:443 by one that answers every request with body. */
    public static HttpsServer serve(String body) throws Exception {
        StubServer.stop();
        HttpsServer server = StubServer.https(Paths.get("stubs/server"));
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
