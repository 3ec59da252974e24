/*
 * Builds the appointment screen: it adds the generated fragment, runs that transaction at once,
 * then hands the fragment to a presenter. The presenter gets a model over the shared service, the
 * prescription and schedule item ids from the intent, and the default preferences.
 */
package com.melrora.sanatorium;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melrora.bl.SanatoriumApp;
import com.melrora.bl.models.AppointmentModel;
import com.melrora.bl.models.AppointmentsModel;
import com.melrora.sanatorium.fragments.AppointmentCommonFragment;
import com.melrora.sanatorium.fragments.AppointmentCommonFragment_;
import com.melrora.sanatorium.presentation.AppointmentPresenter;
import com.melrora.services.ISanatoriumServiceClient;

/**
 * Hosts the appointment fragment; closes with RESULT_RELEASED once the procedure is released.
 */
public class AppointmentActivity extends ProgressActivity {
    public static final String PRESCRIPTION_ID = "PRESCRIPTION_ID";
    public static final String SCHEDULE_ITEM_ID = "SCHEDULE_ITEM_ID";
    /** Set by AppointmentCommonFragment.dispatchComplete. */
    public static final int RESULT_RELEASED = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        AppointmentCommonFragment fragment = AppointmentCommonFragment_.builder().build();
        getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        // Runs the pending add now instead of at a later pass, so the fragment is already attached
        // when the presenter receives it.
        getFragmentManager().executePendingTransactions();

        // The model's first update arrives from its processor, after the fragment's views exist.
        ISanatoriumServiceClient service = SanatoriumApp.getInstance().getService(this);
        // Missing extras read as 0; a schedule item id of 0 is what ProcedureInfo.isDispatched
        // treats as not dispatched.
        new AppointmentPresenter(fragment, new AppointmentModel(service, new AppointmentsModel(service)),
                getIntent().getLongExtra(PRESCRIPTION_ID, 0), getIntent().getLongExtra(SCHEDULE_ITEM_ID, 0),
                PreferenceManager.getDefaultSharedPreferences(this));
    }
}
