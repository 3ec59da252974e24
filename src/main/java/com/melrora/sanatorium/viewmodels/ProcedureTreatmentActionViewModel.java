/*
 * Row model for one treatment action on a procedure, exposing its name, payment method, quantity
 * and price. Quantity edits change the underlying action object directly. When the quantity would
 * fall below one, the row asks the quantity listener to remove the action instead.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.dto.ProcedureTreatmentAction;

public class ProcedureTreatmentActionViewModel extends ListItemViewModel {
    private ProcedureTreatmentAction model;
    private IProcedureTreatmentActionQuantityListener listener;
    private String currencySymbol;
    private boolean isReleased;

    public ProcedureTreatmentActionViewModel(ProcedureTreatmentAction model, String currencySymbol,
            boolean isReleased, IProcedureTreatmentActionQuantityListener listener) {
        // Needs model and its TreatmentAction to be non-null; the id is the model's hashCode.
        super(model.hashCode(), true, model.TreatmentAction.Name);
        this.model = model;
        this.listener = listener;
        this.currencySymbol = currencySymbol;
        this.isReleased = isReleased;
    }

    public String getName() {
        return model.TreatmentAction.Name;
    }

    public String getPaymentMethodName() {
        return model.TreatmentAction.PaymentMethodName;
    }

    public int getQuantity() {
        return model.Quantity;
    }

    /**
     * Row total: a unit price of 250.0 and quantity 3 give 750.0.
     */
    public double getPrice() {
        return model.TreatmentAction.UnitPrice * model.Quantity;
    }

    /**
     * Mutates the shared action object, so the new count shows wherever that object is read.
     */
    public void incrQuantity() {
        model.Quantity++;
    }

    public boolean isReleased() {
        return isReleased;
    }

    /**
     * At quantity 1 or less, the count is left unchanged and removal is requested; without a
     * listener, nothing happens.
     */
    public void decrQuantity() {
        if (model.Quantity > 1) {
            model.Quantity--;
        } else {
            if (listener != null) {
                listener.ShouldRemove(model);
            }
        }
    }

    public Object getUnitPrice() {
        return model.TreatmentAction.UnitPrice;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Called when a row whose quantity is one or less is decremented.
     */
    public interface IProcedureTreatmentActionQuantityListener {
        void ShouldRemove(ProcedureTreatmentAction model);
    }
}
