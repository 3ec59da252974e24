/*
 * Displays a title and a value side by side from a ListKeyValueViewModel, inflating its layout
 * once and refreshing both texts on each update.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.viewmodels.ListKeyValueViewModel;

public class ListItemKeyValueView extends BaseListItemView<ListKeyValueViewModel> {

    private TextView tvKey;
    private TextView tvValue;

    public ListItemKeyValueView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_keyvalue_view, this);

        tvKey = findViewById(R.id.tvKey);
        tvValue = findViewById(R.id.tvValue);
    }

    @Override
    public void update(ListKeyValueViewModel model) {
        super.update(model);

        // Both labels are overwritten on every bind, so a recycled row keeps no text from its
        // previous model.
        tvKey.setText(model.getTitle());
        tvValue.setText(model.getValue());
    }
}
