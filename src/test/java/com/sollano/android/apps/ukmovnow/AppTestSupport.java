package com.sollano.android.apps.ukmovnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    /**
     * Waits for a Snackbar on the activity, or a toast, that shows the text. The clock moves on, so
     * that queued Snackbars take their turn.
     */
    public static void waitForMessage(Activity activity, String text) {
        waitFor("message " + text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return texts(activity.getWindow().getDecorView()).contains(text)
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
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/server.p12")) {
            keys.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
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
