/*
 * Base for Robolectric screen tests. Before each test it starts a new server, points the
 * remoteServerUrl preference at it and empties the list of the day that list models share; after
 * each test it stops the server. Helpers advance the main looper while background work runs, wait
 * for a started activity or a titled dialog, and log in through the real login screen.
 */
package com.melrora.sanatorium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.melrora.bl.models.AppointmentsModel;
import com.melrora.server.SanatoriumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens against the server stand-in, started anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SanatoriumServer server;

    @Before
    public void startServer() throws Exception {
        server = new SanatoriumServer(0);
        setServerUrl(server.getUrl());
        // The list of the day is kept by every list model alike, across screens.
        new AppointmentsModel(null).clearItems();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setServerUrl(String url) {
        // commit writes synchronously, so the URL is stored before a screen's onResume reads the
        // settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("remoteServerUrl", url).commit();
    }

    /** Runs the main looper, with the background operations going on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second limit overall; each round advances the looper clock by 20 ms and sleeps 10
        // ms of real time so background threads can post their results.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Checked before each round, so a condition that never holds fails with timed out
            // instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent waitForStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the first non-null one is the
        // one returned.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the shown dialog with that title. */
    protected static AlertDialog waitForDialog(String title) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            // Scans every dialog shown so far and keeps only one still showing with a matching
            // title; if several match, the last wins.
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs)
                if (dialog.isShowing() && dialog instanceof AlertDialog
                        && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                    found[0] = (AlertDialog) dialog;
            return found[0] != null;
        });
        return found[0];
    }

    protected static LoginActivity loginScreen(String login, String password) {
        // setup runs the lifecycle through resume, so the presenter exists before the fields are
        // filled and the button is clicked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // The click starts the login in the background; callers wait for its outcome.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /** Logs in through the login screen and opens the list screen it starts. */
    protected static AppointmentsListActivity login() {
        // These credentials have to be ones the server accepts, or no activity starts and waitFor
        // times out.
        Intent list = waitForStarted(loginScreen("ivanova", "1111"));
        // The list screen is built from the intent the login screen started, so it gets the same
        // extras.
        return Robolectric.buildActivity(AppointmentsListActivity.class, list).setup().get();
    }
}
