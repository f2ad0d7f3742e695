package com.work.instagram.follow.unfollow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import apiserver.ApiServer;

import com.work.instagram.follow.unfollow.activity.LoginActivity;
import com.work.instagram.follow.unfollow.activity.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app under Robolectric against the stand-in API server, started on a free port with the
 * graph of src/test/resources/graph.json ("me" follows mutual1-3 and unfollow1-13; mutual1-3 and
 * ghost1-2 follow "me") and pages of four users.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInServer {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 gives a free port, so each test gets a new server and base URL; a page size of 4
        // makes every list span several pages.
        server = new ApiServer("src/test/resources/graph.json", 0, 4);
        System.setProperty("api.base.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the background threads post to the UI thread until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all; each round runs what is queued on the main looper, then sleeps 20 ms
        // so the background threads can move on. The condition is tried at least once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    protected static Callable<Boolean> finishing(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }

    /** Fills in the launcher screen and presses log in. */
    protected LoginActivity logIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("me");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and starts the home screen that log-in opens, after its sync has finished. */
    protected MainActivity home() throws Exception {
        LoginActivity login = logIn("secret");
        waitFor(finishing(login));
        // The intent that log-in started can be taken only once; a second read gives null.
        return sync(shadowOf(login).getNextStartedActivity());
    }

    /** Starts the home screen, whose start syncs the four tables with the server. */
    protected MainActivity sync(Intent intent) throws Exception {
        // Without this, an earlier toast with the same text would end the wait at once.
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(toast(app.getString(R.string.login_again_tip)));
        return main;
    }

    /** Clicks a home tile and starts the screen that it opens. */
    protected <T extends Activity> T open(MainActivity main, int tile, Class<T> type) {
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails here when the tile started nothing, as on an empty table.
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view with id viewId in the list's row at position. */
    protected static View row(Activity screen, int position, int viewId) {
        // Runs pending layout first; the row must be bound, else findViewHolderForAdapterPosition
        // gives null and this throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }
}
