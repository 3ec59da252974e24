/*
 * Feeds three procedures through a list operation into an AppointmentsModel, then checks ordering,
 * searching and the hiding of released procedures by reading getFilteredItems after setting a
 * search text. The fixtures are given in the order 3, 1, 2, so sorting shows. Each check compares
 * id arrays as strings, with the search text as the failure message.
 */
package com.melrora.bl.models;

import static org.junit.Assert.assertEquals;

import com.melrora.bl.operations.AppointmentsListOperation;
import com.melrora.dto.ProcedureInfo;
import com.melrora.services.impl.SanatoriumTestClient;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppointmentsModelTest {
    private AppointmentsModel model;

    private static ProcedureInfo procedure(long id, long startTime, String servicePoint, String doctor, String patient,
            String card, long medicalRecordId, boolean released) {
        ProcedureInfo info = new ProcedureInfo();
        info.PrescriptionId = id;
        info.StartDateTime = new Date(startTime);
        info.ServicePointName = servicePoint;
        info.DoctorName = doctor;
        info.PatientFullName = patient;
        info.CardData = card;
        info.MedicalRecordId = medicalRecordId;
        info.IsReleased = released;
        return info;
    }

    @Before
    public void loadList() throws Exception {
        // Procedure 2 has no service point, doctor or card, so search has to cope with null
        // fields, and its record id 70011 begins with 7001, which tests whole matching.
        final List<ProcedureInfo> procedures = new ArrayList<>(Arrays.asList(
                procedure(3, 3000, "Бассейн", "Орлова", "Кузнецова Мария", null, 7002, true),
                procedure(1, 1000, "Кабинет 101", "Белов", "Смирнов Алексей", "CARD-A", 7001, false),
                procedure(2, 2000, null, null, "Попов Дмитрий", null, 70011, false)));
        SanatoriumTestClient client = new SanatoriumTestClient() {
            @Override
            public List<ProcedureInfo> getProcedures(Date date) {
                return procedures;
            }
        };
        AppointmentsListOperation operation = new AppointmentsListOperation(client, new Date());
        operation.execute();
        model = new AppointmentsModel(client);
        model.onComplete(operation);
    }

    /**
     * Called with no ids, it expects an empty result.
     */
    private void assertFound(String searchText, long... ids) {
        model.setSearchText(searchText);
        List<ProcedureInfo> items = model.getFilteredItems();
        long[] found = new long[items.size()];
        for (int i = 0; i < found.length; i++)
            found[i] = items.get(i).PrescriptionId;
        assertEquals(searchText, Arrays.toString(ids), Arrays.toString(found));
    }

    @Test
    public void listIsSortedByStartTime() {
        assertFound(null, 1, 2, 3);
    }

    @Test
    public void searchLooksInEachFieldIgnoringCase() {
        assertFound("бассейн", 3);
        assertFound("БЕЛОВ", 1);
        // Expects surrounding spaces to be ignored when matching.
        assertFound(" попов ", 2);
        assertFound("card-a", 1);
        assertFound("nothing");
    }

    @Test
    public void medicalRecordIdMatchesOnlyWhole() {
        // 7001 finds procedure 1 but not procedure 2's 70011, and the prefix 700 finds nothing.
        assertFound("7001", 1);
        assertFound("700");
    }

    @Test
    public void releasedAreHiddenWhenNotIncluded() {
        model.setIncludeReleased(false);
        assertFound(null, 1, 2);
        // A released procedure stays hidden even when the search names its patient.
        assertFound("Кузнецова");
    }
}
