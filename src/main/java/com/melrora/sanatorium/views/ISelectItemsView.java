/*
 * Contract for a screen that picks several items by id from a searchable list. The view reports
 * searches, each picked value and submission to its Listener, and receives refreshed items, the
 * selected count and the final id list.
 */
package com.melrora.sanatorium.views;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.ModelView;
import com.melrora.bl.models.SelectItemsModel;

import java.util.List;

public interface ISelectItemsView extends ModelView<SelectItemsModel> {
    public interface Listener {
        void search(String query);
        void itemSelected(long value);
        void submit();
    }
    void setListener(Listener listener);

    void update(List<ListItemViewModel> items);

    void updateSelectedCount(int count);

    void submit(List<Long> ids);
}
