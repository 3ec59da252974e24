/*
 * Message from OperationTask's background work to its progress handler. It pairs a status with the
 * operation and optional data. For ERROR, the data is the thrown exception.
 */
package com.melrora.services.operations;

public class OperationProgress {
    
    public static enum Status {
        STARTED,
        /**
         * OperationTask's progress handler has no branch for PROGRESS, so such updates reach no
         * listener.
         */
        PROGRESS,
        COMPLETED,
        ERROR
    }
    
    public Status status;
    private Operation operation;
    private Object data;
    
    
    public OperationProgress(Status status, Operation operation, Object data) {
        this.status = status;
        this.operation = operation;
        this.data = data;
    }
    
    public OperationProgress(Status status, Operation operation) {
        this(status, operation, null);
    }


    public Status getStatus() {
        return status;
    }
    
    public Operation getOperation() {
        return operation;
    }
    
    public Object getData() {
        return data;
    }
}
