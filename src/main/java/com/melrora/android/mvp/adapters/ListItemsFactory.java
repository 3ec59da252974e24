/*
 * Builds a row view for a list-item view model when the adapter cannot reuse a recycled row.
 */
package com.melrora.android.mvp.adapters;

import android.content.Context;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;

public interface ListItemsFactory {
BaseListItemView getView(Context context, ListItemViewModel model);
}
