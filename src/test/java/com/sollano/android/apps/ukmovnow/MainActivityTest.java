/*
 * Exercises MainActivity's screens: title and tabs, the movie, recently added and upcoming lists,
 * the filter and search dialogs, the TV-show drill-down through the fragment back stack, and the
 * list/grid setting. Each test starts the stub server and calls launch. answerDialog fills the
 * latest dialog's text fields in view-tree order and presses its positive button. containerList
 * idles the looper and reads the list of the fragment in R.id.container. The filter, the TV-tab
 * search and the show drill-down put their results there.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.clickRow;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.firstImage;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.rows;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.tabList;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity_TVShows;
import com.sollano.android.apps.ukmovnow.ui.MainActivity;
import com.sollano.android.apps.ukmovnow.ui.SearchActivity;
import com.sollano.android.apps.ukmovnow.ui.SettingsActivity;
import com.sollano.android.apps.ukmovnow.ui.TrailerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by launch. containerList and the tests read the current main screen through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StubServer.start();
    }

    private MainActivity launch() {
        // Calling launch again replaces main with a new activity, which the grid test needs to see
        // the new setting.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private ListView containerList(int listId) {
        // Idling commits pending fragment transactions first. Without it, findFragmentById could
        // still return the previous fragment or none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return (ListView) shown.getView().findViewById(listId);
    }

    /** Fills the latest dialog's fields in order and presses its positive button. */
    private void answerDialog(String... fields) {
        // The cast fails if the latest dialog is not a support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> edits = new ArrayList<>();
        collectEdits(dialog.getWindow().getDecorView(), edits);
        // The values fill the first fields in layout order. Later fields keep whatever they held,
        // and more values than fields throws.
        for (int i = 0; i < fields.length; i++) {
            edits.get(i).setText(fields[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button, such as a fragment change or a started
        // intent, run before the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void collectEdits(View view, List<EditText> out) {
        // A depth-first walk, so fields are found in layout order. An EditText's own children are
        // not searched. AutoCompleteTextView counts as an EditText.
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherShowsTitleTabsAndMovies() {
        launch();
        assertEquals("UK Movies Now", main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Four tabs, with TVShows last at index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals("TVShows", tabs.getTabAt(3).getText());
        assertEquals(7, rows(tabList(main, 0, R.id.channel_list)).size());
        assertEquals("Iron Harbour | Action | UK | 2019-03-14 | 118 min | \u2661", rows(tabList(main, 0, R.id.channel_list)).get(0));
        // The first movie's image is loaded, not taken from a resource, so getCreatedFromResId is
        // -1.
        assertEquals(-1, shadowOf(firstImage(tabList(main, 0, R.id.channel_list), R.id.channel_img)).getCreatedFromResId());
    }

    @Test
    public void recentlyAddedAndUpcomingTabs() {
        launch();
        assertEquals(Arrays.asList("Paper Lanterns", "The Lost Umbrella", "Monsoon Run"),
                Arrays.asList(rows(tabList(main, 1, R.id.channel_list)).stream().map(r -> r.split(" \\| ")[0]).toArray()));
        ListView upcoming = tabList(main, 2, R.id.channel_list);
        // Upcoming rows show an empty middle cell between the title and the date.
        assertEquals("Winter Signal |  | 2027-02-12", rows(upcoming).get(0));
        // Clicking an upcoming row opens TrailerActivity with its trailer_link, which then plays
        // that link in trailer_video.
        clickRow(upcoming, 0);
        Intent trailer = shadowOf(main).getNextStartedActivity();
        assertEquals(TrailerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("http://media.example/trailers/winter_signal.mp4", trailer.getStringExtra("trailer_link"));
        TrailerActivity screen = Robolectric.buildActivity(TrailerActivity.class, trailer).setup().get();
        VideoView video = (VideoView) screen.findViewById(R.id.trailer_video);
        assertEquals("http://media.example/trailers/winter_signal.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void filterOpensFilteredMovies() {
        launch();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // Only the second and fourth fields are filled. The result is the single UK movie from
        // 2023.
        answerDialog("", "uk", "", "2023");
        assertEquals(Arrays.asList("Paper Lanterns | Drama | UK | 2023-12-08 | 107 min | \u2661"), rows(containerList(R.id.channel_list)));
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // The first field "1" with the third "HD" leaves only Iron Harbour.
        answerDialog("1", "", "HD", "");
        assertEquals(1, rows(containerList(R.id.channel_list)).size());
        assertTrue(rows(containerList(R.id.channel_list)).get(0).startsWith("Iron Harbour"));
        shadowOf(main).clickMenuItem(R.id.action_filter);
        answerDialog("3");
        assertEquals(2, rows(containerList(R.id.channel_list)).size());
    }

    /**
     * Counts the receivers registered for the list-update action, to see whether a popped list
     * leaves one behind.
     */
    private static int updateReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.livetv.android.livetv.uktvnow.UPDATE_LISTS")).size();
    }

    @Test
    public void aListLeftBeforeItLoadsAndOneBackFromTheBackStack() {
        launch();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        answerDialog("", "uk");
        // Taken while only the first filter's list is on the back stack.
        int receivers = updateReceivers();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        answerDialog("", "us");
        ListView left = containerList(R.id.channel_list);
        // Back pops the second filter's list before the test reads its rows. The left list still
        // loads its two US movies.
        main.onBackPressed();
        assertEquals(Arrays.asList("Night Courier", "The Lost Umbrella"),
                Arrays.asList(rows(left).stream().map(r -> r.split(" \\| ")[0]).toArray()));
        // The count is back to its value with one filtered list, so the popped list leaves no
        // receiver registered.
        assertEquals(receivers, updateReceivers());
    }

    @Test
    public void filterCategoryTakesAtMostNineDigits() {
        launch();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // Eleven nines are cut to nine digits, giving cat_id 999999999, which fits in an int.
        answerDialog("99999999999");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(999999999, shown.getArguments().getInt("cat_id"));
    }

    @Test
    public void searchDialogSuggestsEarlierKeywords() {
        launch();
        for (String word : new String[]{"lost", "night"}) {
            shadowOf(main).clickMenuItem(R.id.action_search);
            answerDialog(word);
            // Each search's SearchActivity is built from the intent main started, as a real search
            // would open it, before the next search runs.
            Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        }
        shadowOf(main).clickMenuItem(R.id.action_search);
        List<EditText> edits = new ArrayList<>();
        collectEdits(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edits);
        AutoCompleteTextView keyword = (AutoCompleteTextView) edits.get(0);
        // Typing "n" matches "night" but not "lost", so exactly one suggestion appears.
        keyword.setText("n");
        waitFor("suggestions", () -> keyword.getAdapter().getCount() == 1);
        assertEquals("night", keyword.getAdapter().getItem(0));
    }

    @Test
    public void searchLooksForMoviesOrTvShowsByTab() {
        launch();
        shadowOf(main).clickMenuItem(R.id.action_search);
        answerDialog("lost");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("lost", search.getStringExtra("keyword"));

        // Makes the TV shows tab current. A search there shows its results in the container
        // instead of starting SearchActivity.
        tabList(main, 3, R.id.tvshow_list);
        shadowOf(main).clickMenuItem(R.id.action_search);
        answerDialog("kitchen");
        assertEquals(Arrays.asList("Kitchen Rivals | 1 Seasons"), rows(containerList(R.id.tvshow_list)));
    }

    @Test
    public void tvShowsDrillDownToEpisodePlayer() {
        launch();
        ListView shows = tabList(main, 3, R.id.tvshow_list);
        assertEquals("Harbour Lights | 2 Seasons", rows(shows).get(0));
        clickRow(shows, 0);
        assertEquals(Arrays.asList("Season 1 | 3 Episodes", "Season 2 | 2 Episodes"), rows(containerList(R.id.tvshow_list)));
        clickRow(containerList(R.id.tvshow_list), 1);
        ListView episodes = containerList(R.id.tvshow_list);
        assertEquals(2, rows(episodes).size());
        // Row 1 of season 2's episodes starts the episode player with pkId 22.
        clickRow(episodes, 1);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(ExoMediaPlayerActivity_TVShows.class.getName(), player.getComponent().getClassName());
        assertEquals("22", ((Episode) player.getParcelableExtra("episode")).getPkId());
        // The first back pops the episode list, leaving the two-row season list.
        main.onBackPressed();
        assertEquals(2, rows(containerList(R.id.tvshow_list)).size());
        main.onBackPressed();
        // The second back pops the season list. Idling commits that pop, so the container is
        // empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void gridSettingTakesEffect() {
        launch();
        // In the default list layout, the movie list has no top padding.
        assertEquals(0, tabList(main, 0, R.id.channel_list).getPaddingTop());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((ListPreference) screen.findPreference("s_UISettings")).setValue("Grid");
        // setValue on the ListPreference writes the choice to default shared preferences, where
        // the app reads it.
        assertEquals("Grid", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("s_UISettings", "List"));
        launch();
        // After a new launch, the movie list picks up the grid layout's top padding and still
        // shows all seven movies.
        assertTrue(tabList(main, 0, R.id.channel_list).getPaddingTop() > 0);
        assertEquals(7, rows(tabList(main, 0, R.id.channel_list)).size());
    }
}
