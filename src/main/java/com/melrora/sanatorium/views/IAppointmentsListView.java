/*
 * Contract for a list screen bound to an AppointmentsModel that shows list items for a date and
 * opens a chosen AppointmentViewModel. User input goes to the registered Listener, including date
 * changes, the released filter, refresh and search.
 */
package com.melrora.sanatorium.views;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.ModelView;
import com.melrora.android.mvp.views.ProgressView;
import com.melrora.bl.models.AppointmentsModel;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;

import java.util.Date;
import java.util.List;

public interface IAppointmentsListView
extends ModelView<AppointmentsModel>, ProgressView {
    public interface Listener {
        void itemSelected(AppointmentViewModel item);
        void setDate(Date date);
        /**
         * Lets the view ask the listener whether an update is in progress.
         */
        boolean IsUpdatingNow();
        void setIncludeReleased(boolean checked);
        void update();
        void search(String query, boolean autoOpenSingleItem);
    }
    void setListener(Listener listener);
    void showItem(AppointmentViewModel item);
    void update(List<ListItemViewModel> items);
    void setDate(Date date);
}
