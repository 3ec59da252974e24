/*
 * Connects the login screen to LoginModel: login passes the credentials to the model, the login
 * operation shows progress, and any model update is reported to the view as a finished login.
 */
package com.melrora.sanatorium.presentation;

import com.melrora.android.mvp.presenters.ModelPresenter;
import com.melrora.android.mvp.presenters.ProgressPresenter;
import com.melrora.bl.models.LoginModel;
import com.melrora.bl.operations.LoginOperation;
import com.melrora.sanatorium.views.ILoginView;

public class LoginPresenter extends ModelPresenter<ILoginView, LoginModel>
		implements ILoginView.ILoginViewListener {
	public LoginPresenter(ILoginView view, LoginModel model) {
		super(view, model);
		model.getOperationProcessor().addListener(
				new ProgressPresenter(view, LoginOperation.class));
		getView().setListener(this);
	}

	@Override
	public void modelUpdated() {
		// Every modelUpdated is treated as a completed login.
		getView().loggedIn();
	}

	@Override
	public void login(String username, String password) {
		getModel().login(username, password);
	}
}
