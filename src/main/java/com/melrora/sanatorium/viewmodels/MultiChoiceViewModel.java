/*
 * Selectable list row with a mutable checked state and a separate text used for searching.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;

public class MultiChoiceViewModel extends ListItemViewModel {
    /**
     * Kept apart from the displayed text passed to the base class.
     */
    private String searchText;
    private boolean isChecked;

    /**
     * isChecked only sets the initial checked state. The base class always receives true.
     */
    public MultiChoiceViewModel(long id, boolean isChecked, String text, String searchText) {
        super(id, true, text);
        this.isChecked = isChecked;
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only local state and notifies no listener.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
