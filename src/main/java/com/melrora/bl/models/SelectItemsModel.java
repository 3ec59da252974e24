/*
 * Keeps a list of selectable items with a search text and a per-item selection flag. The search
 * text narrows what getFilteredItems returns by a case-insensitive substring match on item names.
 * Selection counting and the selected-items list always look at the full list, so items hidden by
 * the filter stay selected. Each change to the items, the search text or a selection calls the
 * base model's updated().
 */
package com.melrora.bl.models;

import com.melrora.dto.SelectableItem;
import com.melrora.services.models.Model;
import com.melrora.utils.CollectionUtils;

import java.util.List;

public class SelectItemsModel extends Model {
    private List<SelectableItem> allItems;
    private String searchText;

    public SelectItemsModel(List<SelectableItem> items) {
        this.allItems = items;
        updated();
    }

    public List<SelectableItem> getFilteredItems () {
        return applyFilter(this.allItems, searchText);
    }

    public void setSearchText(String value) {
        // The value must be non-null, since trim is called on it; surrounding spaces are dropped,
        // so " Bath " is stored as "Bath".
        this.searchText = value.trim();
        updated();
    }

    public String getSearchText() {
        // Returns an empty string until a search text has been set.
        return (this.searchText != null)
                ? this.searchText
                : "";
    }

    public int getSelectedCount () {
         if (this.allItems == null || this.allItems.size() == 0)
             return 0;

         int result = 0;
         for (SelectableItem item : this.allItems)
             if (item.isSelected)
                result++;
         return result;
    }

    public List<SelectableItem> getSelectedItems() {
        return (List<SelectableItem>) CollectionUtils.filter(this.allItems, new CollectionUtils.IPredicate<SelectableItem>(){
            @Override
            public boolean apply(SelectableItem type) {
                return type.isSelected;
            }
        });
    }

    public void selectItem (long id) {
        if (this.allItems == null)
            return;

        for (SelectableItem item : this.allItems)
            if (item.id == id)
                item.isSelected = !item.isSelected;

        updated();
    }

    private List<SelectableItem> applyFilter(List<SelectableItem> items, String filter) {
        if (items == null)
           return null;

        CollectionUtils.IPredicate<SelectableItem> predicate = null;
        // With no search text ever set, every item passes; an empty search text instead keeps only
        // items with a non-null name, since any name contains the empty string.
        if (filter != null) {
            final String searchTextToLower = filter.toLowerCase().trim();

            predicate = new CollectionUtils.IPredicate<SelectableItem>() {
                @Override
                public boolean apply(SelectableItem type) {
                    return (type.name != null)
                            && type.name.toLowerCase().contains(searchTextToLower);
                }
            };
        }
        else {
            predicate = new CollectionUtils.IPredicate<SelectableItem>() {
                @Override
                public boolean apply(SelectableItem type) {
                    return true;
                }
            };
        }
        return (List<SelectableItem>) CollectionUtils.filter(items, predicate);
    }
}
