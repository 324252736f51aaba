/*
 * Static helpers used across the screens: a hex SHA-256 request token, a message shown as a
 * Snackbar or a toast, opening a link or the app's own ad through ACTION_VIEW intents, and reading
 * the device's ANDROID_ID. The class keeps no state between calls. openOurAd builds a new dialog
 * on the given activity and shows it each time it is called.
 */
package com.sollano.android.apps.ukmovnow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.UkMOVNow;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the screens: request tokens, messages, links, the app's own ad and the device
 * id.
 */
public class AppUtils {

    /**
     * The app-token header sent with a request: the SHA-256 of the url followed by the key, in hex.
     */
    public static String createRequestToken(Context context, String url, String key) {
        try {
            // The url and key are joined before hashing, so the token changes if either one
            // changes. UTF-8 fixes the bytes whatever the device's default charset is.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((url + key).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads each byte to two lowercase hex digits, and a negative byte such as
                // -1 prints as "ff". The 32-byte digest therefore yields a 64-character token.
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both are checked exceptions that arise only when SHA-256 or UTF-8 is unavailable on
            // the platform. They are rethrown unchecked rather than turned into a null token.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A Snackbar on the given view. Callbacks that arrive after a fragment lost its view pass null,
     * and the message is then shown as a toast.
     */
    public static void showMessage(View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            // The application context is used because no view, and so no activity, is at hand in
            // this branch.
            Toast.makeText(UkMOVNow.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static void openLink(Activity activity, String link) {
        // The system chooses the app that handles the intent from the link's scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Shows the app's own ad in a dialog: its image opens the ad's page, the close button
     * dismisses it.
     */
    public static void openOurAd(final Activity activity) {

        // Empty or failing image loads fall back to no_img. RGB_565 uses two bytes per pixel
        // instead of four, and the image fades in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // inflate the layout
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.our_ad_dialog, null, false);
        // create() returns the dialog without showing it. This lets the close listener below
        // capture it before setView and show are called.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        ImageButton btnClose = (ImageButton) dialogLayout.findViewById(R.id.btnClose);
        final ImageView img_our_ad = (ImageView) dialogLayout.findViewById(R.id.our_ad);

        // The image loads asynchronously into img_our_ad, and the dialog is shown without waiting
        // for it.
        ImageLoader.getInstance().displayImage("http://media.example/api/our_ad.png", img_our_ad, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                }
        );
        img_our_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://media.example/api/our_ad.php")));
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is final so the anonymous listener can reach it.
                dialog.dismiss();
            }
        });
        // The layout must be set before show for it to appear in the dialog.
        dialog.setView(dialogLayout);
        dialog.show();
    }

    public static String getDeviceId(Context context) {
        // The value is read from Settings.Secure, so no permission is needed.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
