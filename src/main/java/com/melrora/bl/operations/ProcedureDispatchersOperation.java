/*
 * Gathers the users the service returns for a service item and service point. When the flag given
 * at construction is set, it also gathers the service points the service returns for the first of
 * those users. The flag matches the one AppointmentOperation reads from facility settings. Both
 * lists are null until execute runs, and the service-point list also stays null when the flag is
 * false.
 */
package com.melrora.bl.operations;

import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.UserInfo;
import com.melrora.services.ISanatoriumServiceClient;

import java.util.List;

public class ProcedureDispatchersOperation extends SanatoriumServiceOperation {
    private final long serviceItemId;
    private final long servicePointId;

    private List<UserInfo> users;
    private List<ServicePointInfo> servicePoints;

    private boolean isUndispatchedReleaseRequiresServicePoint;

    public ProcedureDispatchersOperation (ISanatoriumServiceClient service,
                                           boolean isUndispatchedReleaseRequiresServicePoint,
                                           long serviceItemId,
                                           long servicePointId) {
        super (service);
        this.serviceItemId = serviceItemId;
        this.servicePointId = servicePointId;
        this.isUndispatchedReleaseRequiresServicePoint = isUndispatchedReleaseRequiresServicePoint;
    }

    public List<UserInfo> getUsers () {
        return this.users;
    }

    public List<ServicePointInfo> getServicePoints() {
        return this.servicePoints;
    }

    @Override
    public void execute() throws Exception {
        this.users = getService().getUsersForProcedure(serviceItemId, servicePointId);

        if (isUndispatchedReleaseRequiresServicePoint) {
            // The first user in the returned list is taken as the dispatcher, so the list must be
            // non-empty here or get(0) throws.
            long dispatcherUserId = users.get(0).UserId;

             servicePoints = getService().getServicePointsForProcedure(dispatcherUserId, serviceItemId);
        }
    }

    @Override
    public String getDescription() {
        return "Подготовка данных для отпуска процедуры";
    }

    @Override
    public String getName() {
        return "Пользователи";
    }
}
