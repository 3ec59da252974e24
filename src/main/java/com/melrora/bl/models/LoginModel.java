/*
 * Starts a login operation through the model's operation processor, using the given credentials
 * and the device id fixed at construction.
 */
package com.melrora.bl.models;

import com.melrora.bl.operations.LoginOperation;
import com.melrora.services.ISanatoriumServiceClient;

public class LoginModel extends SanatoriumServiceModel {

	private String deviceId;

	public LoginModel(ISanatoriumServiceClient service, String deviceId) {
		super(service);
		this.deviceId = deviceId;
	}

	public void login(String username, String password) {
		LoginOperation op = new LoginOperation(getService(), username, password, deviceId);
		getOperationProcessor().process(op);
	}
}
