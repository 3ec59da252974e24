/*
 * Plain holder with public fields for an error code and its reason.
 */
package com.melrora.services.exceptions;

public class ServiceError {
	public String Code;
	public String Reason;
}
