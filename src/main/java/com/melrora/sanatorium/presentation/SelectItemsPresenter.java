/*
 * Drives a multi-select list: modelUpdated turns the model's filtered SelectableItems into
 * MultiChoiceViewModel rows and refreshes the selected count, searches and taps go to the model,
 * and submit hands the view the ids of the selected items.
 */
package com.melrora.sanatorium.presentation;

import android.graphics.Color;

import com.melrora.android.mvp.presenters.ModelPresenter;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.bl.models.SelectItemsModel;
import com.melrora.dto.SelectableItem;
import com.melrora.sanatorium.viewmodels.MultiChoiceViewModel;
import com.melrora.sanatorium.views.ISelectItemsView;

import java.util.ArrayList;
import java.util.List;

public class SelectItemsPresenter extends
		ModelPresenter<ISelectItemsView, SelectItemsModel> implements
		ISelectItemsView.Listener {
	public SelectItemsPresenter(ISelectItemsView view, SelectItemsModel model) {
		super(view, model);
		getView().setListener(this);
		getModel().updated();
	}

	@Override
	public void modelUpdated() {
		List<SelectableItem> filteredItems = getModel().getFilteredItems();
		// Null means nothing to show yet; the previous rows and count stay.
		if (filteredItems == null)
			return;

		List<ListItemViewModel> viewModels;
		if (filteredItems.size() > 0) {
			viewModels = new ArrayList<ListItemViewModel>(filteredItems.size());

			for (SelectableItem item : filteredItems) {
                // Each row is built with the item's selection state and the current search text.
                MultiChoiceViewModel listItemViewModel = new MultiChoiceViewModel(item.id, item.isSelected, item.name,
						getModel().getSearchText());
                listItemViewModel.setTextColor(Color.BLACK);
				viewModels.add(listItemViewModel);
			}
		} else {
			// An empty result clears the list without a placeholder row.
			viewModels = new ArrayList<ListItemViewModel>();
        }
        getView().update(viewModels);
        getView().updateSelectedCount(getModel().getSelectedCount());
    }

	@Override
	public void submit() {
		List<Long> result = new ArrayList<Long>();
		// Ids are collected in the order getSelectedItems returns them.
		for (SelectableItem item : getModel().getSelectedItems()) {
			result.add(item.id);
		}
		getView().submit(result);
	}

	@Override
	public void search(String searchText) {
        getModel().setSearchText(searchText);
	}

    @Override
    public void itemSelected(long itemId) {
        getModel().selectItem(itemId);
        // Only the count is refreshed here, not the rows.
        getView().updateSelectedCount(getModel().getSelectedCount());
    }
}
