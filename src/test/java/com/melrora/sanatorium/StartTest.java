/*
 * Starts SanatoriumServer on a free port, points the remoteServerUrl setting at it, and launches
 * whatever activity the package's launch intent names. It checks that the screen is shown and
 * prints its visible view tree to standard output.
 */
package com.melrora.sanatorium;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrora.server.SanatoriumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the server stand-in on a free port, then the launcher activity, printing what
 * its first screen shows. Run alone with: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherActivityShowsItsScreen() throws Exception {
        // Port 0 lets the system choose a free port, and getUrl() reports the URL to use.
        SanatoriumServer server = new SanatoriumServer(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("remoteServerUrl", server.getUrl()).commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the test does not name the launcher activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        print(activity.findViewById(android.R.id.content));
        server.stop();
    }

    /**
     * Prints depth first; a view that is not shown is skipped along with its children, and a
     * TextView prints its hint when its text is empty.
     */
    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": " + (textView.length() > 0 ? textView.getText() : textView.getHint()));
        } else
            System.out.println(view.getClass().getSimpleName());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
