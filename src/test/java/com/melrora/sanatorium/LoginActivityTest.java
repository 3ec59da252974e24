/*
 * Runs the login screen against the test server. A correct login shows a progress dialog and opens
 * the appointment list, a wrong password shows the server's message in a dialog and stays on the
 * screen, and a server URL set in the settings screen is the one the login call uses.
 */
package com.melrora.sanatorium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.EditTextPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {
    @Test
    public void goodLoginShowsProgressAndOpensTheList() {
        Intent next = waitForStarted(loginScreen("ivanova", "1111"));
        assertEquals(AppointmentsListActivity.class.getName(), next.getComponent().getClassName());
        // The first dialog shown is the progress one, and by the time the list starts it is
        // closed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Проверка прав доступа", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndStays() {
        LoginActivity activity = loginScreen("ivanova", "wrong");
        AlertDialog dialog = waitForDialog("Вход невозможен");
        assertEquals("Неверное имя пользователя или пароль", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverUrlSetInSettingsIsWhereCallsGo() {
        String url = server.getUrl();
        // Points first at an address that is not the test server, then restores the real URL
        // through the settings screen's preference; the login succeeding shows the URL is taken
        // from that setting.
        setServerUrl("http://127.0.0.1:1/SanatoriumMobile/rest/");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("remoteServerUrl")).setText(url);
        settings.finish();

        Intent next = waitForStarted(loginScreen("ivanova", "1111"));
        assertEquals(AppointmentsListActivity.class.getName(), next.getComponent().getClassName());
    }
}
