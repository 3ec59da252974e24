package com.melrora.sanatorium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.melrora.android.mvp.views.ProgressView;
import com.melrora.bl.SanatoriumApp;
import com.melrora.services.exceptions.ServiceException;
import com.melrora.services.operations.NamedOperation;
import com.melrora.services.operations.Operation;
import com.melrora.services.operations.OperationProcessor;

/**
 * The ProgressView that the login, list and appointment screens share: the running operation's
 * description in a progress dialog, errors in a message dialog, and an expired login back to the
 * login screen.
 */
public abstract class ProgressActivity extends Activity implements ProgressView {
    private ProgressDialog progressDialog;

    /**
     * Reads the settings again, so that a server URL changed in the settings screen is used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SanatoriumApp.getInstance().getService(this);
    }

    @Override
    public void showProgress(Operation operation) {
        String description = operation instanceof NamedOperation ? ((NamedOperation) operation).getDescription() : null;
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, null, description, true, false);
        else
            progressDialog.setMessage(description);
    }

    @Override
    public void hideProgress(Operation operation) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void logMessage(String message) {
        Log.d(SanatoriumApp.TAG, message);
    }

    @Override
    public void showError(OperationProcessor processor, Operation operation, Throwable error) {
        hideProgress(operation);
        String code = error instanceof ServiceException ? ((ServiceException) error).getCode() : null;
        if ("AuthenticationExpired".equals(code)) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }
        String title = code != null ? code : operation instanceof NamedOperation ? ((NamedOperation) operation).getName() : null;
        new AlertDialog.Builder(this).setTitle(title).setMessage(error.getMessage())
                .setPositiveButton("Ок", null).show();
    }
}
