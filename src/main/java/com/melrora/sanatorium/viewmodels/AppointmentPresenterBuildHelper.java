/*
 * Builds the ordered map from section header to row view models for one appointment, one section
 * at a time. The caller creates it with the procedure, its optional details, a currency symbol and
 * a quantity listener. It then calls the addSection methods in the order the sections should
 * appear and reads getResult. Each section method reads the procedure and details, builds
 * key-value, treatment-action or comment rows, and puts them under a fixed header. Because the map
 * is a LinkedHashMap, call order is display order, and several sections are left out when they
 * would have no rows.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.dto.ExtraField;
import com.melrora.dto.MrTag;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureParameter;
import com.melrora.dto.ProcedureTreatmentAction;
import com.melrora.dto.ScheduleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppointmentPresenterBuildHelper {
    /**
     * Shared by all instances and uses the default locale, so "dd MMM" gives a day and a short
     * month name, such as 05 and the March abbreviation.
     */
    private static SimpleDateFormat shortDateFormatter = new SimpleDateFormat("dd MMM");
    private static SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("dd MMM yyyy HH:mm");

    /**
     * Maps header text to rows. Putting a header that is already present replaces its rows but
     * keeps its original position.
     */
    private Map<String, List<ListItemViewModel>> childDataList;
    private ProcedureInfo procedure;
    private ProcedureDetails details;
    private String currencySymbol;
    private ProcedureTreatmentActionViewModel.IProcedureTreatmentActionQuantityListener quantityListener;
    private AppointmentViewModel model;

    /**
     * details may be null. The patient-info, dispatched and parameters sections check for that,
     * but the tags, treatment-action, history and comment sections dereference it, so those need
     * non-null details.
     */
    AppointmentPresenterBuildHelper(AppointmentViewModel model, ProcedureInfo procedure, ProcedureDetails details,
                                          String currencySymbol, ProcedureTreatmentActionViewModel.IProcedureTreatmentActionQuantityListener quantityListener) {
        this.procedure = procedure;
        this.details = details;
        this.currencySymbol = currencySymbol;
        this.quantityListener = quantityListener;
        this.model = model;

        childDataList = new LinkedHashMap<>();
    }

    public void addSectionHeader() {
        // Adds an entry keyed "-1" with no rows; called first, it takes the first position in the
        // map.
        childDataList.put("-1", new ArrayList<>());
    }

    /**
     * This section is always added. The record-number row is added even when its value is null,
     * while the birth-date, stay-dates, program and room rows appear only when set.
     */
    public void addSectionPatientInfo() {
        ArrayList<ListItemViewModel> patientProcedureChildsModel = new ArrayList<>();
        patientProcedureChildsModel.add(new ListKeyValueViewModel("Номер ИБ", procedure.MedicalRecordNo));
        if (procedure.PatientBirthDateString != null) {
            patientProcedureChildsModel.add(new ListKeyValueViewModel("Дата рождения",
                    String.format("%s", procedure.PatientBirthDateString)));
        }

        if (procedure.ArrivalDate != null && procedure.DepartureDate != null) {
            patientProcedureChildsModel.add(new ListKeyValueViewModel("Даты пребывания",
                    String.format("%s - %s", shortDateFormatter.format(procedure.ArrivalDate), shortDateFormatter.format(procedure.DepartureDate))));
        }

        if (procedure.SanatoriumProgram != null) {
            patientProcedureChildsModel.add(new ListKeyValueViewModel("Программа", procedure.SanatoriumProgram));
        }

        if (procedure.Room != null) {
            patientProcedureChildsModel.add(new ListKeyValueViewModel("Комната", procedure.Room));
        }

        // The Boolean flag must be non-null and true. Amounts are formatted with no decimals: a
        // balance of 1500.4 with symbol "$" and limit 3000 gives "1500 $ (лимит: 3000 $)". An
        // infinite limit replaces the limit phrase with fixed text.
        if (details != null && details.HasExternalFolioBalanceInfo != null && details.HasExternalFolioBalanceInfo) {
            String limitText = details.IsInfiniteCreditLimit ? "лимит не ограничен" : String.format("лимит: %.0f %s", details.CreditLimit, currencySymbol);
            patientProcedureChildsModel.add(new ListKeyValueViewModel("Баланс счета",
                    String.format("%.0f %s (%s)", details.CurrentBalance, currencySymbol, limitText)));
        }

        // дополнительные поля
        if (procedure.PatientExtraFields != null) {
            // Extra fields are appended in list order after the built-in rows.
            for (ExtraField field : procedure.PatientExtraFields) {
                patientProcedureChildsModel.add(new ListKeyValueViewModel(field.Name, field.Value));
            }
        }

        childDataList.put("Информация о пациенте", patientProcedureChildsModel);
    }

    /**
     * A ScheduleItemId of 0 means no schedule item. The first schedule item with a matching id is
     * used. If none matches, or it has no specialist name, no section is added.
     */
    public void addSectionDispatched() {
        if (procedure.ScheduleItemId == 0 || details == null || details.ScheduleItems == null
                || details.ScheduleItems.size() <= 0) {
            return;
        }

        ArrayList<ListItemViewModel> scheduleItemListViewModel = new ArrayList<>();

        ScheduleItem currentScheduleItem = null;
        for (ScheduleItem scheduleItem : details.ScheduleItems) {
            if (scheduleItem.ScheduleItemId == procedure.ScheduleItemId) {
                currentScheduleItem = scheduleItem;
                break;
            }
        }

        if (currentScheduleItem != null && currentScheduleItem.SpecialistNameWithInitials != null) {
            scheduleItemListViewModel.add(new ListKeyValueViewModel("Диспетчеризовано на", currentScheduleItem.SpecialistNameWithInitials));
        }

        if (scheduleItemListViewModel.size() > 0) {
            childDataList.put("Специалист", scheduleItemListViewModel);
        }
    }

    /**
     * Added only when the service point or the doctor name is set, with one row for each that is
     * present.
     */
    public void addSectionServicePointAndDoctor() {
        if (procedure.ServicePointName != null || procedure.DoctorName != null) {
            ArrayList<ListItemViewModel> doctorAndPointList = new ArrayList<>();
            if (procedure.ServicePointName != null) {
                doctorAndPointList.add(new ListKeyValueViewModel("Кабинет", procedure.ServicePointName));
            }
            if (procedure.DoctorName != null) {
                doctorAndPointList.add(new ListKeyValueViewModel("Врач", procedure.DoctorName));
            }
            childDataList.put("Кабинет и врач", doctorAndPointList);
        }
    }

    /**
     * Skipped when details or its parameter list is null or empty; otherwise one row per
     * parameter, in list order.
     */
    public void addSectionParameters() {
        if (details == null || details.ProcedureParameters == null || details.ProcedureParameters.size() <= 0) {
            return;
        }

        ArrayList<ListItemViewModel> parametersModel = new ArrayList<>();
        for (ProcedureParameter parameter : details.ProcedureParameters) {
            parametersModel.add(new ListKeyValueViewModel(parameter.Name, parameter.Value));
        }
        childDataList.put("Параметры", parametersModel);
    }

    /**
     * Needs non-null details. Each tag becomes a row with its code as the key and its description
     * as the value.
     */
    public void addSectionTags() {
        if (details.Tags == null || details.Tags.size() <= 0) {
            return;
        }

        ArrayList<ListItemViewModel> tagsModel = new ArrayList<>();
        for (MrTag tag : details.Tags) {
            tagsModel.add(new ListKeyValueViewModel(tag.Code, tag.Description));
        }

        childDataList.put("Особые отметки", tagsModel);
    }

    /**
     * The early return happens only when both lists are null. The section itself is added only
     * when TreatmentActions has entries, each wrapped with the currency symbol, the released flag
     * and the quantity listener.
     */
    public void addSectionTreatmentActions() {
        if (details.TreatmentActions == null && details.ApplicableTreatmentActions == null) {
            return;
        }

        ArrayList<ListItemViewModel> treatmentActionsModel = new ArrayList<>();

        if (details.TreatmentActions != null && details.TreatmentActions.size() > 0) {
            for (ProcedureTreatmentAction treatmentAction : details.TreatmentActions) {
                treatmentActionsModel.add(new ProcedureTreatmentActionViewModel(treatmentAction,
                        currencySymbol, procedure.IsReleased, quantityListener));
            }

            childDataList.put("Лечебные действия", treatmentActionsModel);
        }
    }

    /**
     * The header carries counts: TotalComplete 2 and TotalQuantity 5 give "История отпуска (2 из 5
     * отпущены)". Each schedule item can add a completion row, keyed by date-time with the user as
     * value, and a comment row. The section is added only if at least one row results.
     */
    public void addSectionHistoryReleases() {
        if (details.ScheduleItems == null || details.ScheduleItems.size() <= 0) {
            return;
        }

        List<ListItemViewModel> childData = new ArrayList<>();
        String headerData = String.format("История отпуска (%d из %d отпущены)", procedure.TotalComplete,
                procedure.TotalQuantity);

        for (ScheduleItem scheduleItem : details.ScheduleItems) {
            if (scheduleItem.DateCompleted != null) {
                childData.add(new ListKeyValueViewModel(dateTimeFormatter.format(scheduleItem.DateCompleted), scheduleItem.UserCompleted));
            }

            // Null and whitespace-only comments are both skipped.
            if (!StringHelper.empty(scheduleItem.ReleaseComment)) {
                childData.add(new ListKeyValueViewModel("Комментарий отпуска", scheduleItem.ReleaseComment));
            }
        }

        if (childData.size() > 0) {
            childDataList.put(headerData, childData);
        }
    }

    /**
     * Needs non-null details, and adds the single editable comment row only when HasComments is
     * set.
     */
    public void addSectionComment() {
        if (details.HasComments) {
            ArrayList<ListItemViewModel> commentsModel = new ArrayList<>();
            // The comment row starts with the comment typed so far and reports edits to the owning
            // AppointmentViewModel.
            commentsModel.add(new ListItemCommentViewModel(model, model.getReleaseComment()));

            childDataList.put("Комментарий", commentsModel);
        }
    }

    /**
     * Returns the live map rather than a copy, so later addSection calls change what the caller
     * already holds.
     */
    public Map<String, List<ListItemViewModel>> getResult() {
        return childDataList;
    }
}
