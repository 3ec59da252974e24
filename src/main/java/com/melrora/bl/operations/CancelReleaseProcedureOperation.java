/*
 * Asks the service to undo the release of the procedure described by the request given at
 * construction, and keeps the service's result for the caller. getProcedureInfo reads straight
 * from the request, so it is available before execute runs. getResult stays null until then.
 */
package com.melrora.bl.operations;

import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.services.ISanatoriumServiceClient;

public class CancelReleaseProcedureOperation extends SanatoriumServiceOperation {
    private ProcedureReleaseResult result;
    private ReleaseProcedureRequest request;

    public CancelReleaseProcedureOperation (ISanatoriumServiceClient service, ReleaseProcedureRequest request) {
        super(service);
        this.request = request;
    }

    public ProcedureInfo getProcedureInfo () {
        return request.procedureInfo;
    }

    public ProcedureReleaseResult getResult() {
        return this.result;
    }

    @Override
    public void execute() throws Exception {
        this.result = getService().tryCancelReleaseProcedure(request);
    }

    @Override
    public String getDescription() {
        return "Отмена отпуска процедуры";
    }

    @Override
    public String getName() {
        return "Процедура";
    }
}
