/*
 * Collects login and password, and on the button tap hands them to the listener that the presenter
 * receives. The presenter is built with a model over the shared service and this device's id. When
 * loggedIn is called, the screen opens the procedures list and finishes itself, so going back does
 * not return to the login form.
 */
package com.melrora.sanatorium;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.melrora.bl.SanatoriumApp;
import com.melrora.bl.models.LoginModel;
import com.melrora.sanatorium.presentation.LoginPresenter;
import com.melrora.sanatorium.utils.DeviceIdHelper;
import com.melrora.sanatorium.viewmodels.LoginViewModel;
import com.melrora.sanatorium.views.ILoginView;

public class LoginActivity extends ProgressActivity implements ILoginView {
    private ILoginViewListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Final so the click handler can read the fields' text when the button is tapped.
        final EditText etLogin = findViewById(R.id.etLogin);
        final EditText etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads both fields at tap time and passes the text on untrimmed.
                listener.login(etLogin.getText().toString(), etPassword.getText().toString());
            }
        });
        new LoginPresenter(this, new LoginModel(SanatoriumApp.getInstance().getService(this),
                DeviceIdHelper.getDeviceId(this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Настройки").setIntent(new Intent(this, SettingsActivity.class));
        return true;
    }

    @Override
    public void setListener(ILoginViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void loggedIn() {
        startActivity(new Intent(this, AppointmentsListActivity.class));
        // Finishing takes the login screen out of the back stack.
        finish();
    }

    @Override
    public void update(LoginViewModel model) {
    }
}
