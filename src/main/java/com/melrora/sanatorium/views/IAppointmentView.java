/*
 * Defines the contract for a screen that shows an AppointmentViewModel with progress and
 * notifications, and reports user actions to one registered Listener. The listener side answers by
 * calling back into the view: it offers service points, asks for a user per dispatch role, adds
 * treatment actions, enables dispatch and signals completion or suspension.
 */
package com.melrora.sanatorium.views;

import com.melrora.android.mvp.views.ModelView;
import com.melrora.android.mvp.views.NotificationsView;
import com.melrora.android.mvp.views.ProgressView;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.TreatmentAction;
import com.melrora.dto.UserInfo;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;

import java.util.List;

public interface IAppointmentView
        extends ModelView<AppointmentViewModel>, ProgressView, NotificationsView {
    /**
     * Callbacks the view raises for user input. Picked users and service points are reported by
     * id, and several treatment actions arrive together as one id array.
     */
    public interface Listener {
        void dispatchCancelled();
        void dispatchUserPicked(long id);
        void dispatchServicePointPicked(long id);
        void startDispatch(int releaseCount);
        void addTreatmentActionsClicked();
        void addTreatmentAction(long[] treatmentActionIds);
        void cancelRelease();
        void emptyTreatmentActionsCheckedChange(boolean checked);
        void markProcedureAsOmittedCheckedChange(boolean checked);
    }
    void setListener(Listener listener);
    void dispatchComplete();
    void pickServicePoint(List<ServicePointInfo> servicePoints);
    /**
     * Asks for the user who fills a dispatch role, the role being currentNumber of totalCount.
     */
    void pickDispatchUser(String roleName, int currentNumber, int totalCount, List<UserInfo> users);
    void setDispatchEnabled(boolean enabled);
    void addTreatmentAction(List<TreatmentAction> treatmentActions);
    void setSuspended();
}
