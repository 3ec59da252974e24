/*
 * Gathers what one release call sends: the procedure, the chosen users and service point,
 * treatment actions, quantity and comment.
 */
package com.melrora.dto;

import java.util.ArrayList;

/**
 * Release, start (onlyStart) or cancellation of one procedure; the client writes the token.
 */
public class ReleaseProcedureRequest {
    public ProcedureInfo procedureInfo;
    /**
     * A primitive array, so an empty selection is an array of length 0 and not an empty list.
     */
    public long[] userIds;
    public long servicePointId;
    public ArrayList<ProcedureTreatmentAction> treatmentActions;
    public int quantity;
    public String releaseComment;
    public boolean onlyStart;
    public String token;

    /**
     * Sets every field except token, which stays null until the client writes it.
     */
    public ReleaseProcedureRequest(ProcedureInfo procedureInfo, long[] userIds, long servicePointId,
            ArrayList<ProcedureTreatmentAction> treatmentActions, int quantity, String releaseComment,
            boolean onlyStart) {
        this.procedureInfo = procedureInfo;
        this.userIds = userIds;
        this.servicePointId = servicePointId;
        this.treatmentActions = treatmentActions;
        this.quantity = quantity;
        this.releaseComment = releaseComment;
        this.onlyStart = onlyStart;
    }
}
