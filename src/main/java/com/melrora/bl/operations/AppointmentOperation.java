/*
 * Loads, in one execute call, the details of a single prescribed procedure slot and the
 * facility-wide settings. The procedure details are fetched first, then the settings, from which
 * the currency symbol and two feature flags are copied into fields. Until execute has completed,
 * the getters return null or false.
 */
package com.melrora.bl.operations;

import com.melrora.dto.FacilitySettings;
import com.melrora.dto.ProcedureDetails;
import com.melrora.services.ISanatoriumServiceClient;

import java.util.Currency;

public class AppointmentOperation extends SanatoriumServiceOperation {
    private long prescriptionId;
    private long scheduleItemId;

    private ProcedureDetails procedureDetails;
    private String currencySymbol;
    private boolean isProcedureOmittedMarkSupported;
    private boolean isUndispatchedReleaseRequiresServicePoint;

    public AppointmentOperation(ISanatoriumServiceClient service, long prescriptionId, long scheduleItemId) {
        super(service);
        this.prescriptionId = prescriptionId;
        this.scheduleItemId = scheduleItemId;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public boolean getIsProcedureOmittedMarkSupported () {
        return isProcedureOmittedMarkSupported;
    }

    public boolean getIsUndispatchedReleaseRequiresServicePoint () {
        return isUndispatchedReleaseRequiresServicePoint;
    }

    public ProcedureDetails getProcedureDetails(){
        return procedureDetails;
    }

    @Override
    public void execute() throws Exception {
        this.procedureDetails = getService().getProcedureDetails(prescriptionId, scheduleItemId);

        FacilitySettings settings = getService().getFacilitySettings();

        // Currency.getInstance expects an ISO 4217 code and throws for an unknown one, and
        // getSymbol uses the default locale, so the same code may show a different symbol on
        // devices with different locales.
        currencySymbol = Currency.getInstance(settings.CurrencyCode).getSymbol();
        isProcedureOmittedMarkSupported = settings.IsProcedureOmittedMarkSupported;
        isUndispatchedReleaseRequiresServicePoint = settings.IsUndispatchedReleaseRequiresServicePoint;
    }

    @Override
    public String getDescription() {
        return "Загрузка данных процедуры";
    }

    @Override
    public String getName() {
        return "Процедура";
    }
}
