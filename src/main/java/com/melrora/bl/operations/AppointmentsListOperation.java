/*
 * Fetches the list of procedures for the date given at construction through a single service call;
 * getProcedureInfoList stays null until execute has run.
 */
package com.melrora.bl.operations;

import com.melrora.dto.ProcedureInfo;
import com.melrora.services.ISanatoriumServiceClient;

import java.util.Date;
import java.util.List;

public class AppointmentsListOperation extends SanatoriumServiceOperation {
    private List<ProcedureInfo> procedureInfoList;
    private Date date;

    public AppointmentsListOperation (ISanatoriumServiceClient service, Date date) {
        super(service);
        this.date = date;
    }

    @Override
    public void execute() throws Exception {
        // The class never changes the stored date, so running execute again refreshes the list for
        // the same day.
        this.procedureInfoList = getService().getProcedures(date);
    }

    public List<ProcedureInfo> getProcedureInfoList () {
        return this.procedureInfoList;
    }
    @Override
    public String getDescription() {
        return "Обновление списка процедур";
    }

    @Override
    public String getName() {
        return "Список процедур";
    }
}
