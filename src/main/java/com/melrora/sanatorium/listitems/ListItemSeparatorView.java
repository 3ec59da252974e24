/*
 * Draws a section heading from a view model's title, hiding the text view entirely when the title
 * is null.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.R;

public class ListItemSeparatorView extends BaseListItemView<ListItemViewModel> {

    protected TextView tvTitle;

    public ListItemSeparatorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_separator_view, this);
        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void update(ListItemViewModel model) {
        super.update(model);

        // A null title collapses the label with GONE so it takes no space. An empty string is
        // still set and shown as a visible but blank label.
        if (model.getTitle() != null) {
            tvTitle.setText(model.getTitle());
            tvTitle.setVisibility(VISIBLE);
        }
        else {
            tvTitle.setVisibility(GONE);
        }
    }
}
