/*
 * Carries one procedure's list row: identifiers, service point, start time, patient and stay data,
 * and status flags and counts.
 */
package com.melrora.dto;

import java.util.ArrayList;
import java.util.Date;

/**
 * One booked procedure as the list shows it. Sorted by StartDateTime, earliest first.
 */
public class ProcedureInfo implements Comparable<ProcedureInfo> {
    public long PrescriptionId;
    public long ScheduleItemId;
    public long ServiceItemId;
    public String ServiceItemName;
    public long ServicePointId;
    public String ServicePointName;
    public Date StartDateTime;
    public String PatientFullName;
    public String PatientBirthDateString;
    public long MedicalRecordId;
    public String MedicalRecordNo;
    public String CardData;
    public String DoctorName;
    public String Room;
    public String SanatoriumProgram;
    public Date ArrivalDate;
    public Date DepartureDate;
    public ArrayList<ExtraField> PatientExtraFields;
    public boolean IsPaid;
    public boolean IsFree;
    public boolean IsReleased;
    public boolean IsStarted;
    public boolean IsSuspended;
    public boolean IsPatientOmitted;
    public int TotalQuantity;
    public int TotalComplete;
    public int SpecialistAssignment;

    /**
     * A procedure counts as dispatched once it has a schedule item; id 0 means it has none.
     */
    public boolean isDispatched() {
        return ScheduleItemId != 0;
    }

    /**
     * Compares start times only, so two procedures starting at the same moment rank equal, and a
     * null StartDateTime on either side throws NullPointerException.
     */
    @Override
    public int compareTo(ProcedureInfo other) {
        return StartDateTime.compareTo(other.StartDateTime);
    }
}
