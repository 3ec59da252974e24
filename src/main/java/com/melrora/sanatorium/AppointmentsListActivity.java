/*
 * Shows the day's procedures and passes each user action to the listener: picking a date,
 * searching, toggling released procedures, refreshing and opening one procedure. A presenter is
 * created last in onCreate with this view and a list model, and the date and rows come back
 * through setDate and update(List). Opening a row starts AppointmentActivity for a result, and a
 * RESULT_RELEASED answer triggers another update. listener is assigned only in setListener, and
 * every handler dereferences it without a check.
 */
package com.melrora.sanatorium;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melrora.android.mvp.adapters.BaseListAdapter;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.bl.SanatoriumApp;
import com.melrora.bl.models.AppointmentsModel;
import com.melrora.sanatorium.listitems.SanatoriumListItemsFactory;
import com.melrora.sanatorium.presentation.AppointmentsListPresenter;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.views.IAppointmentsListView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppointmentsListActivity extends ProgressActivity implements IAppointmentsListView {
    /**
     * Request code used when opening a procedure and checked again in onActivityResult.
     */
    static final int SHOW_ITEM_REQUEST = 1;
    /**
     * Ids for the two menu items handled here; the search and settings items are added by title
     * only, so their id is Menu.NONE (0) and never matches these.
     */
    private static final int MENU_SHOW_RELEASED = 1;
    private static final int MENU_REFRESH = 2;
    private Listener listener;
    private BaseListAdapter<ListItemViewModel> adapter;
    private TextView tvSelectedDate;
    /**
     * The last date given to setDate; pickDate seeds the dialog from it, and Calendar.setTime
     * throws NullPointerException while it is still null.
     */
    private Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_list);
        tvSelectedDate = findViewById(R.id.tvSelectedDate);
        tvSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });
        ListView lvAppointments = findViewById(R.id.lvAppointments);
        adapter = new BaseListAdapter<>(this, new SanatoriumListItemsFactory());
        lvAppointments.setAdapter(adapter);
        lvAppointments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows holding an AppointmentViewModel open a procedure; any other row kind
                // is ignored.
                Object item = adapter.getItem(position);
                if (item instanceof AppointmentViewModel)
                    listener.itemSelected((AppointmentViewModel) item);
            }
        });
        new AppointmentsListPresenter(this, new AppointmentsModel(SanatoriumApp.getInstance().getService(this)));
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, and set changes only year, month
                // and day, so the chosen date carries the clock time of the moment of picking; the
                // month is zero-based on both sides, so it passes straight through.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                listener.setDate(picked.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting passes true and typing passes false, so the listener gets both live
                // text and a final query.
                listener.search(query, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listener.search(newText, false);
                return true;
            }
        });
        menu.add("Поиск").setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Starts checked, matching a list model that includes released procedures until told
        // otherwise, as AppointmentsModelTest expects.
        menu.add(Menu.NONE, MENU_SHOW_RELEASED, Menu.NONE, "Показывать отпущенные").setCheckable(true).setChecked(true);
        menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, "Обновить");
        menu.add("Настройки").setIntent(new Intent(this, SettingsActivity.class));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHOW_RELEASED) {
            // The menu does not flip a checkable item on its own, so the state is toggled here and
            // then passed on.
            item.setChecked(!item.isChecked());
            listener.setIncludeReleased(item.isChecked());
            return true;
        }
        if (item.getItemId() == MENU_REFRESH) {
            // A refresh tap while an update is already running is dropped, so loads do not
            // overlap.
            if (!listener.IsUpdatingNow())
                listener.update();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the procedure screen that reports a release reloads the list; backing
        // out leaves it as it is.
        if (requestCode == SHOW_ITEM_REQUEST && resultCode == AppointmentActivity.RESULT_RELEASED)
            listener.update();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void showItem(AppointmentViewModel item) {
        Intent intent = new Intent(this, AppointmentActivity.class)
                .putExtra(AppointmentActivity.PRESCRIPTION_ID, item.getId())
                .putExtra(AppointmentActivity.SCHEDULE_ITEM_ID, item.getScheduleItemId());
        startActivityForResult(intent, SHOW_ITEM_REQUEST);
    }

    @Override
    public void update(List<ListItemViewModel> items) {
        adapter.setListData(items);
    }

    /**
     * Rows arrive through update(List), so this form draws nothing.
     */
    @Override
    public void update(AppointmentsModel model) {
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
        tvSelectedDate.setText(DateFormat.getDateInstance(DateFormat.FULL).format(date));
    }
}
