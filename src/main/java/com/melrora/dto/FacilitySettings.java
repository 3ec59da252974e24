/*
 * Facility-wide flags and a currency code, which starts as RUB until overwritten.
 */
package com.melrora.dto;

public class FacilitySettings {
    public String CurrencyCode = "RUB";
    public boolean IsProcedureOmittedMarkSupported;
    public boolean IsUndispatchedReleaseRequiresServicePoint;
}
