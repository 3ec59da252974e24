/*
 * Pairs a treatment action with a quantity and an Id of its own, all three set by the constructor.
 */
package com.melrora.dto;

public class ProcedureTreatmentAction {
    public long Id;
    public int Quantity;
    public TreatmentAction TreatmentAction;

    public ProcedureTreatmentAction(long id, int quantity, TreatmentAction treatmentAction) {
        Id = id;
        Quantity = quantity;
        TreatmentAction = treatmentAction;
    }
}
