/*
 * Hosts a single ChannelListFragment in a bare activity and checks the message it shows for each
 * kind of server answer. The answers are an empty match from the stub server, an error JSON or a
 * non-JSON body from a server started by AppTestSupport.serve, and no server at all. tearDown
 * stops any such one-off server and starts the stub server again, so later tests find it running.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.waitForMessage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sollano.android.apps.ukmovnow.fragments.ChannelListFragment;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The lists' messages for each kind of answer. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {
    private HttpsServer other;

    @After
    public void tearDown() {
        if (other != null) {
            other.stop(0);
        }
        StubServer.start();
    }

    /** A movie list of the category, shown alone so that its message is the only one. */
    private AppCompatActivity launch(int catId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putInt("cat_id", catId);
        ChannelListFragment list = new ChannelListFragment();
        list.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its load has begun before
        // waitForMessage starts looking.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return host;
    }

    @Test
    public void noMatchSaysNothingToShow() {
        StubServer.start();
        // Category 9 gets an answer with no movies from the stub server.
        waitForMessage(launch(9), "No movie to show right now!");
    }

    @Test
    public void refusedAnswerSaysNotAuthorized() throws Exception {
        other = AppTestSupport.serve("{\"error\":\"Not authorized\"}");
        // A JSON body whose error is "Not authorized" gives the authorization message rather than
        // the generic failure.
        waitForMessage(launch(0), "Not Authorized user. Please contact at contact@streams.example");
    }

    @Test
    public void bodyThatIsNotJsonSaysSomethingWentWrong() throws Exception {
        other = AppTestSupport.serve("<html>Internal error</html>");
        waitForMessage(launch(0), "Somthing went wrong. Please try again.");
    }

    @Test
    public void serverNotRunningSaysNoInternet() {
        StubServer.stop();
        // With nothing listening, the request fails to connect, which the list reports as no
        // Internet.
        waitForMessage(launch(0), "No Internet.");
    }
}
