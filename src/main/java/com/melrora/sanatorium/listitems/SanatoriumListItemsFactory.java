/*
 * Chooses the row view class for a list-item view model by its runtime type and creates a fresh
 * view on each call. The caller binds data with update afterwards, and the adapter reuses views
 * only when the model class matches.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;

import com.melrora.android.mvp.adapters.ListItemsFactory;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.viewmodels.ListItemCommentViewModel;
import com.melrora.sanatorium.viewmodels.ListKeyValueViewModel;
import com.melrora.sanatorium.viewmodels.ListSeparatorViewModel;
import com.melrora.sanatorium.viewmodels.MultiChoiceViewModel;
import com.melrora.sanatorium.viewmodels.ProcedureTreatmentActionViewModel;

public class SanatoriumListItemsFactory implements ListItemsFactory {
    @Override
    public BaseListItemView getView(Context context, ListItemViewModel listItemViewModel) {
        // Checks run top to bottom and the first instanceof match wins, so a model that is a
        // subtype of two listed classes gets the earlier view.
        if (listItemViewModel instanceof ListSeparatorViewModel) {
            return new ListItemSeparatorView(context);
        }
        if (listItemViewModel instanceof AppointmentViewModel) {
            return new ListItemAppointmentView(context);
        }
        if (listItemViewModel instanceof ListKeyValueViewModel) {
            return new ListItemKeyValueView(context);
        }
        if (listItemViewModel instanceof ProcedureTreatmentActionViewModel) {
            return new ListItemProcedureTreatmentActionView(context);
        }
        if (listItemViewModel instanceof ListItemCommentViewModel) {
            return new ListItemCommentView(context);
        }
        if (listItemViewModel instanceof MultiChoiceViewModel) {
            return new ListItemMultiChoice(context);
        }
        // A model matching none of the checks gets a simple title row. A null model ends up here
        // too, because instanceof is false for null.
        return new ListItemSimpleView(context);
    }
}
