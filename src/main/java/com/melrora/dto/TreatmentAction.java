/*
 * A billable treatment action; the constructor sets every field except OriginalUnitPrice, which
 * stays 0.0.
 */
package com.melrora.dto;

public class TreatmentAction {
    public long Id;
    public String Name;
    public double UnitPrice;
    public double OriginalUnitPrice;
    public String PaymentMethodName;

    public TreatmentAction(long id, String name, double unitPrice, String paymentMethodName) {
        Id = id;
        Name = name;
        UnitPrice = unitPrice;
        PaymentMethodName = paymentMethodName;
    }
}
