/*
 * Separator row model whose id is the title's hashCode, or 0 when the title is null.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;

public class ListSeparatorViewModel extends ListItemViewModel {
    public ListSeparatorViewModel(String headerTitle) {
        super(headerTitle == null ? 0 : headerTitle.hashCode(), false, headerTitle);
    }
}
