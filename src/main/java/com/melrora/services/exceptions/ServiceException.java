package com.melrora.services.exceptions;

/**
 * An error answered by the service: a string code that callers read through getCode(), and the
 * reason as the message.
 */
public class ServiceException
extends Exception {

    private String code;

    public String getCode() {
        return code;
    }

    public ServiceException(String code, String reason) {
        super(reason);
        this.code = code;
    }
}
