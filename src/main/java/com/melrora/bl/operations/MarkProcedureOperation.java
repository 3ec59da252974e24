/*
 * Sends a request to mark a procedure as omitted and records the boolean outcome the service
 * returns. The flag starts false, so getResult reports false before execute runs or if the call
 * throws. The primitive is boxed into a Boolean on return.
 */
package com.melrora.bl.operations;

import com.melrora.dto.MarkProcedureAsOmittedRequest;
import com.melrora.services.ISanatoriumServiceClient;

public class MarkProcedureOperation extends SanatoriumServiceOperation {
    private boolean isSuccess;
    private MarkProcedureAsOmittedRequest request;

    public MarkProcedureOperation (ISanatoriumServiceClient service, MarkProcedureAsOmittedRequest request) {
        super(service);
        this.request = request;
        this.isSuccess = false;
    }

    public Boolean getResult() {
        return this.isSuccess;
    }

    @Override
    public void execute() throws Exception {
        this.isSuccess = getService().MarkProcedureAsOmitted(request);
    }

    @Override
    public String getDescription() {
        return "Пациент не явился";
    }

    @Override
    public String getName() {
        return "Отметка процедуры";
    }
}
