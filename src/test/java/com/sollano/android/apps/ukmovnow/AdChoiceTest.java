package com.sollano.android.apps.ukmovnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sollano.android.apps.ukmovnow.ui.FavoriteActivity;
import com.sollano.android.apps.ukmovnow.ui.RecentlyWatchedActivity;
import com.sollano.android.apps.ukmovnow.ui.SearchActivity;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Each screen's banner and interstitial choice, through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdChoiceTest {
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        StubServer.start();
        prefs.setInterAd("http://media.example/api/our_ad.php");
    }

    @Test
    public void bannerIsAddedOnlyWhenAUnitIdIsStored() {
        FavoriteActivity none = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.ad_container).getVisibility());

        prefs.setBannerAd("ca-app-pub-banner");
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        LinearLayout container = (LinearLayout) favorites.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, favorites.findViewById(R.id.bannerView).getVisibility());
    }

    @Test
    public void interstitialOpensOwnAdAdinCubeOrLinkWhenTheScreenFlagIsSet() {
        FavoriteActivity unflagged = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertNull(shadowOf(unflagged).getNextStartedActivity());

        prefs.setFavScreen(true);
        prefs.setFavScreenSelectedAd("ourad");
        Robolectric.buildActivity(FavoriteActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.our_ad));

        prefs.setFavScreenSelectedAd("adincube");
        ShadowDialog.reset();
        FavoriteActivity adinCube = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(adinCube).getNextStartedActivity());

        RecentlyWatchedActivity recent = Robolectric.buildActivity(RecentlyWatchedActivity.class).setup().get();
        assertEquals("http://media.example/api/our_ad.php", shadowOf(recent).getNextStartedActivity().getDataString());

        prefs.setSearchScreen(true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", "lost")).setup().get();
        Intent link = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://media.example/api/our_ad.php", link.getDataString());
    }
}
