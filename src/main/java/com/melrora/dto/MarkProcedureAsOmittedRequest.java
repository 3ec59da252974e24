/*
 * Wraps one procedure; the constructor leaves token null, so it has to be written afterwards.
 */
package com.melrora.dto;

public class MarkProcedureAsOmittedRequest {
    public ProcedureInfo procedureInfo;
    public String token;

    public MarkProcedureAsOmittedRequest(ProcedureInfo procedureInfo) {
        this.procedureInfo = procedureInfo;
    }
}
