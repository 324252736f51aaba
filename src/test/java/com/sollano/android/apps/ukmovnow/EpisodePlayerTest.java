/*
 * Drives ExoMediaPlayerActivity_TVShows the way an episode list starts it. start puts an Episode
 * holding only a pkId, plus an optional source_number, into the intent. It then sets the activity
 * up and waits until the fetched links give the inner platform VideoView a URI. The tests act
 * through that view's shadow (prepared, error listeners, media keys) and through the player's
 * buttons. They check stream URIs, button colours, toasts, dialogs, started intents, the recently
 * watched and favourites tabs, and the playback positions saved in ComplexPreferences. controller
 * is kept so that pause().stop() can run the player's stop-time work.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.rows;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.tabList;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.model.VideoList;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity_TVShows;
import com.sollano.android.apps.ukmovnow.ui.FavoriteActivity;
import com.sollano.android.apps.ukmovnow.ui.RecentlyWatchedActivity;
import com.sollano.android.apps.ukmovnow.ui.TrailerActivity;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.ComplexPreferences;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EpisodePlayerTest {
    /**
     * Replaced on every start call, so pause().stop() always acts on the latest player.
     */
    private ActivityController<ExoMediaPlayerActivity_TVShows> controller;
    private ExoMediaPlayerActivity_TVShows player;
    /**
     * The platform view inside the exomedia widget. Its shadow records the URI, listeners and
     * position the tests read.
     */
    private android.widget.VideoView screen;

    /** Up before each test's app starts, so that the served settings arrive. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Starts the player as an episode list does, and waits for it to load a stream. */
    private void start(String pkId, String sourceNumber) {
        Episode episode = new Episode();
        // Only the pkId is set; the player fetches the rest of the episode's data from the server
        // by it.
        episode.setPkId(pkId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoMediaPlayerActivity_TVShows.class)
                .putExtra("episode", episode);
        // With no source_number extra, the player chooses the source itself. The first test
        // expects the 720 stream in that case.
        if (sourceNumber != null) {
            intent.putExtra("source_number", sourceNumber);
        }
        controller = Robolectric.buildActivity(ExoMediaPlayerActivity_TVShows.class, intent).setup();
        player = controller.get();
        screen = (android.widget.VideoView) ((VideoView) player.findViewById(R.id.video_player)).getChildAt(0);
        // The URI is set only after the links arrive from the server. Reading it earlier would
        // give null.
        waitFor("a stream", () -> shadowOf(screen).getVideoURIString() != null);
    }

    private void prepared() {
        // Sends the prepared event with a null player. After this the view plays and accepts
        // seeks.
        shadowOf(screen).getOnPreparedListener().onPrepared(null);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so consecutive calls see consecutive started
        // activities.
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void fetchesLinksPlaysSourceTwoAndListsTheSeason() {
        start("12", null);
        assertEquals("http://media.example/streams/harbour_lights_s1e2_720.mp4", shadowOf(screen).getVideoURIString());
        // The chosen quality's button is highlighted in colorAccentDark.
        assertEquals(player.getResources().getColor(R.color.colorAccentDark),
                ((Button) player.findViewById(R.id.btn720)).getCurrentTextColor());
        // The season's three episodes fill the player's own list.
        assertEquals(3, rows((ListView) player.findViewById(R.id.channel_list)).size());

        RecentlyWatchedActivity recent = Robolectric.buildActivity(RecentlyWatchedActivity.class).setup().get();
        // Tab 1 of recently watched holds episodes. The one just started heads it, with an empty
        // heart.
        assertEquals("Low Tide | Episode 2 | 2024-01-15 | \u2661",
                rows(tabList(recent, 1, R.id.tvshow_list)).get(0));
    }

    @Test
    public void fallsBackToTheSourceThatExists() {
        // Episode 32 is asked for source 1 but has only the 720 link, so the player uses that and
        // highlights btn720.
        start("32", "1");
        assertEquals("http://media.example/streams/kitchen_rivals_s1e2_720.mp4", shadowOf(screen).getVideoURIString());
        assertEquals(player.getResources().getColor(R.color.colorAccentDark),
                ((Button) player.findViewById(R.id.btn720)).getCurrentTextColor());
    }

    @Test
    public void aStreamThatFailsAgainAfterItsReloadShowsTheError() {
        start("11", null);
        MediaPlayer.OnErrorListener failed = shadowOf(screen).getOnErrorListener();
        // The first error makes the player reload the stream, which installs a new error listener.
        // The wait checks that the listener object has changed.
        failed.onError(null, 1, 0);
        waitFor("the reload", () -> shadowOf(screen).getOnErrorListener() != failed);
        // An error on the reloaded stream is not retried: the error overlay appears and the loader
        // is hidden.
        shadowOf(screen).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.error_overlay).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void startedWithoutAnEpisodeSaysSoAndStopsQuietly() {
        // With no episode extra, the player shows the app's error toast, spelled as the app spells
        // it.
        controller = Robolectric.buildActivity(ExoMediaPlayerActivity_TVShows.class).setup();
        assertEquals("Somthing went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // Pausing and stopping the player that never loaded a stream must finish without an
        // exception.
        controller.pause().stop();
    }

    @Test
    public void qualityButtonsExternalPlayerAndPromo() {
        start("11", null);
        // The 360 button finishes this player and starts a new one for the same episode, with
        // source_number "1".
        player.findViewById(R.id.btn360).performClick();
        assertTrue(player.isFinishing());
        Intent restart = nextStarted();
        assertEquals("1", restart.getStringExtra("source_number"));
        assertEquals("11", ((Episode) restart.getParcelableExtra("episode")).getPkId());

        player.findViewById(R.id.changeplayer).performClick();
        // The external player's intent is started asynchronously, so the test waits for it before
        // reading it.
        waitFor("the external player", () -> shadowOf(player).peekNextStartedActivity() != null);
        Intent external = nextStarted();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://media.example/streams/harbour_lights_s1e1_720.mp4", external.getDataString());

        // The trailer button sets the trailer flag in preferences and starts TrailerActivity. With
        // no trailer link in the intent, TrailerActivity toasts and finishes.
        player.findViewById(R.id.watch_trailer).performClick();
        Intent promo = nextStarted();
        assertEquals(TrailerActivity.class.getName(), promo.getComponent().getClassName());
        assertTrue(new AppPreferences(player).isTrailerActivity());
        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, promo).setup().get();
        assertTrue(trailer.isFinishing());
        assertEquals("No trailer to show right now!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullscreenAndMediaKeys() {
        start("11", null);
        prepared();
        player.findViewById(R.id.btn_full).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.hidable).getVisibility());
        // -1 is MATCH_PARENT, so in fullscreen the player fills the height while hidable is gone.
        // The menu key brings hidable back.
        assertEquals(-1, player.findViewById(R.id.player_container).getLayoutParams().height);
        player.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.hidable).getVisibility());

        assertTrue(screen.isPlaying());
        // The play/pause key toggles playback each time it is pressed.
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        assertFalse(screen.isPlaying());
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        assertTrue(screen.isPlaying());
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null);
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null);
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND, null);
        // Fast forward, fast forward and rewind net one step, and the position is 10000, so each
        // step moves 10000 ms.
        assertEquals(10000, screen.getCurrentPosition());
    }

    @Test
    public void savesThePositionOnStopAndResumesIt() {
        start("21", null);
        prepared();
        // One fast-forward step puts the position at 10000, and stopping saves it.
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null);
        controller.pause().stop();
        start("21", null);
        prepared();
        // Starting episode 21 again resumes at the saved 10000.
        assertEquals(10000, screen.getCurrentPosition());
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null);
        controller.pause().stop();

        VideoList saved = ComplexPreferences.getComplexPreferences(player, "mypref", Context.MODE_PRIVATE)
                .getObject("PlayBack_Video_List", VideoList.class);
        // After the second stop at 20000, the saved list still has one entry: the episode's entry
        // is updated, not appended.
        assertEquals(1, saved.getVideos().size());
        assertEquals(20000, saved.getVideos().get(0).getPlayBackLocation());
    }

    @Test
    public void favouritesTabListsOnlyTheHeartedEpisode() {
        // Episodes 11, 12 and 13 are started in turn, and only 12 gets the heart. Earlier players
        // are not stopped.
        start("11", null);
        start("12", null);
        player.findViewById(R.id.is_fav).performClick();
        start("13", null);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(Arrays.asList("Low Tide | Episode 2 | 2024-01-15 | \u2665"),
                rows(tabList(favorites, 1, R.id.channel_list)));
    }

    @Test
    public void favouriteToggleAndTheOwnAdOnStop() {
        start("31", null);
        player.findViewById(R.id.is_fav).performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // The current episode is row 0 of the player's list, and its heart fills at once.
        assertTrue(rows((ListView) player.findViewById(R.id.channel_list)).get(0).endsWith("\u2665"));
        player.findViewById(R.id.is_fav).performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());

        AppPreferences settings = new AppPreferences(player);
        // Waits until the start-up settings are stored, so that the fetch cannot later overwrite
        // the values set next.
        waitFor("the served settings", () -> !settings.getBannerAd().isEmpty());
        settings.setPlayerScreen(true);
        settings.setInterAd("ca-app-pub-unit");
        settings.setPlayerScreenSelectedAd("ourad");
        controller.pause().stop();
        // With the player screen on and the own ad chosen, stopping the player shows the own-ad
        // dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.our_ad));
    }
}
