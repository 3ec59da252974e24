/*
 * Login, password and device id held as public fields, all filled by the one constructor.
 */
package com.melrora.dto;

public class LoginRequest {
    public String Login;
    public String Password;
    public String DeviceId;

    public LoginRequest(String login, String password, String deviceId) {
        Login = login;
        Password = password;
        DeviceId = deviceId;
    }
}
