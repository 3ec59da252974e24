/*
 * Exchanges the login, password and device id given at construction for a token from the service.
 * getToken returns null until execute succeeds, and if the service call throws, the token keeps
 * its previous value.
 */
package com.melrora.bl.operations;

import com.melrora.services.ISanatoriumServiceClient;

public class LoginOperation extends SanatoriumServiceOperation {
    private String token;

    private String login;
    private String password;
    private String deviceId;

    public LoginOperation (ISanatoriumServiceClient service, String login, String password, String deviceId) {
        super(service);
        this.login = login;
        this.password = password;
        this.deviceId = deviceId;
    }

    public String getToken () {
        return this.token;
    }

    @Override
    public void execute() throws Exception {
        this.token = getService().login(this.login, this.password, this.deviceId);
    }


    @Override
    public String getDescription() {
        return "Проверка прав доступа";
    }

    @Override
    public String getName() {

        return "Вход";
    }
}
