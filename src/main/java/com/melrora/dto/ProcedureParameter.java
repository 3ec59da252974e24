/*
 * A named procedure parameter, as listed in ProcedureDetails.ProcedureParameters.
 */
package com.melrora.dto;

public class ProcedureParameter {
    public String Name;
    public String Value;
}
