/*
 * Checked exception that wraps a cause exception together with a string code exposed by getCode.
 */
package com.melrora.services.exceptions;

public class NetworkProblemException
extends Exception {

    private String code;

    public String getCode() {
        return code;
    }

    public NetworkProblemException(String code, Exception e) {
        super(e);
        this.code = code;
    }
}
