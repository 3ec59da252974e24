/*
 * A name and value pair, as listed in ProcedureInfo.PatientExtraFields.
 */
package com.melrora.dto;

public class ExtraField {
    public String Name;
    public String Value;
}
