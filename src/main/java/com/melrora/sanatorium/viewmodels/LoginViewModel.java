package com.melrora.sanatorium.viewmodels;

/**
 * The login screen's model type; the screen shows no model data.
 */
public class LoginViewModel {
}
