package com.melrora.sanatorium;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences that SanatoriumApp and AppointmentPresenter read: remoteServerUrl,
 * ShowUndispatched and CheckTreatmentActions.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
