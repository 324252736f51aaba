// Stand-in for the AdinCube SDK (no registry serves it here): its calls are accepted, nothing is
// fetched and no ad is shown.
package com.adincube.sdk;

import android.app.Activity;

public final class AdinCube {
    private AdinCube() {
    }

    public static void setAppKey(String appKey) {
    }

    public static final class Interstitial {
        private Interstitial() {
        }

        public static void init(Activity activity) {
        }

        public static void show(Activity activity) {
        }
    }

    public static final class Banner {
        private Banner() {
        }

        public static void load(BannerView bannerView) {
        }
    }
}
