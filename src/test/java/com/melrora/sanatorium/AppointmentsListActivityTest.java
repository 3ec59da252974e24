/*
 * Checks the appointment list screen: a day's appointments loaded after login, separators where
 * the time changes, the ShowUndispatched setting, search, choosing another date, the menu's
 * show-released and refresh items, and the return to login when there is no token. rows() reads
 * the adapter and encodes each row as a letter, so a whole layout compares as one string.
 * loadedList() and menuItem() are also used by AppointmentActivityTest.
 */
package com.melrora.sanatorium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melrora.bl.SanatoriumApp;
import com.melrora.dto.MarkProcedureAsOmittedRequest;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.viewmodels.ListSeparatorViewModel;
import com.melrora.services.impl.SanatoriumRestServiceClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class AppointmentsListActivityTest extends AppTestBase {
    /** The rows as letters: A an appointment, S a separator, E the empty-list row. */
    static String rows(AppointmentsListActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lvAppointments)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Anything that is neither an appointment nor a separator counts as E.
            rows.append(item instanceof AppointmentViewModel ? "A" : item instanceof ListSeparatorViewModel ? "S" : "E");
        }
        return rows.toString();
    }

    static MenuItem menuItem(AppointmentsListActivity activity, String title) {
        // A fresh menu is built on each call; items are matched by their visible title and only
        // handed to onOptionsItemSelected or read for their action view.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (title.equals(menu.getItem(i).getTitle()))
                return menu.getItem(i);
        throw new AssertionError(title);
    }

    static AppointmentsListActivity loadedList() {
        // Waits after login until the list has its first rows.
        AppointmentsListActivity activity = login();
        waitFor(() -> rows(activity).length() > 0);
        return activity;
    }

    @Test
    public void dayShowsAppointmentsWithSeparatorsWhereTheTimeChanges() {
        // 08:00 | 09:00 09:00 | 10:30 | 11:00 | 12:00 | 13:00 | 14:00
        assertEquals("ASAASASASASASA", rows(loadedList()));
    }

    @Test
    public void undispatchedAreLeftOutWhenTheSettingIsOff() {
        // With the setting off, the 12:00 appointment and its separator drop out, so 14 rows
        // become 12.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ShowUndispatched", false).commit();
        // 12:00 is the undispatched one
        assertEquals("ASAASASASASA", rows(loadedList()));
    }

    @Test
    public void searchFiltersAndASingleSubmittedMatchOpens() {
        AppointmentsListActivity activity = loadedList();
        SearchView searchView = (SearchView) menuItem(activity, "Поиск").getActionView();
        // Passing false filters without submitting; no appointment matches, so only the empty-list
        // row remains.
        searchView.setQuery("никого", false);
        assertEquals("E", rows(activity));
        ListView listView = (ListView) activity.findViewById(R.id.lvAppointments);
        TextView empty = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.tvTitle);
        assertEquals("Назначений не найдено", empty.getText().toString());
        assertEquals(Color.BLACK, empty.getCurrentTextColor());

        // Submitting with a single match opens it at once, and the intent carries both its
        // prescription and schedule item ids.
        searchView.setQuery("Попов", true);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(103, opened.getLongExtra(AppointmentActivity.PRESCRIPTION_ID, 0));
        assertEquals(503, opened.getLongExtra(AppointmentActivity.SCHEDULE_ITEM_ID, 0));
    }

    @Test
    public void anotherDateShowsThatDaysProcedures() {
        AppointmentsListActivity activity = loadedList();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls the month and year over at their ends, so tomorrow is valid on any
        // day.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        activity.findViewById(R.id.tvSelectedDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(activity).equals("A"));
        AppointmentViewModel item = (AppointmentViewModel) ((ListView) activity.findViewById(R.id.lvAppointments)).getAdapter().getItem(0);
        assertEquals("Соколова Ирина Павловна", item.getTitle());
    }

    @Test
    public void hidingReleasedDropsThem() {
        AppointmentsListActivity activity = loadedList();
        activity.onOptionsItemSelected(menuItem(activity, "Показывать отпущенные"));
        // The 08:00 appointment and its separator both go, leaving the list to start with the two
        // 09:00 rows.
        assertEquals("AASASASASASA", rows(activity));
    }

    @Test
    public void refreshShowsWhatChangedOnTheServer() throws Exception {
        AppointmentsListActivity activity = loadedList();
        // Position 2 is the first 09:00 appointment, after the 08:00 row and its separator.
        AppointmentViewModel first = (AppointmentViewModel) ((ListView) activity.findViewById(R.id.lvAppointments)).getAdapter().getItem(2);
        SanatoriumRestServiceClient otherDevice = new SanatoriumRestServiceClient(server.getUrl());
        otherDevice.login("petrov", "2222", "other");
        otherDevice.MarkProcedureAsOmitted(new MarkProcedureAsOmittedRequest(first.getProcedure()));

        activity.onOptionsItemSelected(menuItem(activity, "Обновить"));
        waitFor(() -> ((AppointmentViewModel) ((ListView) activity.findViewById(R.id.lvAppointments)).getAdapter().getItem(2)).isPatientOmitted());
    }

    @Test
    public void listWithoutLoginGoesBackToLogin() {
        // Clears the token of the shared service, so the list opens with no session.
        SanatoriumApp.getInstance().getService(RuntimeEnvironment.getApplication()).resetToken();
        AppointmentsListActivity activity = Robolectric.buildActivity(AppointmentsListActivity.class).setup().get();
        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
