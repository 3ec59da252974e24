/*
 * Drives the appointment screen end to end. Each test loads the appointment list and taps a
 * procedure row, which captures the intent the list starts. It then builds AppointmentActivity
 * from that intent and waits for its loading by watching progress dialogs. Tests click the
 * dispatch button, answer the dialogs that follow, and check the finish result code and the toast.
 * Several then read the outcome back through a second client logged in as another user, so the
 * checks see what the server stored rather than what the screen shows. The list and the captured
 * intent are fields shared within a test: the intent is reused to reopen the screen and to hand
 * its result back to the list.
 */
package com.melrora.sanatorium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.dto.ScheduleItem;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.services.impl.SanatoriumRestServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so that the list lays out every section's rows. */
@Config(qualifiers = "h2000dp")
public class AppointmentActivityTest extends AppTestBase {
    /**
     * Loaded again before every test by openList; open() and the row lookups read its list view.
     */
    private AppointmentsListActivity list;
    /**
     * Set by open() to the intent the list started for the last tapped row.
     */
    private Intent opened;

    @Before
    public void openList() {
        list = AppointmentsListActivityTest.loadedList();
    }

    /**
     * Counts every progress dialog shown so far, open or closed, so the count only grows within a
     * test and a new operation shows up as an increase.
     */
    private static long progressDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** Waits until a new run of listened operations has shown its progress and ended. */
    private static void waitForOperations(long progressDialogsBefore) {
        // Both conditions are needed, because checking only that none is showing would pass at
        // once, before the operation has started. For example, with 2 progress dialogs before, it
        // waits until at least 3 have been shown and none of them is still open.
        waitFor(() -> progressDialogs() > progressDialogsBefore
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps the procedure's row in the list and opens the appointment screen it asks for. */
    private AppointmentActivity open(long prescriptionId) {
        ListView listView = (ListView) list.findViewById(R.id.lvAppointments);
        int row = row(prescriptionId);
        // performItemClick needs a real row view, so the adapter builds one for the position, and
        // the prescription id is passed as the row id.
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, prescriptionId);
        // The list's start request is only recorded, so the test builds the activity from it
        // itself.
        opened = shadowOf(list).getNextStartedActivity();
        // The snapshot is taken before setup, because setup starts the screen's loading and its
        // progress dialog.
        long before = progressDialogs();
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class, opened).setup().get();
        waitForOperations(before);
        return activity;
    }

    private static Button button(Activity activity, int id) {
        return (Button) activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        // Use only for clicks that start an operation with a progress dialog; without a new dialog
        // the wait is never met.
        long before = progressDialogs();
        activity.findViewById(id).performClick();
        waitForOperations(before);
    }

    /**
     * The screen ends by finishing with RESULT_RELEASED for every action tested here, and the
     * toast text tells which action was done.
     */
    private static void waitForRelease(AppointmentActivity activity, String message) {
        waitFor(activity::isFinishing);
        assertEquals(AppointmentActivity.RESULT_RELEASED, shadowOf(activity).getResultCode());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A separate client with its own login as another user and device, so its reads do not go
     * through the app's session.
     */
    private SanatoriumRestServiceClient otherDevice() throws Exception {
        SanatoriumRestServiceClient client = new SanatoriumRestServiceClient(server.getUrl());
        client.login("petrov", "2222", "other");
        return client;
    }

    /**
     * Only appointment rows are matched, so separators and the empty-list row are skipped even if
     * their ids coincide; the test fails with the id when the procedure is not listed.
     */
    private int row(long prescriptionId) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.lvAppointments)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof AppointmentViewModel && adapter.getItemId(i) == prescriptionId)
                return i;
        throw new AssertionError(prescriptionId);
    }

    private AppointmentViewModel listItem(long prescriptionId) {
        // The adapter is read again on each call, so after the list reloads this returns the
        // refreshed model.
        return (AppointmentViewModel) ((ListView) list.findViewById(R.id.lvAppointments)).getAdapter().getItem(row(prescriptionId));
    }

    @Test
    public void releasedAppointmentShowsItsSectionsWithTheHistoryCollapsed() {
        AppointmentActivity activity = open(107);
        ExpandableListView sections = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < sections.getExpandableListAdapter().getGroupCount(); i++)
            groups.add(sections.getExpandableListAdapter().getGroup(i).toString());
        // Groups are compared as rendered strings in order; the history title carries its released
        // and total counts.
        assertEquals(Arrays.asList("-1", "Информация о пациенте", "Специалист", "Кабинет и врач",
                "История отпуска (1 из 1 отпущены)"), groups);
        assertTrue(sections.isGroupExpanded(1));
        assertFalse(sections.isGroupExpanded(4));
        assertEquals("Бассейн", activity.getTitle().toString());
        // A procedure that is already released leaves nothing to dispatch.
        assertFalse(button(activity, R.id.btnDispatch).isEnabled());
    }

    @Test
    public void suspendedProcedureSaysSo() {
        // Prescription 106 is suspended, and the dispatch button's text reports that instead of an
        // action.
        assertEquals("ПРИОСТАНОВЛЕНО", button(open(106), R.id.btnDispatch).getText().toString());
    }

    @Test
    public void paidProcedureIsReleasedWithASpecialistPerRoleAndTheComment() throws Exception {
        AppointmentActivity activity = open(101);
        ((EditText) activity.findViewById(R.id.etComment)).setText("Хорошо перенёс");
        click(activity, R.id.btnDispatch);

        // Each specialist role gets its own choice dialog, titled with the role and its step;
        // picking item 0 in the first moves on to the second.
        shadowOf(waitForDialog("Массажист (1 из 2)")).clickOnItem(0);
        AlertDialog second = waitForDialog("Медсестра (2 из 2)");
        // Confirming with nothing chosen shows a toast and keeps the dialog open, which the next
        // two lines check.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Укажите отпускающего специалиста", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isShowing());
        shadowOf(second).clickOnItem(1);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRelease(activity, "Процедура отпущена");

        // Feeds the result back to the list as the system would, which makes the list reload until
        // 101 shows as complete.
        shadowOf(list).receiveResult(opened, AppointmentActivity.RESULT_RELEASED, null);
        waitFor(() -> listItem(101).isComplete());
        ProcedureDetails details = otherDevice().getProcedureDetails(101, 501);
        // The release is the last schedule item; it joins both chosen specialists in UserCompleted
        // and carries the typed comment.
        ScheduleItem release = details.ScheduleItems.get(details.ScheduleItems.size() - 1);
        assertEquals("Иванова А. П., Петров С. В.", release.UserCompleted);
        assertEquals("Хорошо перенёс", release.ReleaseComment);
    }

    @Test
    public void undispatchedReleaseAsksForTheServicePoint() throws Exception {
        // Procedure 105 has no service point yet, so after the specialist the screen asks for the
        // cabinet before releasing.
        AppointmentActivity activity = open(105);
        click(activity, R.id.btnDispatch);
        AlertDialog specialist = waitForDialog("Инструктор");
        shadowOf(specialist).clickOnItem(2);
        specialist.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog servicePoint = waitForDialog("Выберите кабинет");
        shadowOf(servicePoint).clickOnItem(1);
        servicePoint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRelease(activity, "Процедура отпущена");
        ProcedureDetails details = otherDevice().getProcedureDetails(105, 0);
        assertEquals("Сидорова Е. Н.", details.ScheduleItems.get(0).UserCompleted);
    }

    @Test
    public void releaseCountIsKeptWithinItsMaximum() throws Exception {
        AppointmentActivity activity = open(103);
        // The picker's children are read by position: child 1 holds the value text and child 2 is
        // the increment control.
        ViewGroup picker = (ViewGroup) activity.findViewById(R.id.npReleaseCount);
        assertEquals(View.VISIBLE, picker.getVisibility());
        for (int i = 0; i < 3; i++)
            picker.getChildAt(2).performClick();
        // Three taps leave the value at 3, which the test name marks as the maximum.
        assertEquals("3", ((TextView) picker.getChildAt(1)).getText().toString());
        click(activity, R.id.btnDispatch);
        AlertDialog specialist = waitForDialog("Отпускающий специалист");
        shadowOf(specialist).clickOnItem(0);
        specialist.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRelease(activity, "Процедура отпущена");
        // The server's new total is found through the day's procedure list, queried by the
        // appointment's start time.
        assertTrue(otherDevice().getProcedures(listItem(103).getStartDateTime()).stream()
                .anyMatch(p -> p.PrescriptionId == 103 && p.TotalComplete == 6));
    }

    @Test
    public void unpaidProcedureIsReleasedAfterConfirmation() {
        AppointmentActivity activity = open(102);
        // An unpaid procedure changes the button's text, and a confirmation dialog comes before
        // the release.
        assertEquals("Отпустить неоплаченную", button(activity, R.id.btnDispatch).getText().toString());
        click(activity, R.id.btnDispatch);
        AlertDialog confirm = waitForDialog("Отпуск процедуры");
        assertEquals("Процедура не оплачена. Отпустить её?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRelease(activity, "Процедура отпущена");
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        AppointmentActivity activity = open(104);
        ProcedureInfo info = listItem(104).getProcedure();
        // The other client releases 104 first, so that the screen's own dispatch is refused by the
        // server; the screen then shows the server's message and stays open.
        otherDevice().tryReleaseProcedure(new ReleaseProcedureRequest(info, new long[]{3}, 0, null, 1, null, false));

        click(activity, R.id.btnDispatch);
        AlertDialog error = waitForDialog("Произошла ошибка при отпуске процедуры");
        assertEquals("Процедура уже отпущена", shadowOf(error).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void twoStepProcedureIsStartedThenCancelled() throws Exception {
        AppointmentActivity activity = open(104);
        // Procedure 104 takes two steps: the first dispatch starts it, and cancel stays hidden
        // until it has been started.
        assertEquals("Начать", button(activity, R.id.btnDispatch).getText().toString());
        assertEquals("Перед процедурой измерить давление", ((TextView) activity.findViewById(R.id.tvInfoMessage)).getText().toString());
        assertEquals(View.GONE, button(activity, R.id.btnCancelRelease).getVisibility());
        click(activity, R.id.btnDispatch);
        waitForRelease(activity, "Процедура начата");

        // Reopens from the same intent; the cancel button appears only after loading shows the
        // started state.
        AppointmentActivity reopened = Robolectric.buildActivity(AppointmentActivity.class, opened).setup().get();
        waitFor(() -> button(reopened, R.id.btnCancelRelease).getVisibility() == View.VISIBLE);
        assertEquals("Завершить", button(reopened, R.id.btnDispatch).getText().toString());
        reopened.findViewById(R.id.btnCancelRelease).performClick();
        waitForRelease(reopened, "Начало процедуры отменено");
        assertTrue(button(reopened, R.id.btnDispatch).isEnabled());
        // After the cancel the server offers the start action again.
        assertEquals("Начать", otherDevice().getProcedureDetails(104, 504).getActionName());
    }

    @Test
    public void notComeMarkReachesTheServer() throws Exception {
        AppointmentActivity activity = open(101);
        // Ticking the not-come box turns dispatch into the not-come action, which finishes without
        // any specialist dialog.
        activity.findViewById(R.id.cbMarkProcedureAsOmitted).performClick();
        assertEquals("Не явился", button(activity, R.id.btnDispatch).getText().toString());
        activity.findViewById(R.id.btnDispatch).performClick();
        waitForRelease(activity, "Пациент не явился, запись выполнена");
        assertTrue(otherDevice().getProcedures(listItem(101).getStartDateTime()).stream()
                .anyMatch(p -> p.PrescriptionId == 101 && p.IsPatientOmitted));
    }

    /**
     * Runs the picker round trip by hand: capture its intent, build SelectItemsActivity, tick the
     * row with the id, submit, and deliver the picker's result intent back to this screen.
     */
    private void addTreatmentAction(AppointmentActivity activity, long id) {
        activity.findViewById(R.id.btnAddTreatmentAction).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectItemsActivity select = Robolectric.buildActivity(SelectItemsActivity.class, pick).setup().get();
        ListView items = (ListView) select.findViewById(R.id.lvItems);
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemIdAtPosition(i) == id)
                items.performItemClick(items.getAdapter().getView(i, null, items), i, id);
        select.findViewById(R.id.btnSubmit).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The stepper's buttons appear once the added action's row is in the screen's list.
        waitFor(() -> activity.findViewById(R.id.btnIncr) != null);
    }

    @Test
    public void treatmentActionAtOneIsRemovedAfterConfirmation() {
        AppointmentActivity activity = open(109);
        // Prescription 109 needs treatment actions before it can be released, so adding one
        // enables dispatch.
        addTreatmentAction(activity, 2);
        assertTrue(button(activity, R.id.btnDispatch).isEnabled());
        activity.findViewById(R.id.btnDecr).performClick();
        // Decreasing at quantity one asks to remove the action instead of going to zero; once it
        // is removed, dispatch is disabled again.
        waitForDialog("Вы действительно хотите убрать Крем согревающий?")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.btnIncr) == null);
        assertFalse(button(activity, R.id.btnDispatch).isEnabled());
    }

    @Test
    public void treatmentActionsAreNotRequiredWhenTheCheckIsOff() {
        // Stored before the screen opens, because the screen reads the setting during setup;
        // commit writes it at once.
        PreferenceManager.getDefaultSharedPreferences(list).edit()
                .putBoolean("CheckTreatmentActions", false).commit();
        AppointmentActivity activity = open(109);
        assertTrue(button(activity, R.id.btnDispatch).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.cbWOTreatmentActions).getVisibility());
    }

    @Test
    public void releaseWaitsForTreatmentActionsAndSendsTheirQuantity() throws Exception {
        AppointmentActivity activity = open(109);
        assertFalse(button(activity, R.id.btnDispatch).isEnabled());
        // The without-actions checkbox turns dispatch on and off by itself.
        activity.findViewById(R.id.cbWOTreatmentActions).performClick();
        assertTrue(button(activity, R.id.btnDispatch).isEnabled());
        activity.findViewById(R.id.cbWOTreatmentActions).performClick();
        assertFalse(button(activity, R.id.btnDispatch).isEnabled());

        addTreatmentAction(activity, 1);
        assertTrue(button(activity, R.id.btnDispatch).isEnabled());
        // An added action starts at quantity 1, so this single increment makes the 2 the server
        // records.
        activity.findViewById(R.id.btnIncr).performClick();
        click(activity, R.id.btnDispatch);
        waitForRelease(activity, "Процедура отпущена");
        ProcedureDetails details = otherDevice().getProcedureDetails(109, 509);
        assertEquals(1, details.TreatmentActions.get(0).TreatmentAction.Id);
        assertEquals(2, details.TreatmentActions.get(0).Quantity);
    }
}
