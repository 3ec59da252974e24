package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;

public class MultiChoiceViewModel extends ListItemViewModel {
    private String searchText;
    private boolean isChecked;

    /**
     * The showChevron argument only sets the initial checked state. The base class always receives
     * true.
     */
    public MultiChoiceViewModel(long id, boolean showChevron, String text, String searchText) {
        super(id, true, text);
        this.isChecked = showChevron;
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
