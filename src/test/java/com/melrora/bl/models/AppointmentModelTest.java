/*
 * Checks that a treatment action added before the procedure details load is kept and placed after
 * the loaded ones. The expected ids 1, 2, 3 show the details for prescription 1 and schedule item
 * 1 hold actions 1 and 2, with the early id 3 appended. The model gets null in place of a list
 * model.
 */
package com.melrora.bl.models;

import static org.junit.Assert.assertEquals;

import com.melrora.bl.operations.AppointmentOperation;
import com.melrora.dto.FacilitySettings;
import com.melrora.dto.ProcedureTreatmentAction;
import com.melrora.services.impl.SanatoriumTestClient;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AppointmentModelTest {
    @Test
    public void actionsAddedBeforeTheDetailsLoadJoinTheLoadedActions() throws Exception {
        SanatoriumTestClient client = new SanatoriumTestClient() {
            @Override
            public FacilitySettings getFacilitySettings() {
                // Only the currency is set; both flags stay false.
                FacilitySettings settings = new FacilitySettings();
                settings.CurrencyCode = "RUB";
                return settings;
            }
        };
        AppointmentModel model = new AppointmentModel(client, null);
        model.addTreatmentAction(new long[]{3});
        AppointmentOperation operation = new AppointmentOperation(client, 1, 1);
        // The operation runs on this thread and its result goes straight to onComplete, so no
        // processor or threads are involved.
        operation.execute();
        model.onComplete(operation);

        List<Long> ids = new ArrayList<>();
        for (ProcedureTreatmentAction action : model.getProcedureDetails().TreatmentActions)
            ids.add(action.TreatmentAction.Id);
        assertEquals("[1, 2, 3]", ids.toString());
    }
}
