/*
 * Shows one treatment action with its title, price, quantity and payment method. Minus and plus
 * buttons change the bound model's quantity and then call the inherited no-argument update().
 * update(model) fills every field and shows or hides the buttons according to the released flag.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.viewmodels.ProcedureTreatmentActionViewModel;

public class ListItemProcedureTreatmentActionView extends BaseListItemView<ProcedureTreatmentActionViewModel> {

    private final TextView tvTitle;
    private final TextView tvPrice;
    private final TextView tvQuantity;
    private final Button btnDecr;
    private final Button btnIncr;
    private final TextView tvPaymentMethod;

    public ListItemProcedureTreatmentActionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_procedure_treatment_action_view, this);

        tvTitle = findViewById(R.id.tvTitle);
        tvPrice = findViewById(R.id.tvPrice);
        tvQuantity = findViewById(R.id.tvQuantity);
        btnDecr = findViewById(R.id.btnDecr);
        btnIncr = findViewById(R.id.btnIncr);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);

        btnDecr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any lower bound on the quantity is left to the model's decrQuantity.
                getModel().decrQuantity();
                update();
            }
        });

        btnIncr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getModel().incrQuantity();
                update();
            }
        });
    }

    @Override
    public void update(ProcedureTreatmentActionViewModel model) {
        super.update(model);

        tvTitle.setText(model.getTitle());

        // String.format uses the default locale for the digits.
        tvQuantity.setText(String.format("%d", model.getQuantity()));

        // The price is rounded to a whole number; for example 1499.6 with the symbol "$" shows
        // "1500 $". The symbol is read through getModel(), which after super.update is the same
        // model.
        tvPrice.setText(String.format("%.0f %s", model.getPrice(), getModel().getCurrencySymbol()));

        tvPaymentMethod.setText(model.getPaymentMethodName());

        // For a released action both stepper buttons are hidden; otherwise they are shown, also on
        // a recycled row.
        if (model.isReleased()) {
            btnDecr.setVisibility(GONE);
            btnIncr.setVisibility(GONE);
        } else {
            btnDecr.setVisibility(VISIBLE);
            btnIncr.setVisibility(VISIBLE);
        }
    }
}
