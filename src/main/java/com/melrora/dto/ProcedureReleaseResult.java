package com.melrora.dto;

/**
 * The server's answer to a release, start or cancellation, with the procedure as it now stands.
 */
public class ProcedureReleaseResult {
    public static final String ReleaseCodeSuccess = "Success";
    public static final String ReleaseCodeConfirmationNeeded = "ConfirmationNeeded";

    public String Code;
    public String Message;
    public ProcedureInfo ProcedureInfo;
    public ProcedureDetails ProcedureDetails;
}
