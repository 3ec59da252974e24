/*
 * Submits a procedure release request to the service and holds the result it returns.
 * getProcedureInfo reads from the request, so it works before execute, while getResult is null
 * until execute completes. It mirrors the cancel operation and differs only in the service call.
 */
package com.melrora.bl.operations;

import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.services.ISanatoriumServiceClient;

public class ReleaseProcedureOperation extends SanatoriumServiceOperation {
    private ProcedureReleaseResult result;
    private ReleaseProcedureRequest request;

    public ReleaseProcedureOperation (ISanatoriumServiceClient service, ReleaseProcedureRequest request) {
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
        this.result = getService().tryReleaseProcedure(request);
    }

    @Override
    public String getDescription() {
        return "Отпуск процедуры";
    }

    @Override
    public String getName() {
        return "Процедура";
    }
}
