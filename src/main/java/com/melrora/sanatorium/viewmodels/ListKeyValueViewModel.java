/*
 * Row model that pairs a key label with a text value.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;

public class ListKeyValueViewModel extends ListItemViewModel {
    private String value;

    public String getValue() {
        return value;
    }

    public ListKeyValueViewModel(String key, String value) {
        // The id is the key's hashCode, or 0 for a null key, so rows with equal keys get equal
        // ids.
        super(key == null ? 0 : key.hashCode(), false, key);
        this.value = value;
    }
}
