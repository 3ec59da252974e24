/*
 * Fallback row that shows a view model's title in the model's own text colour and passes a click
 * to the bound model's itemClicked.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.R;

public class ListItemSimpleView extends BaseListItemView<ListItemViewModel> implements View.OnClickListener {

    protected TextView tvTitle;

    public ListItemSimpleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_simple_view, this);

        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void update(ListItemViewModel model) {
        // Binding first makes getModel() in onClick return this row's current model after the view
        // is recycled.
        super.update(model);

        tvTitle.setText(model.getTitle());
        tvTitle.setTextColor(model.getTextColor());
    }

    @Override
    public void onClick(View view) {
        getModel().itemClicked();
    }
}
